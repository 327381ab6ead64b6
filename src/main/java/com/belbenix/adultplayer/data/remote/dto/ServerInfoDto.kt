/*
 * Decodes server details as nullable strings, port included; missing keys become null.
 */
package com.belbenix.adultplayer.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ServerInfoDto(
    val url: String? = null,
    val port: String? = null,
    val timezone: String? = null
)
