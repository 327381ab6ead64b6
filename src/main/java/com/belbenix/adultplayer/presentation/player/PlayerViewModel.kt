/*
 * Drives the player screen by holding the overlay title and EPG text as state flows, keeping a
 * category channel list with a current index for live zapping, and saving playback progress.
 * bindInitial sets the title, loads EPG for live ids and starts collecting the category's
 * channels. playNext and playPrevious move the shared index, and playCurrentIndex builds a stream
 * URL from session credentials, hands it to PlayerManager and refreshes the overlay. Zapping does
 * nothing until the collector has filled the playlist.
 */
package com.belbenix.adultplayer.presentation.player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belbenix.adultplayer.core.network.XtreamUrlBuilder
import com.belbenix.adultplayer.core.player.PlaybackKind
import com.belbenix.adultplayer.core.player.PlaybackRequest
import com.belbenix.adultplayer.core.player.PlayerManager
import com.belbenix.adultplayer.core.session.SessionManager
import com.belbenix.adultplayer.data.local.dao.SkyPlayerDao
import com.belbenix.adultplayer.data.local.entity.PlaybackProgressEntity
import com.belbenix.adultplayer.domain.model.Channel
import com.belbenix.adultplayer.domain.repository.LiveRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class PlayerViewModel @Inject constructor(
    private val playerManager: PlayerManager,
    private val liveRepository: LiveRepository,
    private val dao: SkyPlayerDao,
    private val sessionManager: SessionManager
) : ViewModel() {

    private val _currentPlaylist = MutableStateFlow<List<Channel>>(emptyList())
    /**
     * -1 means no channel is selected, and indexOfFirst also returns -1 when the starting id is
     * not in the list.
     */
    private val _currentIndex = MutableStateFlow(-1)
    
    private val _overlayTitle = MutableStateFlow("")
    val overlayTitle = _overlayTitle.asStateFlow()
    
    private val _overlayEpg = MutableStateFlow("")
    val overlayEpg = _overlayEpg.asStateFlow()

    val errorMessage = playerManager.errorMessage

    fun bindInitial(title: String, id: String, type: String, categoryId: String) {
        _overlayTitle.value = title
        
        // EPG is loaded only when the id parses as an Int, and any other id is skipped silently.
        if (type == "LIVE") {
            viewModelScope.launch {
                id.toIntOrNull()?.let { loadEpg(it) }
            }
        }

        // A category of "none" leaves the playlist empty, so next and previous have no effect.
        if (type == "LIVE" && categoryId != "none") {
            loadCategoryPlaylist(categoryId, id.toIntOrNull() ?: -1)
        }
    }

    fun loadCategoryPlaylist(categoryId: String, initialChannelId: Int) {
        viewModelScope.launch {
            // Each emission replaces the list and resets the index to the initial channel, which
            // discards any position reached by zapping.
            liveRepository.getChannelsByCategory(categoryId).collect { channels ->
                _currentPlaylist.value = channels
                _currentIndex.value = channels.indexOfFirst { it.id == initialChannelId }
            }
        }
    }

    fun playNext() {
        // With index -1 and a non-empty list, this moves to 0 and plays the first channel. With
        // size 5, index 4 stops here.
        if (_currentIndex.value < _currentPlaylist.value.size - 1) {
            _currentIndex.value++
            playCurrentIndex()
        }
    }

    fun playPrevious() {
        // This is false at -1 too, so previous does nothing before a match is found.
        if (_currentIndex.value > 0) {
            _currentIndex.value--
            playCurrentIndex()
        }
    }

    private fun playCurrentIndex() {
        // An out-of-range index returns before any coroutine starts.
        val channel = _currentPlaylist.value.getOrNull(_currentIndex.value) ?: return
        viewModelScope.launch {
            // If the username or password is missing, the switch is abandoned even though the
            // index has already moved.
            val username = sessionManager.username.first() ?: return@launch
            val password = sessionManager.password.first() ?: return@launch
            val url = XtreamUrlBuilder.buildLiveStreamUrl(username, password, channel.id)
            // The request is stored as the live item first, then the same URL is played.
            playerManager.rememberLive(
                PlaybackRequest(
                    url = url,
                    title = channel.name,
                    id = channel.id.toString(),
                    type = "LIVE",
                    categoryId = channel.categoryId
                )
            )
            playerManager.playStream(url, kind = PlaybackKind.LIVE)
            _overlayTitle.value = channel.name
            loadEpg(channel.id)
        }
    }

    private suspend fun loadEpg(streamId: Int) {
        val text = liveRepository.refreshEpg(streamId)
        // A blank result shows a placeholder in the overlay, while the player receives the raw
        // text.
        _overlayEpg.value = text.ifBlank { "Sem informações" }
        playerManager.setLiveEpg(text)
    }

    fun saveProgress(id: String, position: Long, duration: Long) {
        viewModelScope.launch {
            // Progress is saved only when the duration is positive.
            if (duration > 0) {
                dao.saveProgress(PlaybackProgressEntity(id, position, duration))
            }
        }
    }
    
    suspend fun getSavedProgress(id: String): Long {
        // Returns 0 when no record exists.
        return dao.getProgress(id)?.position ?: 0L
    }
}
