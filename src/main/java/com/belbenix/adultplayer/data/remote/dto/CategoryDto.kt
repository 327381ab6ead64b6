/*
 * Holds a category decoded from JSON.
 */
package com.belbenix.adultplayer.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * parent_id defaults to 0 when absent; the id and name keys are required.
 */
@Serializable
data class CategoryDto(
    @SerialName("category_id") val categoryId: String,
    @SerialName("category_name") val categoryName: String,
    @SerialName("parent_id") val parentId: Int = 0
)
