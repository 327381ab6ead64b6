/*
 * Renders the live-channel browser, with a category sidebar on the left and a centre column
 * holding an embedded preview player above the channel list. ChannelsScreen collects the view
 * model's state flows and passes them down to CategoryItem and ChannelItem. Taps on either kind of
 * row go through gatedCategory or gated, which run the action at once or park it in pendingAdult
 * and raise the PIN dialog. The dialog and those two helpers share three MutableState holders, so
 * a parked action stays in place until the dialog is confirmed or dismissed. Full-screen playback
 * starts only through onNavigateToPlayer, and only once a channel and a non-blank stream URL are
 * both present.
 */
package com.belbenix.adultplayer.presentation.channels

import android.graphics.Color as AndroidColor
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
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
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import coil.compose.AsyncImage
import com.belbenix.adultplayer.core.player.PlayerManager
import com.belbenix.adultplayer.core.ui.catalogSidebar
import com.belbenix.adultplayer.core.ui.dpadFocusable
import com.belbenix.adultplayer.core.ui.glassTile
import com.belbenix.adultplayer.core.ui.isPhoneLayout
import com.belbenix.adultplayer.core.ui.ParentalPinDialog
import com.belbenix.adultplayer.core.ui.UiState
import com.belbenix.adultplayer.domain.model.Category
import com.belbenix.adultplayer.domain.model.Channel
import com.belbenix.adultplayer.ui.theme.skyBlackBackground
import com.belbenix.adultplayer.ui.theme.skyGrayLight
import com.belbenix.adultplayer.ui.theme.skyRed
import kotlinx.coroutines.launch

/**
 * Each recomposition binds the embedded PlayerView to whatever playerManager.player returns. The
 * view model comes from Hilt unless a caller passes one.
 */
