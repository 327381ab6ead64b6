package com.belbenix.adultplayer.data.local.entity

import androidx.room.Entity
import com.belbenix.adultplayer.domain.model.CategoryType

/**
 * The key pairs the provider's id with the type, because live, movie and series categories may
 * share an id.
 */
@Entity(tableName = "categories", primaryKeys = ["categoryId", "type"])
data class CategoryEntity(
    val categoryId: String,
    val categoryName: String,
    val parentId: Int = 0,
    val type: CategoryType
)
