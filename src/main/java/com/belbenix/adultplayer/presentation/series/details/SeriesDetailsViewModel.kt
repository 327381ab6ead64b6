/*
 * Loads one series' details through the repository and splits its raw episodes JSON into lists
 * keyed by season number. It publishes the results through state flows that the screen observes.
 * When the provider sends no seasons, they are built from the parsed episode keys, and a blank
 * plot is replaced by one fetched from TMDB using the series name. After publishing success, it
 * picks a starting season and reads saved watch positions from the DAO as per-episode fractions.
 * Playback URLs are built from the username and password stored in the session.
 */
package com.belbenix.adultplayer.presentation.series.details

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belbenix.adultplayer.core.network.XtreamUrlBuilder
import com.belbenix.adultplayer.core.session.SessionManager
import com.belbenix.adultplayer.core.ui.UiState
import com.belbenix.adultplayer.data.local.dao.SkyPlayerDao
import com.belbenix.adultplayer.data.remote.dto.EpisodeDto
import com.belbenix.adultplayer.data.remote.dto.SeasonDto
import com.belbenix.adultplayer.data.remote.dto.SeriesDetailsDto
import com.belbenix.adultplayer.data.remote.dto.SeriesInfoDto
import com.belbenix.adultplayer.data.remote.tmdb.TmdbMetadataSource
import com.belbenix.adultplayer.domain.repository.SeriesRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