@Composable
fun ChannelsScreen(
    onNavigateToPlayer: (streamUrl: String, channelName: String, channelId: Int, categoryId: String) -> Unit,
    viewModel: ChannelsViewModel = hiltViewModel(),
    playerManager: PlayerManager
) {
    val categoriesResult by viewModel.categoriesState.collectAsState()
    val channelsResult by viewModel.channelsState.collectAsState()
    val selectedCategoryId by viewModel.selectedCategoryId.collectAsState()
    // currentStreamUrl and currentChannel are kept as State holders as well as delegated values,
    // so PlayChannelClick receives the holders rather than values captured at composition time.
    val streamUrlState = viewModel.currentStreamUrl.collectAsState()
    val streamUrl by streamUrlState
    val currentChannelState = viewModel.currentChannel.collectAsState()
    val currentChannel by currentChannelState
    val currentEpgTitle by viewModel.currentEpgTitle.collectAsState()
    val lifecycleOwner = LocalLifecycleOwner.current
    val scope = rememberCoroutineScope()

    // The dialog state lives in the composition, not the view model. pendingAdult holds the action
    // to run after a correct PIN, and pinError holds the dialog's message, or null when there is
    // none.
    val showPin = remember { mutableStateOf(false) }
    val pinError = remember { mutableStateOf<String?>(null) }
    val pendingAdult = remember { mutableStateOf<(() -> Unit)?>(null) }
    // Looks the name up in the loaded category list. It yields null while categories are loading
    // or have failed, or when no id matches, and that null is then passed on as one of the PIN
    // signals.
    val categoryName = { id: String ->
        (categoriesResult as? UiState.Success<List<Category>>)?.data?.firstOrNull { it.id == id }?.name
    }

    // Keyed on Unit, so leaveAdultIfLocked runs once when the screen enters composition and once
    // when it leaves, not on every recomposition.
    DisposableEffect(Unit) {
        viewModel.leaveAdultIfLocked()
        onDispose { viewModel.leaveAdultIfLocked() }
    }
    // resumePreview is called on each ON_RESUME. Keying on lifecycleOwner re-registers the
    // observer if the owner changes, and onDispose removes the old observer so it does not outlive
    // the screen.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) viewModel.resumePreview()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Shared by the tap on the preview and by the full-screen button. It does nothing when no
    // channel is selected or when the URL is null or blank.
    val playCurrent: () -> Unit = {
        val ch = currentChannel
        val url = streamUrl
        if (ch != null && !url.isNullOrBlank()) onNavigateToPlayer(url, ch.name, ch.id, ch.categoryId)
    }
    // Phone layouts get a 150 dp sidebar instead of 250 dp.
    val phone = isPhoneLayout()

    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Row(Modifier.fillMaxSize().background(skyBlackBackground), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
            // Menu lateral de categorias
            Column(
                Modifier
                    .width(if (phone) 150.dp else 250.dp)
                    .fillMaxHeight()
                    .catalogSidebar()
                    .statusBarsPadding()
                    .padding(top = 20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    "Categorias",
                    modifier = Modifier.padding(16.dp),
                    color = skyRed,
                    fontWeight = FontWeight.Bold,
                    fontSize = 22.sp,
                    letterSpacing = 0.6.sp
                )
                // Only Success shows rows and only Loading shows a spinner. Every other state
                // leaves the sidebar empty below the heading.
                when (val res = categoriesResult) {
                    is UiState.Success -> LazyColumn {
                        // Lazy keys must be unique, so duplicate category ids would be rejected.
                        // The gate checks only the category name, and selectCategory runs either
                        // at once or after the PIN.
                        items(res.data, key = { it.id }) { cat ->
                            CategoryItem(category = cat, isSelected = cat.id == selectedCategoryId, onClick = { gatedCategory(viewModel, pendingAdult, pinError, showPin, cat.name) { viewModel.selectCategory(cat.id) } })
                        }
                    }
                    is UiState.Loading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally), color = skyRed)
                    else -> {}
                }
            }

            // Coluna central: player acima, lista abaixo
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // The preview box and the list box both take weight 1f, so they split the centre
                // column's height evenly. The shadow is applied before clip so that the rounded
                // clip does not cut it away.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(12.dp)
                        .shadow(elevation = 20.dp, shape = RoundedCornerShape(16.dp), ambientColor = Color.Black.copy(alpha = 0.55f), spotColor = skyRed.copy(alpha = 0.16f))
                        .clip(RoundedCornerShape(16.dp))
                        .background(Color.Black)
                        .border(1.dp, Color.White.copy(alpha = 0.12f), RoundedCornerShape(16.dp))
                ) {
                    // factory sets the fixed options once per view: no on-screen controller,
                    // fit-inside scaling, a black shutter, and the last frame kept when the player
                    // resets. update re-binds the player on recomposition so a new
                    // playerManager.player is picked up.
                    AndroidView(
                        factory = { ctx -> PlayerView(ctx).apply { player = playerManager.player; useController = false; resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT; setShutterBackgroundColor(AndroidColor.BLACK); setKeepContentOnPlayerReset(true) } },
                        modifier = Modifier.fillMaxSize().clickable(onClick = playCurrent),
                        update = { it.player = playerManager.player; it.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT }
                    )
                    // The button and a tap on the video both call playCurrent, so both open the
                    // same full-screen target.
                    IconButton(onClick = playCurrent, modifier = Modifier.align(Alignment.TopEnd).padding(8.dp)) { Icon(Icons.Default.Fullscreen, "Tela cheia", tint = Color.White) }
                    Column(
                        Modifier.align(Alignment.BottomStart).fillMaxWidth().background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.88f)))).padding(14.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Shows a prompt until a channel is selected.
                        Text(currentChannel?.name ?: "Selecione um canal", color = Color.White, fontWeight = FontWeight.Bold)
                        // The EPG line appears only for a non-blank title and is cut to one line
                        // with an ellipsis.
                        if (currentEpgTitle.isNotBlank()) Text(currentEpgTitle, color = Color(0xFFFFC107), fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                }

                // Takes the other half of the centre column. Loading is centred here, while other
                // non-Success states leave the box blank.
                Box(Modifier.fillMaxWidth().weight(1f).padding(horizontal = 12.dp, vertical = 4.dp)) {
                    when (val res = channelsResult) {
                        is UiState.Success -> LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            // A row counts as playing only when its id matches the current channel
                            // and a stream URL is set. For example, with currentChannel id 7 and
                            // streamUrl null, row 7 is not marked as playing. With no current
                            // channel, no row is marked.
                            items(res.data, key = { it.id }) { ch ->
                                val isCurrent = ch.id == currentChannel?.id && streamUrl != null
                                // On the playing row the live EPG title wins. If that title is
                                // blank, the row falls back to the channel's own currentProgram.
                                // The PIN check reads the tapped row's own programme.
                                val program = if (isCurrent) currentEpgTitle.ifBlank { ch.currentProgram } else ch.currentProgram
                                // The PIN signals are the channel name, its category name (which
                                // may be null) and the program shown on this row. PlayChannelClick
                                // is the action that either runs at once or waits for the PIN.
                                // Toggling a favourite is never gated.
                                ChannelItem(channel = ch, programName = program, isPlaying = isCurrent, onClick = {
                                    val cat = categoryName(ch.categoryId)
                                    gated(viewModel, pendingAdult, pinError, showPin, arrayOf(ch.name, cat, program), PlayChannelClick(ch, onNavigateToPlayer, viewModel, currentChannelState, streamUrlState))
                                }, onFavoriteClick = { viewModel.toggleFavorite(ch) })
                            }
                        }
                        is UiState.Loading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = skyRed)
                        else -> {}
                    }
                }
            }
        }
        // Dismissing clears the parked action so that a later correct PIN cannot run a stale one.
        // onConfirm ignores its second argument and launches the check in the screen's scope, so
        // the check is cancelled if the screen leaves composition.
        if (showPin.value) {
            ParentalPinDialog(
                title = "Controle parental",
                message = "Digite a senha para abrir conteúdo adulto.",
                errorMessage = pinError.value,
                onDismiss = { showPin.value = false; pendingAdult.value = null },
                onConfirm = { pin, _ -> scope.launch { UnlockParentalCheck(viewModel, pin, showPin, pendingAdult, pinError).invoke() } }
            )
        }
    }
}

