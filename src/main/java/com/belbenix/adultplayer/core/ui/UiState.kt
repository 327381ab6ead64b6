/*
 * Lists five screen states; only Success carries data and only Error carries a message.
 */
package com.belbenix.adultplayer.core.ui

sealed interface UiState<out T> {
    data object Loading : UiState<Nothing>
    data object Empty : UiState<Nothing>
    data class Success<T>(val data: T) : UiState<T>
    data class Error(val message: String) : UiState<Nothing>
    data object Offline : UiState<Nothing>
}
