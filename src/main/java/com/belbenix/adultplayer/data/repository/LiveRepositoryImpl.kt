package com.belbenix.adultplayer.data.repository

import com.belbenix.adultplayer.core.session.SessionManager
import com.belbenix.adultplayer.data.local.dao.SkyPlayerDao
import com.belbenix.adultplayer.data.local.entity.EpgEntity
import com.belbenix.adultplayer.data.mapper.toDomain
import com.belbenix.adultplayer.data.mapper.toEntity
import com.belbenix.adultplayer.data.remote.api.XtreamApiService
import com.belbenix.adultplayer.data.remote.dto.LiveStreamDto
import com.belbenix.adultplayer.domain.model.Category
import com.belbenix.adultplayer.domain.model.CategoryType
import com.belbenix.adultplayer.domain.model.Channel
import com.belbenix.adultplayer.domain.repository.LiveRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

@Singleton
class LiveRepositoryImpl @Inject constructor(
    private val apiService: XtreamApiService,
    private val dao: SkyPlayerDao,
    private val sessionManager: SessionManager
) : LiveRepository {

    override fun getCategories(): Flow<List<Category>> {
        return dao.getCategoriesByType(CategoryType.LIVE).map { it.map { entity -> entity.toDomain() } }
    }

    override fun getChannelsByCategory(categoryId: String): Flow<List<Channel>> {
        return dao.getChannelsByCategory(categoryId).map { it.map { entity -> entity.toDomain() } }
    }

    override suspend fun refreshCategories() {
        // Without stored credentials the refresh does nothing.
        val user = sessionManager.username.first() ?: return
        val pass = sessionManager.password.first() ?: return

        // Failures reach the caller, so a sync does not count as done; cached data stays.
        val dtos = apiService.getLiveCategories(user, pass)
        dao.insertCategories(dtos.map { it.toEntity(CategoryType.LIVE) })
    }

    override suspend fun refreshChannels(categoryId: String) {
        refreshStreams { auth -> apiService.getLiveStreams(auth.first, auth.second, categoryId = categoryId) }
    }

    override suspend fun refreshAllChannels() {
        refreshStreams { auth -> apiService.getLiveStreams(auth.first, auth.second, categoryId = null) }
    }

    private suspend fun refreshStreams(
        fetch: suspend (Pair<String, String>) -> List<LiveStreamDto>
    ) {
        val user = sessionManager.username.first() ?: return
        val pass = sessionManager.password.first() ?: return

        // Failures reach the caller, so a sync does not count as done; cached data stays.
        val dtos = fetch(user to pass)
        // Favorite flags are read from the database after the fetch and copied onto the fetched
        // rows, so a refresh keeps the user's favorites, even one toggled while it ran.
        val favoriteIds = dao.getFavoriteChannelIds().toSet()
        dao.insertChannels(
            dtos.map { it.toEntity().copy(isFavorite = it.streamId in favoriteIds) }
        )
    }

    override suspend fun getChannel(id: Int): Channel? {
        return dao.getChannelById(id)?.toDomain()
    }

    override suspend fun findChannelByBroadcastNames(names: List<String>): Channel? {
        val channels = dao.getAllChannelsOnce()
        if (channels.isEmpty() || names.isEmpty()) return null

        for (raw in names) {
            val wanted = norm(raw)
            // A blank name would match every channel in the substring test.
            if (wanted.isBlank()) continue

            // For each name, an exact match wins over a partial one; earlier names win over later
            // ones.
            channels.firstOrNull { norm(it.name) == wanted }?.let { return it.toDomain() }
            channels.firstOrNull { channel ->
                val name = norm(channel.name)
                // Containment is checked both ways, so a short name like "one" matches "channel
                // one". A name left blank by norm, such as a separator entry, matches nothing.
                name.contains(wanted) || (name.isNotBlank() && wanted.contains(name))
            }?.let { return it.toDomain() }
        }
        return null
    }

    /**
     * "Red+ FC" gives "red". "fc" and "ppv" are removed inside words too, so "nfc" gives "n".
     */
    private fun norm(value: String): String {
        return value.lowercase()
            .replace("+", " ")
            .replace("fc", " ")
            .replace("ppv", " ")
            .replace(Regex("[^a-z0-9]+"), " ")
            .trim()
    }

    override suspend fun toggleFavorite(channelId: Int, isFavorite: Boolean) {
        dao.updateChannelFavorite(channelId, isFavorite)
    }

    override fun getFavoriteChannels(): Flow<List<Channel>> {
        return dao.getFavoriteChannels().map { it.map { entity -> entity.toDomain() } }
    }

    override fun searchChannels(query: String): Flow<List<Channel>> {
        return dao.searchChannels(query).map { it.map { entity -> entity.toDomain() } }
    }

    override fun getCurrentEpg(streamId: Int): Flow<EpgEntity?> {
        // The time is taken once per call, so the returned flow keeps comparing against that
        // moment.
        val now = System.currentTimeMillis()
        return dao.getCurrentEpg(streamId, now)
    }

    override suspend fun refreshEpg(streamId: Int): String {
        // Without stored credentials an empty title is returned.
        val user = sessionManager.username.first() ?: return ""
        val pass = sessionManager.password.first() ?: return ""
        return try {
            val epgResponse = apiService.getShortEpg(user, pass, streamId = streamId, limit = 10)
            val nowMillis = System.currentTimeMillis()
            val entities = epgResponse.epgListings.map { listing ->
                val start = listing.start_timestamp?.toLongOrNull()?.times(1000) ?: 0L
                var end = listing.end_timestamp?.toLongOrNull()?.times(1000) ?: 0L
                // A missing or unusable end becomes two hours after start; start 1,000,000 ms with
                // no end gives end 8,200,000 ms. A listing that has ended keeps its end, so it is
                // neither current nor kept; only one without a start runs from now for two hours.
                if (end <= start) end = start + 2 * 60 * 60 * 1000L

                EpgEntity(
                    id = "${streamId}_${start}_${listing.id ?: ""}",
                    channelEpgId = streamId,
                    title = listing.decodedTitle,
                    description = listing.decodedDescription,
                    startTimestamp = if (start > 0L) start else nowMillis,
                    endTimestamp = if (end > nowMillis || start > 0L) end else nowMillis + 7200000L
                )
            }
            if (entities.isNotEmpty()) {
                dao.insertEpg(entities)
            }
            // Runs even when no listings came back.
            dao.clearOldEpg(nowMillis)

            // Prefers the listing running now, else the first one; with no listings the result is
            // an empty string.
            val current = entities.firstOrNull { it.endTimestamp > nowMillis && it.startTimestamp <= nowMillis }
            (current ?: entities.firstOrNull())?.title.orEmpty()
        } catch (e: Exception) {
            // On failure, fall back to the cached entry for the current time.
            dao.getCurrentEpgOnce(streamId, System.currentTimeMillis())?.title.orEmpty()
        }
    }
}
