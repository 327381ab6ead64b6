package com.belbenix.adultplayer.data.remote.dto

import com.belbenix.adultplayer.core.serialization.FlexibleStringSerializer
import kotlinx.serialization.Serializable

// DTO para Jogos do feed de esportes; nomes iguais às chaves do JSON
@Serializable
data class SportGameDto(
    val time1: String? = null,
    val time2: String? = null,
    val img_time1_url: String? = null,
    val img_time2_url: String? = null,
    val horario: String? = null,
    @Serializable(with = FlexibleStringSerializer::class)
    val status: String? = null,
    @Serializable(with = FlexibleStringSerializer::class)
    val placar_time1: String? = null,
    @Serializable(with = FlexibleStringSerializer::class)
    val placar_time2: String? = null,
    val canais: List<SportChannelDto> = emptyList(),
    val competicao: String? = null,
    val img_competicao_url: String? = null
)
