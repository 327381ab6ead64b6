/*
 * Contract for signing in and out, exposing login state as a flow and a notice message that can be
 * set and cleared.
 */
package com.belbenix.adultplayer.domain.repository

import com.belbenix.adultplayer.core.ui.UiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface AuthRepository {
    val loginNotice: StateFlow<String?>

    fun isLoggedIn(): Flow<Boolean>

    /**
     * Returns its outcome wrapped in UiState, which carries no payload here.
     */
    suspend fun login(
        username: String,
        password: String,
    ): UiState<Unit>

    suspend fun ensureAccountActive(): Boolean

    fun setLoginNotice(message: String)

    fun clearLoginNotice()

    suspend fun logout()
}
