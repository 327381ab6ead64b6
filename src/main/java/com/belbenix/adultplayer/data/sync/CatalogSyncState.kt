/*
 * Holds a catalog sync's status message, progress value and completion flag.
 */
package com.belbenix.adultplayer.data.sync

data class CatalogSyncState(
    val message: String = "Preparando catálogo...",
    val progress: Float = 0f,
    val isFinished: Boolean = false
)
