/*
 * Lays out the movie catalogue: a category sidebar with a search field on the left and a poster
 * grid on the right, both driven by MoviesViewModel's state flows. The movie and category click
 * handlers get the same three remembered holders (showPin, pinError, pendingAdult) that gated and
 * gatedCategory write, the PIN dialog reads and submitPin takes. An action parked while the PIN is
 * asked therefore waits until the dialog is confirmed or dismissed. The search text only filters
 * the movies already loaded, by name.
 */
package com.belbenix.adultplayer.presentation.movies

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.belbenix.adultplayer.core.ui.ParentalPinDialog
import com.belbenix.adultplayer.core.ui.UiState
import com.belbenix.adultplayer.core.ui.catalogSidebar
import com.belbenix.adultplayer.core.ui.isPhoneLayout
import com.belbenix.adultplayer.domain.model.Movie
import com.belbenix.adultplayer.presentation.series.PosterCard
import com.belbenix.adultplayer.ui.theme.skyBlackBackground
import com.belbenix.adultplayer.ui.theme.skyRed
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun MoviesScreen(
    onMovieClick: (Int) -> Unit,
    onPlayerPause: () -> Unit = {},
    viewModel: MoviesViewModel = hiltViewModel()
) {
    // Keyed on Unit, so onPlayerPause runs once when the screen first composes, not on each
    // recomposition.
    LaunchedEffect(Unit) { onPlayerPause() }

    // Each flow is collected as Compose state, so a new emission recomposes the parts that read
    // it.
    val categoriesState by viewModel.categoriesState.collectAsState()
    val moviesState by viewModel.moviesState.collectAsState()
    // Kept as a State rather than read through by, so the value is read where CategoryItemContent
    // uses it, not here.
    val selectedCategoryId = viewModel.selectedCategoryId.collectAsState()
    val searchQuery by viewModel.searchQuery.collectAsState()

    // Passed to CategoryItemContent; focus is requested on it once the categories first load.
    val firstCategoryFocus = remember { FocusRequester() }
    // Remembered flag, so only the first Success moves focus, not later changes of the category
    // state.
    var focusRequested by remember { mutableStateOf(false) }
    // Tied to this composition; coroutines launched from the PIN dialog are cancelled when the
    // screen leaves.
    val scope = rememberCoroutineScope()

    // Whether the parental PIN dialog is shown; gated and gatedCategory set it to true.
    val showPin = remember { mutableStateOf(false) }
    // Error text shown in the dialog; each gate clears it when it opens the dialog.
    val pinError = remember { mutableStateOf<String?>(null) }
    // The action parked until the PIN is accepted; null when nothing is waiting.
    val pendingAdult = remember { mutableStateOf<(() -> Unit)?>(null) }

    // Keyed on Unit, so leaveAdultIfLocked runs once on entry, and the returned
    // LeaveAdultOnDispose is disposed when the screen leaves composition.
    DisposableEffect(Unit) {
        viewModel.leaveAdultIfLocked()
        LeaveAdultOnDispose(viewModel)
    }
    // Picks the narrower 150dp sidebar on phones and 250dp otherwise.
    val phone = isPhoneLayout()

    // Foca a primeira categoria assim que a lista carrega
    LaunchedEffect(categoriesState) {
        if (!focusRequested && categoriesState is UiState.Success) {
            focusRequested = true
            // A short wait so the first category item can be composed before focus is asked for.
            delay(120)
            // requestFocus throws if the requester is not attached to a composed node, for example
            // when the list is empty; runCatching drops that.
            runCatching { firstCategoryFocus.requestFocus() }
        }
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Row(modifier = Modifier.fillMaxSize().background(skyBlackBackground)) {
            // Barra de categorias (esquerda)
            Column(
                modifier = Modifier
                    .width(if (phone) 150.dp else 250.dp)
                    .fillMaxHeight()
                    .catalogSidebar()
                    .statusBarsPadding()
                    .padding(top = 20.dp),
            ) {
                Text(
                    text = "Filmes",
                    modifier = Modifier.padding(16.dp),
                    color = skyRed,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 0.6.sp,
                )
                // Each keystroke goes to the view model, and the grid below filters by the new
                // text.
                OutlinedTextField(
                    value = searchQuery,
                    onValueChange = viewModel::onSearchQueryChange,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp, vertical = 4.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .focusProperties { canFocus = false },
                    placeholder = { Text("Buscar...") },
                    leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                    singleLine = true,
                    shape = RoundedCornerShape(14.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = Color.White,
                        unfocusedTextColor = Color.White,
                        focusedContainerColor = Color.Black.copy(alpha = 0.35f),
                        unfocusedContainerColor = Color.Black.copy(alpha = 0.28f),
                        focusedBorderColor = skyRed,
                        unfocusedBorderColor = Color.White.copy(alpha = 0.18f),
                    ),
                )
                Spacer(modifier = Modifier.height(8.dp))

                // Loading shows a spinner, Success a lazy list and Error the message; any other
                // state draws nothing.
                when (val state = categoriesState) {
                    is UiState.Loading -> CenteredBox { CircularProgressIndicator() }
                    is UiState.Success -> {
                        // Built once per composition and called for each index, carrying the
                        // shared PIN holders so a category pick can be gated.
                        val content = CategoryItemContent(
                            state.data, state, viewModel, firstCategoryFocus, selectedCategoryId,
                            pendingAdult, pinError, showPin,
                        )
                        LazyColumn {
                            // Keys come from each category's id through LazyItemKey;
                            // LazyDefaultContentType returns null for every item, so all rows
                            // share one content type.
                            items(
                                count = state.data.size,
                                key = LazyItemKey({ it.id }, state.data),
                                contentType = LazyItemContentType(LazyDefaultContentType(), state.data),
                            ) { index -> content(this, index) }
                        }
                    }
                    is UiState.Error -> Text(state.message, Modifier.padding(16.dp), color = Color.White)
                    else -> {}
                }
            }

            // Grade de filmes (direita)
            Column(modifier = Modifier.weight(1f).padding(16.dp)) {
                // Loading and Empty show centred content and Success the grid; any other state
                // leaves the column blank.
                when (val state = moviesState) {
                    is UiState.Loading -> CenteredBox { CircularProgressIndicator() }
                    is UiState.Success -> {
                        // Case-insensitive substring match on the name: the query "ab" keeps "Cab"
                        // and "Abe" but not "Bad". An empty query keeps the list as it is.
                        val filteredMovies = if (searchQuery.isEmpty()) state.data
                            else state.data.filter { it.name.contains(searchQuery, ignoreCase = true) }
                        // Reached when no loaded movie matches the query, or when Success carries
                        // an empty list.
                        if (filteredMovies.isEmpty()) {
                            CenteredBox { Text("Nenhum filme encontrado", color = Color.White) }
                        } else {
                            // Adaptive columns are at least 150dp wide: with 16dp spacing, 700dp
                            // fits (700+16)/(150+16) = 4 columns.
                            LazyVerticalGrid(
                                columns = GridCells.Adaptive(minSize = 150.dp),
                                verticalArrangement = Arrangement.spacedBy(16.dp),
                                horizontalArrangement = Arrangement.spacedBy(16.dp),
                            ) {
                                // Movie ids must be unique in the filtered list, since a lazy grid
                                // rejects duplicate keys.
                                items(
                                    count = filteredMovies.size,
                                    key = { filteredMovies[it].id },
                                    contentType = GridItemContentType(GridDefaultContentType(), filteredMovies),
                                ) { index ->
                                    val movie = filteredMovies[index]
                                    // The click goes through MovieClickAction with the PIN
                                    // holders, and the heart goes through ToggleFavoriteAction.
                                    MovieCard(
                                        movie = movie,
                                        onClick = MovieClickAction(movie, viewModel, onMovieClick, pendingAdult, pinError, showPin),
                                        onFavoriteClick = ToggleFavoriteAction(viewModel, movie),
                                    )
                                }
                            }
                        }
                    }
                    is UiState.Empty -> CenteredBox { Text("Nenhum filme nesta categoria", color = Color.White) }
                    else -> {}
                }
            }
        }

        if (showPin.value) {
            // Dismissing clears pendingAdult, so a later accepted PIN cannot run an action the
            // user abandoned. Confirm ignores its second argument and runs submitPin in the
            // screen's scope.
            ParentalPinDialog(
                title = "Controle parental",
                message = "Digite a senha para abrir conteúdo adulto.",
                errorMessage = pinError.value,
                onDismiss = {
                    showPin.value = false
                    pendingAdult.value = null
                },
                onConfirm = { pin, _ ->
                    scope.launch { submitPin(viewModel, pin, showPin, pendingAdult, pinError) }
                },
            )
        }
    }
}