/**
 * The signals are spread into needsPin as varargs. When it returns true, the action is parked, any
 * earlier error is cleared and the dialog opens. Otherwise the action runs at once. A second gated
 * tap made while the dialog is open replaces the parked action.
 */
internal fun gated(
    viewModel: ChannelsViewModel,
    pendingAdult: MutableState<(() -> Unit)?>,
    pinError: MutableState<String?>,
    showPin: MutableState<Boolean>,
    signals: Array<out String?>,
    action: () -> Unit,
) {
    if (viewModel.needsPin(*signals)) { pendingAdult.value = action; pinError.value = null; showPin.value = true } else action()
}

/**
 * Same flow as gated, but the only signal is one category name checked through needsCategoryPin.
 */
internal fun gatedCategory(
    viewModel: ChannelsViewModel,
    pendingAdult: MutableState<(() -> Unit)?>,
    pinError: MutableState<String?>,
    showPin: MutableState<Boolean>,
    name: String,
    action: () -> Unit,
) {
    if (viewModel.needsCategoryPin(name)) { pendingAdult.value = action; pinError.value = null; showPin.value = true } else action()
}

/**
 * The selected row gets the highlighted glassTile. Unselected rows are only clipped to the same 12
 * dp corner, which matches the radius given to dpadFocusable.
 */
@Composable
fun CategoryItem(
    category: Category,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 3.dp)
            .then(if (isSelected) Modifier.glassTile(12, true) else Modifier.clip(RoundedCornerShape(12.dp)))
            .dpadFocusable(cornerRadius = 12.dp, onClick = onClick)
    ) {
        Text(
            text = category.name,
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
            color = Color.White,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
            fontSize = 14.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * programName defaults to channel.currentProgram, so a caller that omits it shows the channel's
 * own program. isPlaying turns on the tile highlight.
 */
@Composable
fun ChannelItem(
    channel: Channel,
    programName: String? = channel.currentProgram,
    isPlaying: Boolean = false,
    onClick: () -> Unit,
    onFavoriteClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(74.dp)
            .glassTile(12, isPlaying)
            .dpadFocusable(cornerRadius = 12.dp, onClick = onClick)
            .padding(8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The logo has no content description and is fitted inside a 52 dp black box, so logos
        // with any aspect ratio keep their shape.
        AsyncImage(
            model = channel.logo,
            contentDescription = null,
            modifier = Modifier
                .size(52.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(Color.Black),
            contentScale = ContentScale.Fit
        )
        Spacer(modifier = Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(
                text = channel.name,
                color = Color.White,
                fontWeight = FontWeight.Bold,
                fontSize = 16.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // A null or blank program shows a placeholder in gray, and a real program shows in
            // red.
            Text(
                text = programName?.takeIf { it.isNotBlank() } ?: "Sem informações",
                color = if (programName.isNullOrBlank()) skyGrayLight else skyRed,
                fontSize = 12.sp,
                maxLines = 1
            )
        }
        // The favourite button cannot take focus, so D-pad navigation stops only on the row
        // itself. Touch taps still reach onFavoriteClick.
        IconButton(onClick = onFavoriteClick, modifier = Modifier.focusProperties { canFocus = false }) {
            Icon(if (channel.isFavorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder, null, tint = if (channel.isFavorite) skyRed else Color.White)
        }
    }
}
