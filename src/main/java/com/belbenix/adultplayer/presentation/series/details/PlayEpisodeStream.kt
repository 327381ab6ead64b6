/*
 * Asks the view model for an episode's stream URL and, if one comes back, passes it to the play
 * callback with a title and the episode id.
 */
package com.belbenix.adultplayer.presentation.series.details

import com.belbenix.adultplayer.data.remote.dto.EpisodeDto
import com.belbenix.adultplayer.data.remote.dto.SeriesDetailsDto

suspend fun playEpisodeStream(
    viewModel: SeriesDetailsViewModel,
    episodeId: String,
    episode: EpisodeDto,
    onPlayEpisode: (String, String, String) -> Unit,
    info: SeriesDetailsDto?,
) {
    val ext = episode.containerExtension ?: "mp4"
    // A null URL skips playback silently; a null info yields a title like " - E3".
    viewModel.getStreamUrl(episodeId, ext)?.let { url ->
        onPlayEpisode(url, "${info?.name.orEmpty()} - E${episode.episodeNum}", episodeId)
    }
}
