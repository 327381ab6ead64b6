/*
 * Shows the favourite channels, movies and series from FavoritesViewModel in one vertical list,
 * with a section for each kind that has items. Channels are stacked rows, while movies and series
 * each sit in one horizontally scrolling row. Every click goes through gated, which either
 * navigates at once or parks the navigation in pendingAdult when viewModel.needsPin flags the
 * item's name. A parked action opens ParentalPinDialog, which stays on screen until it is
 * dismissed or a correct PIN runs and clears the action. The heart on each card calls the matching
 * toggle on the view model.
 */
package com.belbenix.adultplayer.presentation.favorites

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.belbenix.adultplayer.core.ui.ParentalPinDialog
import com.belbenix.adultplayer.core.ui.dpadFocusable
import com.belbenix.adultplayer.core.ui.isPhoneLayout
import com.belbenix.adultplayer.presentation.channels.ChannelItem
import com.belbenix.adultplayer.presentation.movies.MovieCard
import com.belbenix.adultplayer.presentation.series.SeriesCard
import com.belbenix.adultplayer.ui.theme.skyBlackBackground
import com.belbenix.adultplayer.ui.theme.skyGrayLight
import com.belbenix.adultplayer.ui.theme.skyRed
import kotlinx.coroutines.launch

/**
 * Favourite channels, movies and series. The heart toggles an item off; a movie or series opens
 * its details. Adult items ask for the PIN first.
 */
@Composable
fun FavoritesScreen(
    onChannelClick: (Int) -> Unit,
    onMovieClick: (Int) -> Unit,
    onSeriesClick: (Int) -> Unit,
    onBack: () -> Unit,
    viewModel: FavoritesViewModel = hiltViewModel()
) {
    // Each list is read as Compose state, so any new value the view model emits redraws the
    // sections.
    val channels by viewModel.favoriteChannels.collectAsState()
    val movies by viewModel.favoriteMovies.collectAsState()
    val series by viewModel.favoriteSeries.collectAsState()
    val phone = isPhoneLayout()
    val scope = rememberCoroutineScope()
    // Holds the navigation that is waiting for a PIN, and a non-null value is what shows the
    // dialog. remember keeps it only while the screen stays in composition, not across a
    // configuration change.
    var pendingAdult by remember { mutableStateOf<(() -> Unit)?>(null) }
    // Cleared each time a new action is parked, so a wrong PIN from an earlier attempt does not
    // show in the next dialog.
    var pinError by remember { mutableStateOf<String?>(null) }

    // An adult item holds its action until the right PIN is given.
    fun gated(name: String, action: () -> Unit) {
        // The check goes by the item's name only. An item that viewModel.needsPin flags is parked,
        // and any other item navigates at once.
        if (viewModel.needsPin(name)) { pinError = null; pendingAdult = action } else action()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color(0xFF120406), skyBlackBackground, Color.Black)))
            .then(if (phone) Modifier.statusBarsPadding() else Modifier)
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier.padding(start = 8.dp, top = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onBack, modifier = Modifier.dpadFocusable(cornerRadius = 12.dp, onClick = onBack)) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Voltar", tint = Color.White)
                }
                Text("FAVORITOS", color = skyRed, fontSize = 22.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.8.sp)
            }

            // The notice shows only when all three lists are empty. The LazyColumn below is still
            // composed, just with no items.
            if (channels.isEmpty() && movies.isEmpty() && series.isEmpty()) {
                Text(
                    "Nenhum favorito ainda.",
                    color = skyGrayLight,
                    fontSize = 16.sp,
                    modifier = Modifier.padding(24.dp)
                )
            }

            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                if (channels.isNotEmpty()) {
                    item { SectionTitle("Canais") }
                    // Channel keys get a "c" prefix, as in "c12", because keys must be unique
                    // within this LazyColumn. Movie and series ids live in their own LazyRows, so
                    // their bare ids never share a key space with channels.
                    items(channels, key = { "c${it.id}" }) { ch ->
                        ChannelItem(
                            channel = ch,
                            onClick = { gated(ch.name) { onChannelClick(ch.id) } },
                            onFavoriteClick = { viewModel.toggleChannelFavorite(ch) }
                        )
                    }
                }
                if (movies.isNotEmpty()) {
                    item { SectionTitle("Filmes") }
                    // The whole movie row is a single item of the column. The LazyRow inside it
                    // scrolls sideways on its own.
                    item {
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            // Keys are movie ids within this row only. A duplicate id in the list
                            // would make LazyRow throw.
                            items(movies, key = { it.id }) { movie ->
                                Box(Modifier.width(if (phone) 120.dp else 150.dp)) {
                                    // Each card gets a fixed width, 120 dp in the phone layout and
                                    // 150 dp otherwise, because a horizontal LazyRow gives its
                                    // items unbounded width.
                                    MovieCard(
                                        movie = movie,
                                        onClick = { gated(movie.name) { onMovieClick(movie.id) } },
                                        onFavoriteClick = { viewModel.toggleMovieFavorite(movie) }
                                    )
                                }
                            }
                        }
                    }
                }
                if (series.isNotEmpty()) {
                    item { SectionTitle("Séries") }
                    item {
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            items(series, key = { it.id }) { s ->
                                Box(Modifier.width(if (phone) 120.dp else 150.dp)) {
                                    SeriesCard(
                                        series = s,
                                        onClick = { gated(s.name) { onSeriesClick(s.id) } },
                                        onFavoriteClick = { viewModel.toggleSeriesFavorite(s) }
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        // The dialog is placed in the outer Box after the Column, so it draws on top of the lists.
        if (pendingAdult != null) {
            ParentalPinDialog(
                title = "Controle parental",
                message = "Digite a senha para abrir conteúdo adulto.",
                errorMessage = pinError,
                onDismiss = { pendingAdult = null },
                onConfirm = { pin, _ ->
                    scope.launch {
                        // unlockParental suspends, so the check runs in the screen's coroutine
                        // scope. If the screen leaves composition, that scope is cancelled and the
                        // parked action never runs.
                        if (viewModel.unlockParental(pin)) {
                            // The action is read and the state cleared before the action runs, so
                            // the dialog closes even if the action navigates away. A later confirm
                            // then finds null and does nothing.
                            val action = pendingAdult
                            pendingAdult = null
                            action?.invoke()
                        } else {
                            // A wrong PIN leaves pendingAdult set, so the dialog stays open and
                            // shows this error.
                            pinError = "Senha incorreta"
                        }
                    }
                }
            )
        }
    }
}

/**
 * Bold white heading placed above each non-empty section of the favourites list.
 */
@Composable
private fun SectionTitle(title: String) {
    Text(title, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
}
