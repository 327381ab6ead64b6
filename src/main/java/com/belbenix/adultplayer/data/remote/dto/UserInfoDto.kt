package com.belbenix.adultplayer.data.remote.dto

import com.belbenix.adultplayer.core.serialization.FlexibleStringSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The user_info block of player_api.php. Every field is kept as text, because providers send auth,
 * exp_date and the counters either as numbers or as strings.
 */
@Serializable
data class UserInfoDto(
    @Serializable(with = FlexibleStringSerializer::class)
    val username: String? = null,
    @Serializable(with = FlexibleStringSerializer::class)
    val password: String? = null,
    @Serializable(with = FlexibleStringSerializer::class)
    val auth: String? = null,
    @Serializable(with = FlexibleStringSerializer::class)
    val status: String? = null,
    @SerialName("exp_date")
    @Serializable(with = FlexibleStringSerializer::class)
    val expDate: String? = null,
    @SerialName("is_trial")
    @Serializable(with = FlexibleStringSerializer::class)
    val isTrial: String? = null,
    @SerialName("active_cons")
    @Serializable(with = FlexibleStringSerializer::class)
    val activeCons: String? = null,
    @SerialName("max_connections")
    @Serializable(with = FlexibleStringSerializer::class)
    val maxConnections: String? = null,
    @Serializable(with = FlexibleStringSerializer::class)
    val message: String? = null,
)
