/*
 * Serializable account record; colorIndex defaults to zero.
 */
package com.belbenix.adultplayer.core.session

import kotlinx.serialization.Serializable

@Serializable
data class UserProfile(
    val username: String,
    val password: String,
    val dns: String,
    val colorIndex: Int = 0
)
