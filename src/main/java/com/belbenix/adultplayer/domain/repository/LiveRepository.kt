/*
 * Contract for live channel data: read methods return flows for callers to collect, suspend
 * refresh methods load categories, channels and EPG, and toggleFavorite sets a channel's favorite
 * flag.
 */
package com.belbenix.adultplayer.domain.repository

import com.belbenix.adultplayer.data.local.entity.EpgEntity
import com.belbenix.adultplayer.domain.model.Category
import com.belbenix.adultplayer.domain.model.Channel
import kotlinx.coroutines.flow.Flow

interface LiveRepository {
    fun getCategories(): Flow<List<Category>>

    fun getChannelsByCategory(categoryId: String): Flow<List<Channel>>

    fun searchChannels(query: String): Flow<List<Channel>>

    fun getFavoriteChannels(): Flow<List<Channel>>

    suspend fun toggleFavorite(
        channelId: Int,
        isFavorite: Boolean,
    )

    suspend fun refreshCategories()

    suspend fun refreshChannels(categoryId: String)

    suspend fun refreshAllChannels()

    fun getCurrentEpg(streamId: Int): Flow<EpgEntity?>

    /**
     * Unlike the other refresh methods, which return Unit, this one returns a String.
     */
    suspend fun refreshEpg(streamId: Int): String

    /**
     * The nullable result makes callers handle an id that matches no channel.
     */
    suspend fun getChannel(id: Int): Channel?

    suspend fun findChannelByBroadcastNames(names: List<String>): Channel?
}
