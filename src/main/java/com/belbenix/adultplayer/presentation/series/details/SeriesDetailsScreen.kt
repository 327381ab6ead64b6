/*
 * Renders a series detail page from four state flows held by a Hilt-provided view model. On entry
 * it starts the details load and a progress refresh. Depending on the UI state it shows a spinner,
 * an error message or the full layout. The full layout stacks a faded backdrop, the poster and
 * metadata, a scrolling row of season chips and the episodes of the selected season. Season chips
 * change the selection in the view model, which picks the list shown from episodesBySeason. An
 * episode click resolves a player URL in a coroutine, records history and then hands off to
 * playback, in that order.
 */
package com.belbenix.adultplayer.presentation.series.details

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.belbenix.adultplayer.core.ui.UiState
import com.belbenix.adultplayer.core.ui.dpadFocusable
import com.belbenix.adultplayer.core.ui.isPhoneLayout
import com.belbenix.adultplayer.data.remote.dto.EpisodeDto
import com.belbenix.adultplayer.data.remote.dto.SeasonDto
import com.belbenix.adultplayer.ui.theme.skyBlackBackground
import com.belbenix.adultplayer.ui.theme.skyGrayDark
import com.belbenix.adultplayer.ui.theme.skyRed
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * onPlayEpisode is never called here directly; it is only passed on to playEpisodeStream. The
 * viewModel default takes the Hilt instance scoped to the current navigation entry, and a caller
 * may pass its own instead.
 */
