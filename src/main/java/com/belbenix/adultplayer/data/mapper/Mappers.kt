/*
 * Converts network DTOs into database entities and entities into domain models, so data goes DTO
 * to entity to domain. The DTO mappers fill missing values with defaults: id 0, name "Unknown",
 * empty logo and category id, rating "0.0" and extension "mp4". A timestamp string becomes 0 when
 * it is absent or not a whole number; for example, "1700000000" parses but "abc" gives 0.
 * CategoryDto carries no type, so the caller supplies the CategoryType that is stored on the
 * entity.
 */
package com.belbenix.adultplayer.data.mapper

import com.belbenix.adultplayer.data.local.entity.CategoryEntity
import com.belbenix.adultplayer.data.local.entity.ChannelEntity
import com.belbenix.adultplayer.data.local.entity.MovieEntity
import com.belbenix.adultplayer.data.local.entity.SeriesEntity
import com.belbenix.adultplayer.data.remote.dto.CategoryDto
import com.belbenix.adultplayer.data.remote.dto.LiveStreamDto
import com.belbenix.adultplayer.data.remote.dto.MovieDto
import com.belbenix.adultplayer.data.remote.dto.SeriesDto
import com.belbenix.adultplayer.domain.model.Category
import com.belbenix.adultplayer.domain.model.CategoryType
import com.belbenix.adultplayer.domain.model.Channel
import com.belbenix.adultplayer.domain.model.Movie
import com.belbenix.adultplayer.domain.model.Series

// --- Category Mappers ---
fun CategoryDto.toEntity(type: CategoryType) = CategoryEntity(
    categoryId = this.categoryId,
    categoryName = this.categoryName,
    parentId = this.parentId,
    type = type
)

/**
 * Arguments are positional, so their order must match Category's constructor; parentId is dropped
 * here.
 */
fun CategoryEntity.toDomain() = Category(
    this.categoryId,
    this.categoryName,
    this.type
)

// --- Channel Mappers ---
fun LiveStreamDto.toEntity() = ChannelEntity(
    id = this.streamId ?: 0,
    name = this.name ?: "Unknown",
    logo = this.streamIcon ?: "",
    categoryId = this.categoryId ?: "",
    epgChannelId = this.epgChannelId
)

/**
 * isFavorite comes only from the entity, because the DTO mapper never sets it. The entity's logo
 * becomes the channel's logo.
 */
fun ChannelEntity.toDomain() = Channel(
    id = this.id,
    name = this.name,
    logo = this.logo,
    categoryId = this.categoryId,
    epgChannelId = this.epgChannelId,
    isFavorite = this.isFavorite
)

// --- Movie Mappers ---
fun MovieDto.toEntity() = MovieEntity(
    id = this.streamId ?: 0,
    name = this.name ?: "Unknown",
    logo = this.streamIcon ?: "",
    rating = this.rating ?: "0.0",
    categoryId = this.categoryId ?: "",
    extension = this.containerExtension ?: "mp4",
    addedAt = this.added?.toLongOrNull() ?: 0
)

/**
 * isFavorite is read from the entity, because MovieDto.toEntity does not pass it; addedAt stays on
 * the entity and is not copied.
 */
fun MovieEntity.toDomain() = Movie(
    id = this.id,
    name = this.name,
    logo = this.logo,
    rating = this.rating,
    categoryId = this.categoryId,
    extension = this.extension,
    isFavorite = this.isFavorite
)

// --- Series Mappers ---
fun SeriesDto.toEntity() = SeriesEntity(
    id = this.seriesId ?: 0,
    name = this.name ?: "Unknown",
    logo = this.cover ?: "",
    rating = this.rating ?: "0.0",
    categoryId = this.categoryId ?: "",
    plot = this.plot ?: "",
    lastModified = this.lastModified?.toLongOrNull() ?: 0
)

/**
 * lastModified stays on the entity and is not copied into Series; isFavorite comes from the entity
 * as for movies.
 */
fun SeriesEntity.toDomain() = Series(
    id = this.id,
    name = this.name,
    logo = this.logo,
    rating = this.rating,
    categoryId = this.categoryId,
    plot = this.plot,
    isFavorite = this.isFavorite
)
