/*
 * Shows one movie's details by loading them through MovieDetailsViewModel and drawing a spinner,
 * an error message or the detail layout, depending on the collected UiState. One LaunchedEffect
 * starts the load for movieId. A second one moves D-pad focus to the play button once data
 * arrives. The play button gets a stream URL from the view model in a coroutine and hands it, with
 * the movie name, to onPlay. Focusing the plot block scrolls the page to its end, and a back
 * button overlays the top-left corner in every state.
 */
package com.belbenix.adultplayer.presentation.movies.details

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.belbenix.adultplayer.core.ui.dpadFocusable
import com.belbenix.adultplayer.core.ui.isPhoneLayout
import com.belbenix.adultplayer.core.ui.UiState
import com.belbenix.adultplayer.data.remote.dto.MovieInfoDto
import com.belbenix.adultplayer.ui.theme.skyBlackBackground as SkyBlackBackground
import com.belbenix.adultplayer.ui.theme.skyRed as SkyRed
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * onPlay receives the resolved stream URL first and the display name second.
 */
@Composable
fun MovieDetailsScreen(
    movieId: Int,
    onBack: () -> Unit,
    onPlay: (String, String) -> Unit, // URL, Name
    viewModel: MovieDetailsViewModel = hiltViewModel()
) {
    // The delegated value recomposes the screen each time the view model's state emits.
    val uiState by viewModel.uiState.collectAsState()
    // Coroutines launched from the click and focus callbacks below run in this composition-bound
    // scope, so they are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // Both requesters are remembered so that the same instances survive recomposition: playFocus
    // is the initial target, and plotFocus is where D-pad down from the play button goes.
    val playFocus = remember { FocusRequester() }
    val plotFocus = remember { FocusRequester() }
    // Picks the smaller phone sizes: a 220 dp banner and a 100 dp top spacer, against 400 dp and
    // 250 dp otherwise.
    val isPhone = isPhoneLayout()

    // Keyed on movieId, so the load runs once per id and again only if the id changes, not on
    // every recomposition.
    LaunchedEffect(movieId) {
        viewModel.loadMovieDetails(movieId)
    }
    // Keyed on the whole state, so it restarts on every new state value, but only Success acts.
    LaunchedEffect(uiState) {
        if (uiState is UiState.Success) {
            // The short wait lets the Success layout compose and attach playFocus before focus is
            // requested.
            delay(120)
            // runCatching absorbs the exception requestFocus throws if the requester is still not
            // attached.
            runCatching { playFocus.requestFocus() }
        }
    }

    // Children stack in order, so the back button drawn last sits above the banner and the
    // scrolling content.
    Box(modifier = Modifier.fillMaxSize().background(SkyBlackBackground)) {
        // Binding state smart-casts it for message and data; any other UiState value falls to the
        // empty else branch and shows nothing.
        when (val state = uiState) {
            is UiState.Loading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            is UiState.Error -> Text(
                text = state.message,
                modifier = Modifier.align(Alignment.Center),
                color = Color.White
            )
            is UiState.Success -> {
                // Both info and movieData may be null, and every use below has its own fallback.
                // The backdrop, for example, uses movieImage, then streamIcon.
                val movieInfo = state.data
                val details = movieInfo.info
                val movieData = movieInfo.movieData

                // Background Image
                AsyncImage(
                    model = details?.movieImage ?: movieData?.streamIcon,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(if (isPhone) 220.dp else 400.dp),
                    contentScale = ContentScale.Crop,
                    alpha = 0.5f
                )
                
                // Gradient overlay
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(if (isPhone) 220.dp else 400.dp)
                        .background(Brush.verticalGradient(listOf(Color.Transparent, SkyBlackBackground)))
                )

                // Created inside the Success branch and shared with the plot block's focus
                // callback, which scrolls it.
                val scrollState = rememberScrollState()
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(scrollState)
                        .padding(horizontal = 24.dp)
                ) {
                    // Pushes the header down so that it overlaps the lower part of the faded
                    // banner. On a phone the banner is 220 dp tall, so the header starts 100 dp
                    // down, over the gradient.
                    Spacer(Modifier.height(if (isPhone) 100.dp else 250.dp))

                    // Header (Movie Name, Genre, etc)
                    Row(verticalAlignment = Alignment.Bottom) {
                        // Poster small version
                        AsyncImage(
                            model = movieData?.streamIcon,
                            contentDescription = null,
                            modifier = Modifier
                                .width(150.dp)
                                .aspectRatio(2f/3f)
                                .clip(RoundedCornerShape(8.dp)),
                            contentScale = ContentScale.Crop
                        )
                        
                        Spacer(Modifier.width(24.dp))
                        
                        // Title and metadata lines stacked beside the poster; each field falls
                        // back to its own placeholder independently.
                        Column {
                            Text(
                                text = movieData?.name ?: "Sem título",
                                color = Color.White,
                                fontSize = 32.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Spacer(Modifier.height(8.dp))
                            Text(
                                text = "Gênero: ${details?.genre ?: "N/A"}",
                                color = Color.LightGray,
                                fontSize = 14.sp
                            )
                            Text(
                                text = "Duração: ${details?.runtime ?: "N/A"}",
                                color = Color.LightGray,
                                fontSize = 14.sp
                            )
                            Text(
                                text = "Lançamento: ${details?.releaseDate ?: "N/A"}",
                                color = Color.LightGray,
                                fontSize = 14.sp
                            )
                        }
                    }

                    // The play row below carries playFocus, and its focusProperties send D-pad
                    // down straight to the plot block.
                    Spacer(Modifier.height(24.dp))

                    // Play Button
                    Row(
                        modifier = Modifier
                            .focusRequester(playFocus)
                            .focusProperties { down = plotFocus }
                            .width(220.dp)
                            .height(52.dp)
                            .background(SkyRed, RoundedCornerShape(8.dp))
                            .dpadFocusable {
                                // The URL is looked up in a coroutine, so the click callback
                                // returns at once. A missing stream id is passed as 0 and a
                                // missing extension as mp4.
                                scope.launch {
                                    val streamUrl = viewModel.getStreamUrl(
                                        movieData?.streamId ?: 0,
                                        movieData?.containerExtension ?: "mp4"
                                    )
                                    // A null URL ends the action silently; no error is shown.
                                    if (streamUrl != null) {
                                        // The name falls back to an empty string rather than the
                                        // placeholder title.
                                        onPlay(streamUrl, movieData?.name ?: "")
                                    }
                                }
                            },
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The icon has no content description; the text beside it labels the
                        // button.
                        Icon(Icons.Default.PlayArrow, null, tint = Color.White)
                        Spacer(Modifier.width(8.dp))
                        Text("ASSISTIR", color = Color.White, fontWeight = FontWeight.Bold)
                    }

                    // The plot block below is focusable only so the page can scroll. On focus it
                    // animates to scrollState.maxValue, which brings the end of the plot and the
                    // trailing spacer into view.
                    Spacer(Modifier.height(24.dp))

                    // Plot
                    Column(
                        modifier = Modifier
                            .focusRequester(plotFocus)
                            .fillMaxWidth()
                            .dpadFocusable(
                                onFocused = {
                                    scope.launch { scrollState.animateScrollTo(scrollState.maxValue) }
                                }
                            )
                            .padding(8.dp)
                    ) {
                        Text("Sinopse", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(8.dp))
                        // Shows a placeholder sentence when the plot is missing.
                        Text(
                            text = details?.plot ?: "Nenhuma descrição disponível.",
                            color = Color.LightGray,
                            fontSize = 16.sp,
                            lineHeight = 24.sp
                        )
                    }
                    
                    // Extra space at the bottom so the end of the plot can scroll clear of the
                    // screen edge when the plot block takes focus.
                    Spacer(Modifier.height(100.dp))
                }
            }
            else -> {}
        }
        
        // Back Button
        IconButton(
            onClick = onBack,
            modifier = Modifier
                .padding(start = 16.dp, top = 40.dp)
                .align(Alignment.TopStart)
                .focusProperties { canFocus = false }
        ) {
            // The button appears in the loading and error states too. Because canFocus is false,
            // D-pad traversal skips it and only a pointer or touch click triggers onBack.
            Text("VOLTAR", color = Color.White)
        }
    }
}
