package com.belbenix.adultplayer.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * The panel's trial answer. ok is false on a refusal, and message then says why; reused is true
 * when the device already had a trial and gets the same account again.
 */
@Serializable
data class TrialResponseDto(
    val ok: Boolean = false,
    val username: String? = null,
    val password: String? = null,
    val dns: String? = null,
    val message: String? = null,
    val reused: Boolean = false
)
