/*
 * Gives three content kinds as fixed constants for typed comparisons.
 */
package com.belbenix.adultplayer.domain.model

enum class CategoryType {
    LIVE,
    VOD,
    SERIES
}
