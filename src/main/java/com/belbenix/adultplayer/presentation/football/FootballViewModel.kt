/*
 * Loads today's football matches and, when one is picked, finds a live channel carrying it and
 * starts that channel fullscreen. The match list, an error message and the selected competition
 * each sit in a private MutableStateFlow exposed read-only. Matches load once on creation and
 * again on each refresh. openMatch clears the error, resolves the channel, builds a stream URL
 * from stored credentials, opens the player and then calls back.
 */
package com.belbenix.adultplayer.presentation.football

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.belbenix.adultplayer.core.network.XtreamUrlBuilder
import com.belbenix.adultplayer.core.player.PlaybackKind
import com.belbenix.adultplayer.core.player.PlaybackRequest
import com.belbenix.adultplayer.core.player.PlayerManager
import com.belbenix.adultplayer.core.session.SessionManager
import com.belbenix.adultplayer.data.remote.sports.SportsRepository
import com.belbenix.adultplayer.domain.model.Match
import com.belbenix.adultplayer.domain.repository.LiveRepository

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first

@HiltViewModel
class FootballViewModel @Inject constructor(
    private val sportsRepository: SportsRepository,
    private val liveRepository: LiveRepository,
    private val sessionManager: SessionManager,
    private val playerManager: PlayerManager
) : ViewModel() {

    private val _matches = MutableStateFlow<List<Match>>(emptyList())
    val matches: StateFlow<List<Match>> = _matches.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private val _selectedCompetition = MutableStateFlow("TODOS")
    val selectedCompetition: StateFlow<String> = _selectedCompetition.asStateFlow()

    init {
        refresh()
    }

    fun selectCompetition(name: String) {
        _selectedCompetition.value = name
    }

    fun refresh() {
        viewModelScope.launch {
            // Replaces the whole list with the result; overlapping refreshes leave whichever
            // finishes last.
            _matches.value = sportsRepository.loadTodayMatches()
        }
    }

    fun openMatch(match: Match, onOpened: () -> Unit) {
        viewModelScope.launch {
            _error.value = null
            // Uses the match's channel list when it has entries, otherwise the single channelName,
            // or an empty list if that is null too.
            val names = match.channelNames.ifEmpty {
                listOfNotNull(match.channelName)
            }
            val channel = liveRepository.findChannelByBroadcastNames(names)
            if (channel == null) {
                _error.value = "Canal não encontrado: ${names.joinToString()}"
                return@launch
            }

            // A missing username or password ends the coroutine silently: error stays null and
            // onOpened is not called.
            val user = sessionManager.username.first() ?: return@launch
            val pass = sessionManager.password.first() ?: return@launch
            val url = XtreamUrlBuilder.buildLiveStreamUrl(user, pass, channel.id)
            val request = PlaybackRequest(
                url = url,
                title = channel.name,
                id = channel.id.toString(),
                type = "LIVE",
                categoryId = channel.categoryId
            )
            // The fullscreen request is opened before playback starts on the same URL, and
            // onOpened runs only after both calls return.
            playerManager.openLiveFullscreen(request)
            playerManager.playStream(url, kind = PlaybackKind.LIVE)
            onOpened()
        }
    }
}