@Composable
fun SeriesDetailsScreen(
    seriesId: Int,
    onBack: () -> Unit,
    onPlayEpisode: (String, String, String) -> Unit,
    viewModel: SeriesDetailsViewModel = hiltViewModel()
) {
    // Each collectAsState recomposes the screen when its own flow changes. The four values update
    // independently, so the episode list or the progress can change while uiState stays Success.
    val uiState by viewModel.uiState.collectAsState()
    val episodesBySeason by viewModel.episodesBySeason.collectAsState()
    val selectedSeason by viewModel.selectedSeason.collectAsState()
    val episodeProgress by viewModel.episodeProgress.collectAsState()
    val scope = rememberCoroutineScope()
    // The requester is remembered so the same instance survives recomposition. Only the first
    // season chip attaches it.
    val firstSeasonFocus = remember { FocusRequester() }
    // isPhone picks the backdrop and gradient height (220 or 400 dp) and the top spacer (100 or
    // 250 dp).
    val isPhone = isPhoneLayout()

    // The effect is keyed on seriesId, so the load runs again only when the argument changes, not
    // on every recomposition.
    LaunchedEffect(seriesId) {
        viewModel.loadSeriesDetails(seriesId)
    }

    // Keyed on Unit, this runs once each time the screen enters composition, so the progress bars
    // read fresh values at that point.
    LaunchedEffect(Unit) {
        viewModel.refreshEpisodeProgress()
    }

    // The effect restarts on every uiState change but acts only on Success. The 120 ms delay gives
    // the chips time to be composed and the requester attached before the first chip takes focus.
    // runCatching absorbs the exception requestFocus throws when no chip holds the requester, such
    // as for a series whose seasons list is empty.
    LaunchedEffect(uiState) {
        if (uiState is UiState.Success) {
            delay(120)
            runCatching { firstSeasonFocus.requestFocus() }
        }
    }

    // Children are drawn in order: backdrop, gradient, scrolling content, then the back button on
    // top of everything.
    Box(modifier = Modifier
        .fillMaxSize()
        .background(skyBlackBackground)) {
        // Any UiState case other than these three leaves only the back button on screen.
        when (val state = uiState) {
            is UiState.Loading -> {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
            is UiState.Error -> {
                Text(state.message, color = Color.White, modifier = Modifier.align(Alignment.Center))
            }
            is UiState.Success -> {
                val seriesInfo = state.data
                
                // Backdrop Image
                AsyncImage(
                    model = seriesInfo.info?.cover,
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth().height(if (isPhone) 220.dp else 400.dp),
                    contentScale = ContentScale.Crop,
                    alpha = 0.4f
                )

                // The overlay has the same height as the backdrop, so its
                // transparent-to-background gradient fades the image's lower edge into the page
                // colour.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(if (isPhone) 220.dp else 400.dp)
                        .background(
                            Brush.verticalGradient(
                                listOf(Color.Transparent, skyBlackBackground)
                            )
                        )
                )

                // The column scrolls over the fixed backdrop. Its top spacer pushes the poster
                // down so that it overlaps the lower part of the image.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 24.dp)
                ) {
                    Spacer(modifier = Modifier.height(if (isPhone) 100.dp else 250.dp))
                    
                    Row(verticalAlignment = Alignment.Bottom) {
                        // This uses the same cover URL as the backdrop, cropped to 2:3 at 150 dp
                        // wide, which makes it 225 dp tall.
                        AsyncImage(
                            model = seriesInfo.info?.cover,
                            contentDescription = null,
                            modifier = Modifier
                                .width(150.dp)
                                .aspectRatio(2f / 3f)
                                .clip(RoundedCornerShape(8.dp)),
                            contentScale = ContentScale.Crop
                        )
                        
                        Spacer(modifier = Modifier.width(24.dp))
                        
                        Column {
                            // The fallback texts show when info is null or when the field itself
                            // is null.
                            Text(
                                text = seriesInfo.info?.name ?: "Sem título",
                                color = Color.White,
                                fontSize = 32.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Spacer(modifier = Modifier.height(8.dp))
                            Text("Gênero: ${seriesInfo.info?.genre ?: "N/A"}", color = Color.LightGray, fontSize = 14.sp)
                            Text("Lançamento: ${seriesInfo.info?.releaseDate ?: "N/A"}", color = Color.LightGray, fontSize = 14.sp)
                        }
                    }
                    
                    Spacer(modifier = Modifier.height(24.dp))
                    
                    Text("Sinopse", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = seriesInfo.info?.plot ?: "Nenhuma descrição disponível.",
                        color = Color.LightGray,
                        fontSize = 16.sp,
                        lineHeight = 24.sp
                    )
                    
                    Spacer(modifier = Modifier.height(32.dp))
                    
                    // Navegação de Temporadas (D-Pad friendly)
                    Text("Temporadas", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    Spacer(modifier = Modifier.height(12.dp))
                    Row(
                        modifier = Modifier.horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The list index, not the season number, decides which chip gets the focus
                        // requester. The first chip in list order therefore takes initial focus,
                        // whatever its number.
                        seriesInfo.seasons.forEachIndexed { index, season ->
                            val seasonNumber = season.seasonNumber
                            val isSelected = seasonNumber == selectedSeason
                            val chipModifier =
                                if (index == 0) Modifier.focusRequester(firstSeasonFocus) else Modifier
                            SeasonChip(
                                season = season,
                                isSelected = isSelected,
                                onClick = {
                                    if (seasonNumber != null) {
                                        // A chip whose seasonNumber is null still renders and can
                                        // take focus, but clicking it changes nothing.
                                        viewModel.selectSeason(seasonNumber)
                                    }
                                },
                                modifier = chipModifier
                            )
                        }
                    }
                    
                    Spacer(modifier = Modifier.height(24.dp))
                    
                    Text("Episódios", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    Spacer(modifier = Modifier.height(12.dp))
                    
                    // A selected season with no entry in the map gives an empty list. In that case
                    // the "Episódios" header shows with no rows beneath it.
                    val currentEpisodes = episodesBySeason[selectedSeason] ?: emptyList()
                    
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        currentEpisodes.forEach { episode ->
                            val progress = episodeProgress[episode.id] ?: 0f
                            EpisodeItem(
                                episode = episode,
                                watchRatio = progress,
                                onClick = {
                                    val episodeId = episode.id
                                    if (!episodeId.isNullOrBlank()) {
                                        // The lookup runs in the screen's composition scope, so it
                                        // is cancelled if the screen leaves composition before it
                                        // finishes. A null or blank id makes the click do nothing.
                                        scope.launch {
                                            // The container extension is passed along with the id
                                            // when resolving the URL.
                                            val playerUrl = viewModel.getEpisodePlayerUrl(episodeId, episode.containerExtension)
                                            // History is recorded only for an episode whose URL
                                            // was resolved. The series id comes from the loaded
                                            // info, else from the screen argument.
                                            seriesInfo.info?.takeIf { playerUrl != null }?.let { infoData ->
                                                viewModel.recordEpisodeHistory(
                                                    seriesId = infoData.id?.toIntOrNull() ?: seriesId,
                                                    episodeId = episodeId,
                                                    playerUrl = playerUrl ?: "",
                                                    playerTitle = "${infoData.name.orEmpty()} - ${episode.title.orEmpty()}",
                                                    coverUrl = infoData.cover
                                                )
                                            }
                                            
                                            // Navigation to the player happens only when a URL was
                                            // resolved. Otherwise the click ends here.
                                            if (playerUrl != null) {
                                                // This runs after the recordEpisodeHistory call in
                                                // the same coroutine, so the history entry is
                                                // requested before playback is handed off.
                                                playEpisodeStream(viewModel, episodeId, episode, onPlayEpisode, seriesInfo.info)
                                            }
                                        }
                                    }
                                }
                            )
                        }
                    }
                    
                    // Footer spacing
                    Spacer(modifier = Modifier.height(100.dp))
                }
            }
            else -> {}
        }

        // Top Bar Back Button
        IconButton(
            onClick = onBack,
            modifier = Modifier
                .padding(start = 16.dp, top = 40.dp)
                .align(Alignment.TopStart)
                .focusProperties { canFocus = false }
        ) {
            // The surrounding button has canFocus = false, so D-pad focus never lands on it and it
            // reacts only to pointer or touch input.
            Icon(Icons.Default.ArrowBack, contentDescription = null, tint = Color.White)
        }
    }
}

/**
 * The caller's modifier comes first in the chain, ahead of the background and dpadFocusable. This
 * is how the first chip's focus requester reaches the chip. The background is applied before the
 * padding, so the chip colour also covers the horizontal padding.
 */
@Composable
fun SeasonChip(season: SeasonDto, isSelected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .height(40.dp)
            .background(if (isSelected) skyRed else skyGrayDark, RoundedCornerShape(16.dp))
            .dpadFocusable(cornerRadius = 16.dp, onClick = onClick)
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.Center
    ) {
        // Bold text marks the selected chip in addition to its red background.
        Text(
            "Temporada ${season.seasonNumber}",
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
        )
    }
}

