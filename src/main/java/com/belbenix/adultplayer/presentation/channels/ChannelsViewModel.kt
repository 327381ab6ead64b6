/*
 * Backs the live-channels screen. The first init collector publishes categories and picks a
 * starting category, either the saved one or the first safe one. The second collector follows the
 * selected category id and loads that category's channels, and the first non-empty list auto-plays
 * a remembered channel. playChannel turns a channel into a stream URL, hands it to PlayerManager
 * and then loads the EPG title. The parental session is re-locked whenever a non-adult category is
 * selected, so an unlock holds only while browsing adult categories.
 */
package com.belbenix.adultplayer.presentation.channels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belbenix.adultplayer.core.network.XtreamUrlBuilder
import com.belbenix.adultplayer.core.parental.AdultContent
import com.belbenix.adultplayer.core.parental.ParentalControlManager
import com.belbenix.adultplayer.core.player.PlaybackKind
import com.belbenix.adultplayer.core.player.PlaybackRequest
import com.belbenix.adultplayer.core.player.PlayerManager
import com.belbenix.adultplayer.core.session.SessionManager
import com.belbenix.adultplayer.core.ui.UiState
import com.belbenix.adultplayer.domain.model.Category
import com.belbenix.adultplayer.domain.model.Channel
import com.belbenix.adultplayer.domain.repository.LiveRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch

