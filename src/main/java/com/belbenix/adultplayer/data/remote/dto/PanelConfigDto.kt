/*
 * Holds panel configuration decoded from JSON: server addresses, branding images, contact and
 * trial links, banner settings and a chatbot switch.
 */
package com.belbenix.adultplayer.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so missing keys still decode; the snake_case names must match the
 * JSON keys exactly.
 */
@Serializable
data class PanelConfigDto(
    val ok: Boolean = false,
    val panel: String? = null,
    val dns: List<String> = emptyList(),
    val logo: String = "",
    val wallpaper: String = "",
    val whatsapp: String = "",
    val sports_url: String = "",
    val banner_mode: String = "tmdb",
    val banners: List<String> = emptyList(),
    val trial_url: String = "",
    val chatbot_enabled: Boolean = false
)
