/*
 * Holds one retro game record decoded from remote data.
 */
package com.belbenix.adultplayer.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when keys are missing; categoria falls back to snes.
 */
@Serializable
data class RetroGameDto(
    val id: Int = 0,
    val nome: String = "",
    val romName: String = "",
    val downloadUrl: String = "",
    val ext: String = "",
    val tamanho: Long = 0L,
    val capa: String = "",
    val categoria: String = "snes",
    val descricao: String = "",
    val ordem: Int = 0
)
