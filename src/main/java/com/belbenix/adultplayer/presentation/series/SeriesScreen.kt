/*
 * Shows a two-pane series catalog: a category sidebar with a search field on the left and a poster
 * grid on the right, both driven by flows collected from SeriesViewModel. Opening adult content
 * goes through a PIN gate: gated and gatedCategory either run an action at once or park it in
 * pendingAdult and raise showPin. The dialog's confirm then launches submitPin in the screen's
 * coroutine scope. The three PIN MutableState holders are passed as objects to the helpers, the
 * dialog and submitPin, so a write from any of them recomposes the screen. Search filters the
 * loaded series locally by name, and PosterCard draws each grid tile.
 */
package com.belbenix.adultplayer.presentation.series

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.belbenix.adultplayer.core.ui.ParentalPinDialog
import com.belbenix.adultplayer.core.ui.UiState
import com.belbenix.adultplayer.core.ui.catalogSidebar
import com.belbenix.adultplayer.core.ui.dpadFocusable
import com.belbenix.adultplayer.core.ui.glassTile
import com.belbenix.adultplayer.core.ui.isPhoneLayout
import com.belbenix.adultplayer.domain.model.Category
import com.belbenix.adultplayer.domain.model.Series
import com.belbenix.adultplayer.ui.theme.skyBlackBackground
import com.belbenix.adultplayer.ui.theme.skyGrayLight
import com.belbenix.adultplayer.ui.theme.skyRed
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * onNavigateToDetails is handed to SeriesItemClick for each card, and onEnter is called from a
 * Unit-keyed effect.
 */
