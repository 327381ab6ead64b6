/*
 * Shared no-op callback for handlers that must do nothing.
 */
package com.belbenix.adultplayer.presentation.search

internal object EmptyAction : () -> Unit {
    override fun invoke() {
    }
}
