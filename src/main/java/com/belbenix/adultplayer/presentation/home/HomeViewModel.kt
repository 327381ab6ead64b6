/*
 * Backs the home screen: a clock and date refreshed every minute in the São Paulo time zone,
 * today's matches, a row of up to five banners, account expiry text, and opening a match's channel
 * in the live player. The constructor's init block starts four independent coroutines in
 * viewModelScope that fill private MutableStateFlows, which the UI reads through read-only
 * StateFlows. Branding and expiry come straight from the panel config repository and the session
 * manager. A further coroutine watches what the live player is showing and pushes the matching EPG
 * title back into the PlayerManager.
 */
package com.belbenix.adultplayer.presentation.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.belbenix.adultplayer.core.network.ApiConfig
import com.belbenix.adultplayer.core.network.XtreamUrlBuilder
import com.belbenix.adultplayer.core.player.PlaybackKind
import com.belbenix.adultplayer.core.player.PlaybackRequest
import com.belbenix.adultplayer.core.player.PlayerManager
import com.belbenix.adultplayer.core.session.SessionManager
import com.belbenix.adultplayer.data.remote.api.TmdbApiService
import com.belbenix.adultplayer.data.remote.dto.PanelConfigDto
import com.belbenix.adultplayer.data.remote.panel.PanelConfigRepository
import com.belbenix.adultplayer.data.remote.sports.SportsRepository
import com.belbenix.adultplayer.domain.model.HomeBanner
import com.belbenix.adultplayer.domain.model.Match
import com.belbenix.adultplayer.domain.repository.AuthRepository
import com.belbenix.adultplayer.domain.repository.LiveRepository
import com.belbenix.adultplayer.domain.repository.MoviesRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import javax.inject.Inject

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val moviesRepository: MoviesRepository,
    private val liveRepository: LiveRepository,
    private val playerManager: PlayerManager,
    private val sportsRepository: SportsRepository,
    private val sessionManager: SessionManager,
    private val panelConfigRepository: PanelConfigRepository,
    private val tmdbApi: TmdbApiService,
) : ViewModel() {

    private val _currentTime = MutableStateFlow("")
    val currentTime: StateFlow<String> = _currentTime.asStateFlow()

    private val _currentDate = MutableStateFlow("")
    val currentDate: StateFlow<String> = _currentDate.asStateFlow()

    private val _matches = MutableStateFlow<List<Match>>(emptyList())
    val matches: StateFlow<List<Match>> = _matches.asStateFlow()

    private val _banners = MutableStateFlow<List<HomeBanner>>(emptyList())
    val banners: StateFlow<List<HomeBanner>> = _banners.asStateFlow()

    val branding: StateFlow<PanelConfigDto> = panelConfigRepository.config

    val expDate = sessionManager.expDate

    /**
     * The four loaders run concurrently with no ordering between them, and all of them are
     * cancelled when viewModelScope is cleared.
     */
    init {
        updateDateTime()
        loadMatches()
        loadBanners()
        observeLiveEpg()
    }

    private fun updateDateTime() {
        viewModelScope.launch {
            // This loop only ends when the scope is cancelled. Because the delay is not aligned to
            // minute boundaries, the shown time can trail the real minute by up to sixty seconds.
            while (true) {
                val cal = Calendar.getInstance(
                    TimeZone.getTimeZone("America/Sao_Paulo")
                )
                _currentTime.value = SimpleDateFormat("HH:mm", Locale.getDefault())
                    .apply { timeZone = cal.timeZone }.format(cal.time)
                // The weekday and month names are always Portuguese, whatever the device locale,
                // and are uppercased after formatting. The hour format above uses the device
                // locale instead.
                _currentDate.value = SimpleDateFormat("EEEE, d 'DE' MMMM", Locale("pt", "BR"))
                    .apply { timeZone = cal.timeZone }.format(cal.time).uppercase()
                delay(60_000L)
            }
        }
    }

    private fun loadBanners() {
        viewModelScope.launch {
            // The cached config is used unless both banner_mode is blank and the banner list is
            // empty. Only then does it suspend on refresh().
            val cfg = panelConfigRepository.config.value.let {
                if (it.banner_mode.isNotBlank() || it.banners.isNotEmpty()) it
                else panelConfigRepository.refresh()
            }
            when {
                // Manual mode needs a non-empty list, and only its first five URLs are used.
                // Manual mode with an empty list falls through to the TMDB branch.
                cfg.banner_mode == "manual" && cfg.banners.isNotEmpty() -> {
                    _banners.value = cfg.banners.take(5).map { HomeBanner(imageUrl = it) }
                }
                else -> {
                    // Any exception from the TMDB call becomes an empty list rather than failing
                    // the coroutine. Results without a poster path are dropped, and the shuffle
                    // means the order changes on each load.
                    val tmdbBanners = runCatching {
                        tmdbApi.nowPlaying(ApiConfig.TMDB_API_KEY).results
                            .mapNotNull { m ->
                                m.posterPath?.let { p ->
                                    HomeBanner(
                                        imageUrl = "${ApiConfig.TMDB_IMAGE_BASE_URL}$p",
                                        title = m.title ?: m.name ?: "",
                                    )
                                }
                            }
                            .shuffled()
                            .take(5)
                    }.getOrDefault(emptyList())

                    if (tmdbBanners.isNotEmpty()) {
                        _banners.value = tmdbBanners
                    } else {
                        // Fall back to the most recent catalog movies
                        val recentMovies = moviesRepository.getRecentMovies(5).first()
                        // Only these catalog fallback banners carry a movieId; TMDB and manual
                        // banners leave it at its default.
                        _banners.value = recentMovies.map {
                            HomeBanner(imageUrl = it.logo, title = it.name, movieId = it.id)
                        }
                    }
                }
            }
        }
    }

    private fun loadMatches() {
        viewModelScope.launch {
            _matches.value = sportsRepository.loadTodayMatches()
        }
    }

    fun openMatch(match: Match, onOpened: () -> Unit) {
        viewModelScope.launch {
            // The channelNames list is preferred; if it is empty, the single channelName is used,
            // or an empty list if that is null.
            val names = match.channelNames.ifEmpty {
                listOfNotNull(match.channelName)
            }
            // A missing channel, username or password ends the coroutine silently, and onOpened is
            // never called.
            val channel = liveRepository.findChannelByBroadcastNames(names) ?: return@launch
            val username = sessionManager.username.first() ?: return@launch
            val password = sessionManager.password.first() ?: return@launch
            val url = XtreamUrlBuilder
                .buildLiveStreamUrl(username, password, channel.id)
            val req = PlaybackRequest(
                url = url,
                title = channel.name,
                id = channel.id.toString(),
                type = "LIVE",
                categoryId = channel.categoryId,
            )
            // The fullscreen request is registered before playback starts, and the callback runs
            // only after both calls return.
            playerManager.openLiveFullscreen(req)
            playerManager.playStream(url, kind = PlaybackKind.LIVE)
            onOpened()
        }
    }

    /**
     * For example, "0", "never" or a blank value give "Ilimitado". A non-numeric string such as
     * "abc" is returned unchanged. A value of 1_700_000_000 is below the threshold, so it is
     * treated as seconds and multiplied by 1000.
     */
    fun formatExpDate(raw: String?): String {
        val value = raw?.trim().orEmpty()
        if (value.isEmpty() || value == "0" || value.equals("unlimited", true) || value.equals("never", true)) {
            return "Ilimitado"
        }
        val ts = value.toLongOrNull() ?: return value
        // Large values are already milliseconds, otherwise seconds
        val millis = if (ts > 20_000_000_000L) ts else ts * 1000L
        // Unlike the home clock, this uses the device's default time zone.
        return SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(Date(millis))
    }

    private fun observeLiveEpg() {
        viewModelScope.launch {
            // Each emission triggers an EPG fetch. A null request or a non-numeric id is skipped.
            // A blank result leaves the previously set EPG in place.
            playerManager.liveNowPlaying.collect { request ->
                val streamId = request?.id?.toIntOrNull() ?: return@collect
                val programa = liveRepository.refreshEpg(streamId)
                if (programa.isNotBlank()) {
                    playerManager.setLiveEpg(programa)
                }
            }
        }
    }

    fun logout() {
        viewModelScope.launch {
            // Because this runs in viewModelScope, it is cancelled if the ViewModel is cleared
            // before logout finishes.
            authRepository.logout()
        }
    }
}
