package com.belbenix.adultplayer.data.remote.dto

import kotlinx.serialization.Serializable

// DTO para Canais de Esporte
@Serializable
data class SportChannelDto(
    val nome: String? = null,
    val img_url: String? = null
)