/**
 * watchRatio is read as a fraction from 0 to 1. Above 0.05 the row shows a progress bar and a
 * status line. For example, 0.42 shows a bar at 42% and "Assistindo • 42%", 0.95 shows
 * "Assistido", and 0.03 shows neither.
 */
@Composable
fun EpisodeItem(episode: EpisodeDto, watchRatio: Float, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(80.dp)
            .background(skyGrayDark, RoundedCornerShape(8.dp))
            .dpadFocusable(onClick = onClick)
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box {
            AsyncImage(
                model = episode.info?.movieImage,
                contentDescription = null,
                modifier = Modifier
                    .width(100.dp)
                    .fillMaxHeight()
                    .clip(RoundedCornerShape(4.dp)),
                contentScale = ContentScale.Crop
            )
            // The 0.05 threshold keeps a nearly unwatched episode from showing a sliver of a bar.
            // The bar is overlaid on the bottom edge of the thumbnail.
            if (watchRatio > 0.05f) {
                LinearProgressIndicator(
                    progress = { watchRatio },
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .height(4.dp),
                    color = skyRed,
                    trackColor = Color.Black.copy(alpha = 0.4f)
                )
            }
        }
        
        Spacer(modifier = Modifier.width(12.dp))
        
        // weight(1f) gives the text column all remaining width, which keeps the play icon pinned
        // to the end of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = "Episódio ${episode.episodeNum}: ${episode.title.orEmpty()}",
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Text(
                text = episode.info?.plot ?: "Sem descrição.",
                color = Color.LightGray,
                fontSize = 12.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // The order of the branches matters. The 0.9 check must come first, because a ratio
            // such as 0.95 also satisfies > 0.05 and would otherwise show a percentage.
            when {
                watchRatio >= 0.9f -> {
                    Text("Assistido", color = skyRed, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }
                watchRatio > 0.05f -> {
                    // toInt truncates, so 0.899 displays as 89%. Values from 0.9 up never reach
                    // this branch.
                    Text(
                        text = "Assistindo • ${(watchRatio * 100).toInt()}%",
                        color = skyRed,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
        
        // The icon is decorative and has no content description; the click is handled by the row.
        Icon(Icons.Default.PlayArrow, null, tint = skyRed)
    }
}
