package com.belbenix.adultplayer.core.parental

/**
 * Marcadores que delatam conteúdo para adultos embutidos em nomes de categoria,
 * canal ou faixa.
 */
object AdultContent {
    private val markers = listOf("onlyfans", "adultos", "adulto", "adult", "porno", "porn", "xxx")

    fun matches(vararg labels: String?): Boolean {
        val haystack = labels.filterNotNull().joinToString(" ").lowercase()
        if (haystack.isBlank()) return false
        // Substring match on the lowercased, space-joined labels, so "Canal XXX" and "Pornografia"
        // both match.
        return markers.any { it in haystack }
    }
}