@HiltViewModel
class SeriesDetailsViewModel @Inject constructor(
    private val repository: SeriesRepository,
    private val sessionManager: SessionManager,
    private val json: Json,
    private val tmdb: TmdbMetadataSource,
    private val dao: SkyPlayerDao
) : ViewModel() {

    /**
     * Starts as Loading, and each loadSeriesDetails call resets it to Loading before the
     * repository call, so a reload shows the loading state again.
     */
    private val _uiState = MutableStateFlow<UiState<SeriesInfoDto>>(UiState.Loading)
    val uiState: StateFlow<UiState<SeriesInfoDto>> = _uiState.asStateFlow()

    /**
     * Only parseEpisodes writes this, and it keeps its previous map when the episodes JSON is
     * null, is neither an object nor an array, or fails to decode.
     */
    private val _episodesBySeason = MutableStateFlow<Map<Int, List<EpisodeDto>>>(emptyMap())
    val episodesBySeason: StateFlow<Map<Int, List<EpisodeDto>>> = _episodesBySeason.asStateFlow()

    /** Progress 0f..1f por episodeId (chave = episode.id). */
    private val _episodeProgress = MutableStateFlow<Map<String, Float>>(emptyMap())
    val episodeProgress: StateFlow<Map<String, Float>> = _episodeProgress.asStateFlow()

    /**
     * Defaults to season 1 until a load succeeds; selectSeason can overwrite it at any time.
     */
    private val _selectedSeason = MutableStateFlow(1)
    val selectedSeason: StateFlow<Int> = _selectedSeason.asStateFlow()

    fun loadSeriesDetails(seriesId: Int) {
        viewModelScope.launch {
            _uiState.value = UiState.Loading
            try {
                val dto = repository.getSeriesDetails(seriesId)

                // Parse episodes
                parseEpisodes(dto.episodes)

                // Ensure seasons are populated if the API does not return them.
                val episodeMap = _episodesBySeason.value
                // This reads the map that parseEpisodes has just filled synchronously. For
                // example, episode keys {2, 1} become seasons 1 and 2, named "Temporada 1" and
                // "Temporada 2", each with the size of its episode list as its count.
                val seasons = if (dto.seasons.isNotEmpty()) {
                    dto.seasons
                } else {
                    episodeMap.keys.sorted().map { seasonNumber ->
                        SeasonDto(
                            seasonNumber = seasonNumber,
                            name = "Temporada $seasonNumber",
                            episodeCount = episodeMap[seasonNumber]?.size
                        )
                    }
                }

                val seriesInfo = if (!dto.info?.plot.isNullOrBlank()) {
                    // Provider já forneceu plot, usa como está
                    dto.info
                } else {
                    // Plot vazio — busca no TMDB pelo nome da info
                    val fallbackTitle = dto.info?.name ?: ""
                    // If this lookup throws, the catch below switches the whole screen to Error
                    // instead of only leaving the plot empty.
                    val tmdbPlot = tmdb.seriesPlot(fallbackTitle)
                    (dto.info ?: SeriesDetailsDto(name = fallbackTitle))
                        .copy(plot = tmdbPlot)
                }

                _uiState.value = UiState.Success(
                    dto.copy(seasons = seasons, info = seriesInfo)
                )

                // Auto-select first season
                val firstSeason = seasons.firstOrNull()?.seasonNumber
                    ?: episodeMap.keys.minOrNull()
                    ?: 1
                // Fallback order: the first season in the provider or derived list, then the
                // smallest episode key, then 1.
                _selectedSeason.value = firstSeason

                // Carrega progresso de todos os episódios de uma vez só
                val allIds = episodeMap.values.flatten().mapNotNull { it.id }
                // This runs after Success is published, so progress arrives slightly later. A DAO
                // exception here still reaches the catch and replaces the shown details with
                // Error.
                loadEpisodeProgress(allIds)

            } catch (e: Exception) {
                _uiState.value = UiState.Error(e.localizedMessage ?: "Erro ao carregar série")
            }
        }
    }

    private fun parseEpisodes(episodesJson: JsonElement?) {
        // Returns before touching _episodesBySeason, so data from an earlier load stays in place.
        if (episodesJson == null || episodesJson is JsonNull) return

        val map = mutableMapOf<Int, List<EpisodeDto>>()
        try {
            if (episodesJson is JsonObject) {
                episodesJson.forEach { (seasonNumStr, episodesArr) ->
                    val seasonNum = seasonNumStr.toIntOrNull() ?: return@forEach
                    val episodes = json.decodeFromJsonElement<List<EpisodeDto>>(episodesArr)
                    map[seasonNum] = episodes
                }
            } else if (episodesJson is JsonArray) {
                val episodes = json.decodeFromJsonElement<List<EpisodeDto>>(episodesJson)
                // A flat array with no season keys is treated as season 1.
                map[1] = episodes
            } else {
                return
            }
            // The map is published only after every season decodes. A single failing season aborts
            // the whole map: the exception is printed and the previous value remains.
            _episodesBySeason.value = map
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Carrega o progresso de watch position de todos os episódios da série.
     */
    private suspend fun loadEpisodeProgress(episodeIds: List<String>) {
        if (episodeIds.isEmpty()) return
        val entities = dao.getProgressForIds(episodeIds)
        val progressMap = entities.associate { entity ->
            val fraction = if (entity.duration > 0) entity.position.toFloat() / entity.duration.toFloat() else 0f
            entity.id to fraction.coerceIn(0f, 1f)
        }
        // Replaces the whole map, so episodes without a stored row simply have no entry.
        _episodeProgress.value = progressMap
    }

    fun selectSeason(seasonNumber: Int) {
        _selectedSeason.value = seasonNumber
    }

    /** Atualiza o progresso dos episódios. */
    fun refreshEpisodeProgress() {
        viewModelScope.launch {
            // Re-collects IDs from the current episode map, so the call does nothing until a load
            // has filled it.
            val allIds = _episodesBySeason.value.values.flatten().mapNotNull { it.id }
            loadEpisodeProgress(allIds)
        }
    }

    suspend fun getStreamUrl(episodeId: String, extension: String): String? {
        // Takes the current value of each credential flow, and returns null if either one is
        // missing.
        val user = sessionManager.username.first() ?: return null
        val pass = sessionManager.password.first() ?: return null
        return XtreamUrlBuilder.buildSeriesUrl(user, pass, episodeId, extension)
    }

    /** URL do episódio para o player; sem extensão, pede mp4 (como playEpisodeStream). */
    suspend fun getEpisodePlayerUrl(episodeId: String, containerExtension: String?): String? =
        getStreamUrl(episodeId, containerExtension ?: "mp4")

    /** Histórico simples no log do sistema (sem tela própria); a URL fica fora, pois leva a senha. */
    fun recordEpisodeHistory(seriesId: Int, episodeId: String, playerUrl: String, playerTitle: String, coverUrl: String?) {
        // playerUrl is deliberately not logged.
        Log.i("SeriesDetails", "Histórico: $playerTitle (série $seriesId, episódio $episodeId, capa $coverUrl)")
    }
}