@Composable
fun SeriesScreen(
    onNavigateToDetails: (Int) -> Unit,
    onEnter: () -> Unit = {},
    viewModel: SeriesViewModel = hiltViewModel()
) {
    // Keyed on Unit, so this runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { onEnter() }

    val categoriesState by viewModel.categoriesState.collectAsState()
    val seriesState by viewModel.seriesState.collectAsState()
    // Kept as a State object rather than unwrapped with by, because it is passed whole to
    // SeriesCategoryItem.
    val selectedCategoryId = viewModel.selectedCategoryId.collectAsState()
    val searchQuery by viewModel.searchQuery.collectAsState()

    // Handed to SeriesCategoryItem; the categories effect below requests focus on it once.
    val firstCategoryFocus = remember { FocusRequester() }
    // Guards the focus pull so it happens only on the first Success, even though the effect
    // restarts whenever categoriesState changes.
    var focusRequested by remember { mutableStateOf(false) }
    // The scope is tied to this composition, so a PIN check launched from the dialog is cancelled
    // if the screen leaves.
    val scope = rememberCoroutineScope()

    // The states are created as MutableState objects and only then delegated, so the same objects
    // can be shared with the gate helpers while local code uses plain var syntax. pendingAdult
    // holds the action waiting for a correct PIN; null means nothing is waiting.
    val showPinState = remember { mutableStateOf(false) }
    val pinErrorState = remember { mutableStateOf<String?>(null) }
    val pendingAdultState = remember { mutableStateOf<(() -> Unit)?>(null) }
    var showPin by showPinState
    var pinError by pinErrorState
    var pendingAdult by pendingAdultState

    // leaveAdultIfLocked runs as soon as the screen enters. The block must return a
    // DisposableEffectResult, and LeaveAdultOnDispose supplies the work done when the screen
    // leaves composition.
    DisposableEffect(Unit) {
        viewModel.leaveAdultIfLocked()
        LeaveAdultOnDispose(viewModel)
    }
    // Chooses the sidebar width: 150 dp on a phone layout, 250 dp otherwise.
    val phone = isPhoneLayout()

    // Foca a primeira categoria assim que a lista carrega
    LaunchedEffect(categoriesState) {
        // The 120 ms delay gives the LazyColumn time to compose its first row and attach the
        // requester. runCatching absorbs the exception requestFocus throws if the requester is
        // still unattached.
        if (!focusRequested && categoriesState is UiState.Success) {
            focusRequested = true
            delay(120)
            runCatching { firstCategoryFocus.requestFocus() }
        }
    }

    // The outer Box lets the PIN dialog sit above the two-pane row.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Row(
            modifier =
                Modifier
                    .fillMaxSize()
                    .background(skyBlackBackground),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Barra de categorias (esquerda)
            Column(
                modifier =
                    Modifier
                        .width(if (phone) 150.dp else 250.dp)
                        .fillMaxHeight()
                        .catalogSidebar()
                        .statusBarsPadding()
                        .padding(top = 20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = "Séries",
                    modifier = Modifier.padding(16.dp),
                    color = skyRed,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 0.6.sp,
                )

                // Each keystroke goes to onSearchQueryChange, and the shown text is read back from
                // the searchQuery flow. canFocus = false keeps D-pad navigation from stopping in
                // the field.
                OutlinedTextField(
                    value = searchQuery,
                    onValueChange = viewModel::onSearchQueryChange,
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 10.dp, vertical = 4.dp)
                            .clip(RoundedCornerShape(14.dp))
                            .focusProperties { canFocus = false },
                    placeholder = { Text("Buscar...") },
                    leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                    singleLine = true,
                    shape = RoundedCornerShape(14.dp),
                    colors =
                        OutlinedTextFieldDefaults.colors(
                            focusedTextColor = Color.White,
                            unfocusedTextColor = Color.White,
                            focusedContainerColor = Color.Black.copy(alpha = 0.35f),
                            unfocusedContainerColor = Color.Black.copy(alpha = 0.28f),
                            focusedBorderColor = skyRed,
                            unfocusedBorderColor = Color.White.copy(alpha = 0.18f),
                        ),
                )

                Spacer(modifier = Modifier.height(8.dp))

                // Empty and any other state leave the sidebar below the search field blank.
                when (val state = categoriesState) {
                    is UiState.Loading -> {
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                        }
                    }

                    is UiState.Success -> {
                        // SeriesCategoryItem builds one item-content lambda for this Success
                        // state, and every row reuses it as content(this, index). It receives the
                        // focus requester, the selection and the three PIN state holders.
                        val content = SeriesCategoryItem(
                            state.data, state, viewModel, firstCategoryFocus, selectedCategoryId,
                            pendingAdultState, pinErrorState, showPinState,
                        )
                        LazyColumn {
                            // Rows are keyed by Category.id, so the ids must be unique within the
                            // list because LazyColumn rejects duplicate keys.
                            items(
                                count = state.data.size,
                                key = ItemKeyAt({ (it as Category).id }, state.data),
                                contentType = ItemContentTypeAt(DefaultItemContentType, state.data),
                            ) { index -> content(this, index) }
                        }
                    }

                    is UiState.Error -> {
                        Text(
                            text = state.message,
                            modifier = Modifier.padding(16.dp),
                            color = Color.White,
                        )
                    }

                    else -> {}
                }
            }

            // Grade de séries (direita)
            Column(
                modifier = Modifier.weight(1f).padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The right pane renders from seriesState independently of the sidebar.
                when (val state = seriesState) {
                    is UiState.Loading -> {
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                        }
                    }

                    is UiState.Success -> {
                        // An empty query shows the whole list. Otherwise a case-insensitive
                        // substring match keeps, for example, "Lost in Space" for the query
                        // "lost". The filter is recomputed from the full list on each
                        // recomposition.
                        val filteredSeries =
                            if (searchQuery.isEmpty()) {
                                state.data
                            } else {
                                state.data.filter { series -> series.name.contains(searchQuery, ignoreCase = true) }
                            }

                        // This message means the search matched nothing, unlike the UiState.Empty
                        // branch below, which means the category itself has no series.
                        if (filteredSeries.isEmpty()) {
                            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                                Text(
                                    text = "Nenhuma série encontrada",
                                    modifier = Modifier.align(Alignment.Center),
                                    color = Color.White,
                                )
                            }
                        } else {
                            // Adaptive cells fit as many columns as possible of at least 150 dp.
                            // For example, a 700 dp pane with 16 dp spacing gives
                            // (700+16)/(150+16) = 4 columns, each (700-3×16)/4 = 163 dp wide.
                            LazyVerticalGrid(
                                columns = GridCells.Adaptive(minSize = 150.dp),
                                verticalArrangement = Arrangement.spacedBy(16.dp),
                                horizontalArrangement = Arrangement.spacedBy(16.dp),
                            ) {
                                items(
                                    count = filteredSeries.size,
                                    key = GridItemKeyAt({ (it as Series).id }, filteredSeries),
                                    contentType = GridItemContentTypeAt(GridDefaultItemContentType, filteredSeries),
                                ) { index ->
                                    val series = filteredSeries[index]
                                    // Opening a series goes through the PIN gate by its name and
                                    // category, while toggling a favorite never does.
                                    SeriesCard(
                                        series = series,
                                        onClick = SeriesItemClick(series, viewModel, onNavigateToDetails, pendingAdultState, pinErrorState, showPinState),
                                        onFavoriteClick = FavoriteToggle(viewModel, series),
                                    )
                                }
                            }
                        }
                    }

                    is UiState.Empty -> {
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                            Text(
                                text = "Nenhuma série nesta categoria",
                                modifier = Modifier.align(Alignment.Center),
                                color = Color.White,
                            )
                        }
                    }

                    else -> {}
                }
            }
        }

        // onDismiss also drops the parked action, so a cancelled open never runs later. onConfirm
        // ignores the dialog's second argument and passes only the PIN on to submitPin.
        if (showPin) {
            ParentalPinDialog(
                title = "Controle parental",
                message = "Digite a senha para abrir conteúdo adulto.",
                errorMessage = pinError,
                onDismiss = {
                    showPin = false
                    pendingAdult = null
                },
                onConfirm = { pin, _ ->
                    scope.launch { submitPin(viewModel, pin, showPinState, pendingAdultState, pinErrorState) }
                },
            )
        }
    }
}