@HiltViewModel
class ChannelsViewModel @Inject constructor(
    private val repository: LiveRepository,
    private val sessionManager: SessionManager,
    private val playerManager: PlayerManager,
    private val parental: ParentalControlManager,
) : ViewModel() {

    /**
     * Stays Loading until the repository emits a non-empty list, because empty emissions are never
     * published.
     */
    private val _categoriesState = MutableStateFlow<UiState<List<Category>>>(UiState.Loading)
    val categoriesState: StateFlow<UiState<List<Category>>> = _categoriesState.asStateFlow()

    private val _channelsState = MutableStateFlow<UiState<List<Channel>>>(UiState.Empty)
    val channelsState: StateFlow<UiState<List<Channel>>> = _channelsState.asStateFlow()

    private val _selectedCategoryId = MutableStateFlow<String?>(null)
    val selectedCategoryId: StateFlow<String?> = _selectedCategoryId.asStateFlow()

    private val _currentChannel = MutableStateFlow<Channel?>(null)
    val currentChannel: StateFlow<Channel?> = _currentChannel.asStateFlow()

    private val _currentStreamUrl = MutableStateFlow<String?>(null)
    val currentStreamUrl: StateFlow<String?> = _currentStreamUrl.asStateFlow()

    private val _currentEpgTitle = MutableStateFlow("")
    val currentEpgTitle: StateFlow<String> = _currentEpgTitle.asStateFlow()

    /**
     * Holds the single pending play request, so a newer request can cancel an older one.
     */
    private var playJob: Job? = null

    init {
        viewModelScope.launch {
            repository.getCategories().collect { categories ->
                if (categories.isEmpty()) {
                    // An empty list is not published; the refresh is expected to make the flow
                    // emit again with data. A failed refresh leaves it empty.
                    runCatching { repository.refreshCategories() }
                    return@collect
                }
                _categoriesState.value = UiState.Success(categories)
                val currentSelection = _selectedCategoryId.value
                val selected = categories.find { it.id == currentSelection }
                val safeCategories = categories.filterNot { AdultContent.matches(it.name) }
                // Keeps the current selection when it is not adult or the parental session is
                // unlocked. For example, if an adult category is selected while the session is
                // locked, shouldSkip is false and the selection falls back to a saved or safe
                // category.
                val shouldSkip =
                    currentSelection != null &&
                        (!AdultContent.matches(selected?.name) || parental.sessionUnlocked)
                if (shouldSkip) return@collect
                val savedCategory = sessionManager.lastChannelCategory.first()
                // A saved adult category is never restored at start-up. If every category is
                // adult, safeCategories is empty and nothing is selected.
                val initial = categories.find { it.id == savedCategory }
                    ?.takeUnless { AdultContent.matches(it.name) }
                    ?: safeCategories.firstOrNull()
                initial?.let { selectCategory(it.id) }
            }
        }

        viewModelScope.launch {
            // distinctUntilChanged means choosing the same id again does not reload. flatMapLatest
            // drops the previous category's flow, so late emissions from it cannot overwrite the
            // list.
            _selectedCategoryId.filterNotNull()
                .distinctUntilChanged()
                .flatMapLatest { categoryId -> repository.getChannelsByCategory(categoryId) }
                .collect { channels ->
                    if (channels.isEmpty()) {
                        // The previous category's channels are cleared while the refresh runs, so
                        // none of them stays listed under the new category.
                        _channelsState.value = UiState.Empty
                        // Reads the selection at the time of the emission. A failed refresh is
                        // swallowed and leaves the list Empty.
                        _selectedCategoryId.value?.let { runCatching { repository.refreshChannels(it) } }
                    } else {
                        _channelsState.value = UiState.Success(channels)
                        restoreLastIfNeeded(channels)
                    }
                }
        }
    }

    private suspend fun restoreLastIfNeeded(channels: List<Channel>) {
        // Auto-play happens only while nothing is current, so later list updates never replace a
        // channel the user picked.
        if (_currentChannel.value != null) return
        val savedId = sessionManager.lastChannelId.first()
        // Falls back to the first channel when the saved id is absent, and returns when the list
        // is empty.
        val channel = channels.find { it.id == savedId } ?: channels.firstOrNull() ?: return
        val categoryName = (_categoriesState.value as? UiState.Success)?.data
            ?.find { it.id == channel.categoryId }?.name
        // A PIN-protected channel is listed but not auto-played. The user must unlock it through
        // needsPin and unlockParental.
        if (parental.needsPin(channel.name, categoryName)) return
        playChannel(channel)
    }

    fun needsPin(vararg labels: String?): Boolean = parental.needsPin(*labels)

    fun needsCategoryPin(name: String?): Boolean = parental.needsCategoryPin(name)

    suspend fun unlockParental(pin: String): Boolean = parental.unlock(pin)

    /**
     * Always locks first. Playback state is cleared and the category is moved only when the
     * current category is adult.
     */
    fun leaveAdultIfLocked() {
        parental.lock()
        val categories = (_categoriesState.value as? UiState.Success)?.data ?: return
        val current = categories.find { it.id == _selectedCategoryId.value }
        if (!AdultContent.matches(current?.name)) return
        _currentChannel.value = null
        _currentStreamUrl.value = null
        _currentEpgTitle.value = ""
        categories.find { !AdultContent.matches(it.name) }?.let { selectCategory(it.id) }
    }

    fun selectCategory(categoryId: String) {
        val categoryName = (_categoriesState.value as? UiState.Success)?.data
            ?.find { it.id == categoryId }?.name
        // Selecting an adult category leaves the lock state as it is, and selecting a safe one
        // locks again.
        if (!AdultContent.matches(categoryName)) parental.lock()
        _selectedCategoryId.value = categoryId
    }

    fun resumePreview() {
        // Replays the current channel through the same debounced path, which rebuilds the URL from
        // stored credentials.
        _currentChannel.value?.let { playChannel(it) }
    }

    fun playChannel(channel: Channel) {
        // Cancelling the previous job together with the 40 ms delay debounces rapid calls, so only
        // the last channel tapped reaches the player.
        playJob?.cancel()
        playJob = viewModelScope.launch {
            delay(40L)
            // Without stored credentials the job ends silently and the current channel and URL
            // stay unchanged.
            val username = sessionManager.username.first() ?: return@launch
            val password = sessionManager.password.first() ?: return@launch
            val streamUrl = XtreamUrlBuilder.buildLiveStreamUrl(username, password, channel.id)
            // The current channel is set before playback, so the UI reflects the selection even
            // while the stream starts.
            _currentChannel.value = channel
            _currentStreamUrl.value = streamUrl
            val request = PlaybackRequest(
                url = streamUrl,
                title = channel.name,
                id = channel.id.toString(),
                type = "LIVE",
                categoryId = channel.categoryId,
            )
            // Registered with the player before playStream, so the live request is recorded before
            // playback begins.
            playerManager.rememberLive(request)
            playerManager.playStream(streamUrl, kind = PlaybackKind.LIVE)
            // Fetched after playback starts. A cancelled job never writes an older channel's EPG
            // over a newer one.
            val epg = repository.refreshEpg(channel.id)
            _currentEpgTitle.value = epg
            playerManager.setLiveEpg(epg)
        }
    }

    fun toggleFavorite(channel: Channel) {
        viewModelScope.launch {
            // The new state is the inverse of the passed channel's flag, so a stale Channel object
            // can toggle the wrong way.
            repository.toggleFavorite(channel.id, !channel.isFavorite)
        }
    }
}