/**
 * Fills the space it is given and centres its content; used for spinners and empty messages.
 */
@Composable
private fun CenteredBox(content: @Composable () -> Unit) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { content() }
}

// Runs the action at once when needsPin is false for the given texts. Otherwise it parks the
// action until the PIN is entered and clears any error left from an earlier attempt.
internal fun gated(
    viewModel: MoviesViewModel,
    pendingAdult: MutableState<(() -> Unit)?>,
    pinError: MutableState<String?>,
    showPin: MutableState<Boolean>,
    texts: Array<out String?>,
    action: () -> Unit,
) {
    // The texts are spread into needsPin as varargs. When no PIN is needed, the action runs at
    // once and no state is touched.
    if (!viewModel.needsPin(*texts)) action() else {
        pendingAdult.value = action
        // Cleared so the dialog does not show the error from an earlier failed attempt.
        pinError.value = null
        showPin.value = true
    }
}

// Same flow as gated, but adult categories always ask for the PIN (needsCategoryPin).
internal fun gatedCategory(
    viewModel: MoviesViewModel,
    pendingAdult: MutableState<(() -> Unit)?>,
    pinError: MutableState<String?>,
    showPin: MutableState<Boolean>,
    categoryName: String,
    action: () -> Unit,
) {
    // Writes the same three holders as gated; only the check differs.
    if (!viewModel.needsCategoryPin(categoryName)) action() else {
        pendingAdult.value = action
        pinError.value = null
        showPin.value = true
    }
}

/**
 * Maps a Movie onto PosterCard's positional arguments: logo, name, rating, favourite flag and both
 * callbacks.
 */
@Composable
fun MovieCard(
    movie: Movie,
    onClick: () -> Unit,
    onFavoriteClick: () -> Unit,
) = PosterCard(movie.logo, movie.name, movie.rating, movie.isFavorite, onClick, onFavoriteClick)