// Runs the action at once when needsPin is false for the given names. Otherwise it parks the
// action until unlockParental succeeds and clears any error left from an earlier attempt.
internal fun gated(
    viewModel: SeriesViewModel,
    pendingAdult: MutableState<(() -> Unit)?>,
    pinError: MutableState<String?>,
    showPin: MutableState<Boolean>,
    names: Array<out String?>,
    action: () -> Unit,
) {
    // pinError is cleared so the dialog opens without a message from an earlier try. A second call
    // while the dialog is up replaces the parked action with the newer one.
    if (!viewModel.needsPin(*names)) action() else {
        pendingAdult.value = action
        pinError.value = null
        showPin.value = true
    }
}

/**
 * Parks the action exactly like gated, but the decision comes from needsCategoryPin on a single
 * category name.
 */
internal fun gatedCategory(
    viewModel: SeriesViewModel,
    pendingAdult: MutableState<(() -> Unit)?>,
    pinError: MutableState<String?>,
    showPin: MutableState<Boolean>,
    name: String,
    action: () -> Unit,
) {
    if (!viewModel.needsCategoryPin(name)) action() else {
        pendingAdult.value = action
        pinError.value = null
        showPin.value = true
    }
}

/**
 * The selected row gets a glowing glass tile, and the others are only clipped. dpadFocusable takes
 * the same 12 dp radius so its drawing matches either shape.
 */
@Composable
fun CategoryItem(
    category: Category,
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier =
            modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 3.dp)
                .then(
                    if (isSelected) {
                        // The glass tile carries its own 12 radius, so no separate clip is applied
                        // in this branch.
                        Modifier.glassTile(radius = 12, glow = true)
                    } else {
                        Modifier.clip(RoundedCornerShape(12.dp))
                    },
                ).dpadFocusable(
                    onClick = onClick,
                    cornerRadius = 12.dp,
                ),
        contentAlignment = Alignment.TopStart,
    ) {
        // One line with an ellipsis keeps every row the same height however long the category name
        // is.
        Text(
            text = category.name,
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Maps Series fields positionally onto PosterCard, so the argument order must stay logo, name,
 * rating, isFavorite.
 */
@Composable
fun SeriesCard(
    series: Series,
    onClick: () -> Unit,
    onFavoriteClick: () -> Unit,
) = PosterCard(series.logo, series.name, series.rating, series.isFavorite, onClick, onFavoriteClick)

/** The poster card with its heart, name and rating, as movies and series both show it. */
@Composable
fun PosterCard(
    logo: String,
    name: String,
    rating: String,
    isFavorite: Boolean,
    onClick: () -> Unit,
    onFavoriteClick: () -> Unit,
) {
    // The whole column is the D-pad target, so focus moves from card to card and clicking it runs
    // onClick.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .dpadFocusable(
                    onClick = onClick,
                    cornerRadius = 14.dp,
                ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A 2:3 ratio makes a 163 dp wide card 244.5 dp tall. The shadow comes before the clip so
        // it is drawn outside the rounded box, and the clip comes before the border and background
        // so both follow the rounded corners.
        Box(
            modifier =
                Modifier
                    .aspectRatio(2f / 3f) // proporção 2:3 de pôster
                    .shadow(
                        elevation = 16.dp,
                        shape = RoundedCornerShape(14.dp),
                        ambientColor = Color.Black.copy(alpha = 0.55f),
                        spotColor = skyRed.copy(alpha = 0.12f),
                    ).clip(RoundedCornerShape(14.dp))
                    .border(1.dp, Color.White.copy(alpha = 0.12f), RoundedCornerShape(14.dp))
                    .background(Color.Black),
            contentAlignment = Alignment.TopStart,
        ) {
            // Crop fills the whole 2:3 box and cuts off the edges of images with other
            // proportions.
            AsyncImage(
                model = logo,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )

            // Gradiente inferior
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(48.dp)
                        .align(Alignment.BottomCenter)
                        .background(
                            brush =
                                Brush.verticalGradient(
                                    listOf(
                                        Color.Transparent,
                                        Color.Black
                                            .copy(alpha = 0.7f),
                                    ),
                                ),
                        ),
            )

            // The heart cannot take D-pad focus, so focus skips it. It still responds to direct
            // clicks through onFavoriteClick.
            IconButton(
                onClick = onFavoriteClick,
                modifier = Modifier.align(Alignment.TopEnd).focusProperties { canFocus = false },
            ) {
                // A filled red heart marks a favorite, and a white outline marks a non-favorite.
                Icon(
                    imageVector = if (isFavorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                    contentDescription = null,
                    tint = if (isFavorite) skyRed else Color.White,
                )
            }
        }

        // The name is held to one line, so cards in a row keep their captions aligned.
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = name,
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // The rating string is shown as given after the "Nota: " label, with no formatting.
        Text(
            text = "Nota: $rating",
            color = skyGrayLight,
            fontSize = 12.sp,
        )
    }
}
