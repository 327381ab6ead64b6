package com.belbenix.adultplayer.domain.model

/**
 * A provider category; type tells live, movie and series categories apart, since their ids may
 * repeat.
 */
data class Category(
    val id: String,
    val name: String,
    val type: CategoryType
)
