/*
 * Builds the home screen from HomeViewModel's clock, date, banners, matches, branding and expiry
 * flows, plus the live title and programme that PlayerManager exposes. On first composition it
 * asks PlayerManager to restore the last live channel. The embedded preview attaches a PlayerView
 * to that same player, so the preview needs no player of its own. isPhoneLayout decides the
 * layout: phones stack the preview above the banners and can get a bottom bar, while other screens
 * place the two side by side. Most tiles call the caller's lambdas directly, but logout and match
 * clicks go through the view model first.
 */
package com.belbenix.adultplayer.presentation.home

import android.graphics.Color as AndroidColor
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.belbenix.adultplayer.core.player.PlayerManager
import com.belbenix.adultplayer.core.ui.PhoneBottomBar
import com.belbenix.adultplayer.core.ui.dpadFocusable
import com.belbenix.adultplayer.core.ui.glassTile
import com.belbenix.adultplayer.core.ui.isPhoneLayout
import com.belbenix.adultplayer.domain.model.HomeBanner
import com.belbenix.adultplayer.presentation.football.ChampionshipMatchRow
import com.belbenix.adultplayer.ui.theme.skyBlackBackground
import com.belbenix.adultplayer.ui.theme.skyGrayLight
import com.belbenix.adultplayer.ui.theme.skyRed

/**
 * Clock and date, account expiry, banners, the live preview, today's matches and a button for
 * every area. onBannerClick opens a banner's movie by its catalogue id; onSearchClick opens the
 * search screen. [navController] feeds the phone bottom bar, which shows only when it is given.
 */
@Composable
fun HomeScreen(
    onChannelsClick: () -> Unit,
    onMoviesClick: () -> Unit,
    onSeriesClick: () -> Unit,
    onFavoritesClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onFootballClick: () -> Unit,
    onRetroClick: () -> Unit,
    onSearchClick: () -> Unit,
    onBannerClick: (Int) -> Unit,
    onLivePlayClick: () -> Unit,
    onProfilesClick: () -> Unit,
    onLogoutClick: () -> Unit,
    playerManager: PlayerManager,
    navController: NavController? = null,
    viewModel: HomeViewModel = hiltViewModel()
) {
    val currentTime by viewModel.currentTime.collectAsState()
    val currentDate by viewModel.currentDate.collectAsState()
    val banners by viewModel.banners.collectAsState()
    val matches by viewModel.matches.collectAsState()
    val branding by viewModel.branding.collectAsState()
    // Collected with an initial null, so until the first value arrives the expiry line shows
    // whatever formatExpDate returns for null.
    val expDate by viewModel.expDate.collectAsState(initial = null)
    // The live title and programme come from PlayerManager, the same object whose player the
    // preview shows.
    val liveNowPlaying by playerManager.liveNowPlaying.collectAsState()
    val liveEpg by playerManager.liveEpg.collectAsState()
    val phone = isPhoneLayout()

    // The preview starts with the last live channel watched.
    LaunchedEffect(Unit) { playerManager.restoreLastLive() }

    // Each Triple holds a label, an icon and a click handler, and the tiles are drawn left to
    // right in this order. The list is rebuilt on every recomposition.
    val menu = listOf(
        Triple("TV ao vivo", Icons.Filled.LiveTv, onChannelsClick),
        Triple("Filmes", Icons.Filled.Movie, onMoviesClick),
        Triple("Séries", Icons.Filled.VideoLibrary, onSeriesClick),
        Triple("Favoritos", Icons.Filled.Favorite, onFavoritesClick),
        Triple("Futebol", Icons.Filled.SportsSoccer, onFootballClick),
        Triple("Retro", Icons.Filled.SportsEsports, onRetroClick),
        Triple("Buscar", Icons.Filled.Search, onSearchClick),
        Triple("Perfis", Icons.Filled.Person, onProfilesClick),
        Triple("Configurações", Icons.Filled.Settings, onSettingsClick),
        // The session is cleared before the caller navigates to login.
        Triple("Sair", Icons.AutoMirrored.Filled.Logout, { viewModel.logout(); onLogoutClick() }),
    )

    // The bottom bar appears only when the layout is a phone layout and a navController was passed
    // in.
    Scaffold(
        containerColor = skyBlackBackground,
        bottomBar = { if (phone && navController != null) PhoneBottomBar("home", navController) }
    ) { inner ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Brush.verticalGradient(listOf(Color(0xFF120406), skyBlackBackground, Color.Black)))
                .padding(inner)
                .then(if (phone) Modifier.statusBarsPadding() else Modifier)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp)
        ) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // A blank logo value falls back to the text title, not only a missing one. A
                // weighted spacer then pushes the clock block to the right edge.
                if (branding.logo.isNotBlank()) {
                    AsyncImage(
                        model = branding.logo,
                        contentDescription = null,
                        contentScale = ContentScale.Fit,
                        modifier = Modifier.height(52.dp).widthIn(max = 180.dp)
                    )
                } else {
                    Text("SKY PLAYER", color = skyRed, fontSize = 24.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.8.sp)
                }
                Spacer(Modifier.weight(1f))
                Column(horizontalAlignment = Alignment.End) {
                    Text(currentTime, color = Color.White, fontSize = 30.sp, fontWeight = FontWeight.Bold)
                    Text(currentDate, color = skyGrayLight, fontSize = 12.sp)
                    Text("Vencimento: ${viewModel.formatExpDate(expDate)}", color = skyGrayLight, fontSize = 12.sp)
                }
            }

            // On phones the preview fills the width and the banners follow below it. Elsewhere the
            // two share a row with weights 1 and 1.4. For example, a 1000 dp row minus the 16 dp
            // gap leaves 984 dp, giving about 410 dp to the preview and 574 dp to the banners.
            if (phone) {
                LivePreview(playerManager, liveNowPlaying?.title, liveEpg, onLivePlayClick, Modifier.fillMaxWidth())
                BannerRow(banners, onBannerClick)
            } else {
                Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    LivePreview(playerManager, liveNowPlaying?.title, liveEpg, onLivePlayClick, Modifier.weight(1f))
                    // BannerRow is wrapped in a Box because weight is a RowScope modifier and
                    // BannerRow accepts no modifier.
                    Box(Modifier.weight(1.4f)) { BannerRow(banners, onBannerClick) }
                }
            }

            // The menu row scrolls sideways with its own scroll state, inside the vertically
            // scrolling column.
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                menu.forEach { (label, icon, onClick) -> MenuTile(label, icon, onClick) }
            }

            // The whole section, heading included, is left out when the list of matches is empty.
            if (matches.isNotEmpty()) {
                Text("JOGOS DE HOJE", color = skyRed, fontSize = 16.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.6.sp)
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // onLivePlayClick is handed to openMatch as a callback rather than called
                    // here, so whether and when the live player opens is up to the view model.
                    matches.forEach { match ->
                        ChampionshipMatchRow(match = match, onClick = { viewModel.openMatch(match) { onLivePlayClick() } })
                    }
                }
            }
        }
    }
}

/** What the shared player plays live, with its programme; a click opens it fullscreen. */
@Composable
private fun LivePreview(
    playerManager: PlayerManager,
    title: String?,
    epg: String,
    onClick: () -> Unit,
    modifier: Modifier
) {
    // Takes the caller's modifier and fixes a 16:9 ratio. For example, a full-width phone preview
    // 360 dp wide is about 202 dp high.
    Box(
        modifier = modifier
            .aspectRatio(16f / 9f)
            .clip(RoundedCornerShape(16.dp))
            .background(Color.Black)
            .border(1.dp, Color.White.copy(alpha = 0.12f), RoundedCornerShape(16.dp))
            .dpadFocusable(cornerRadius = 16.dp, fillOnFocus = false, onClick = onClick)
    ) {
        // factory runs once per view and sets up a PlayerView without controls that fits the video
        // and keeps the last frame when the player resets. update reassigns the player on each
        // recomposition, so the view follows whatever player PlayerManager currently holds.
        AndroidView(
            factory = { ctx -> PlayerView(ctx).apply { player = playerManager.player; useController = false; resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT; setShutterBackgroundColor(AndroidColor.BLACK); setKeepContentOnPlayerReset(true) } },
            modifier = Modifier.fillMaxSize(),
            update = { it.player = playerManager.player }
        )
        // The caption sits at the bottom on a gradient from transparent to near-black, so the
        // white text stays readable over the video.
        Column(
            Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.88f))))
                .padding(12.dp)
        ) {
            // A null title means nothing is playing live, and a blank programme string hides the
            // second line.
            Text(title ?: "Nenhum canal ao vivo", color = Color.White, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (epg.isNotBlank()) Text(epg, color = Color(0xFFFFC107), fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}

/** Up to five banners; one built from a catalogue movie opens its details. */
@Composable
private fun BannerRow(banners: List<HomeBanner>, onMovieClick: (Int) -> Unit) {
    LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp), contentPadding = PaddingValues(end = 4.dp)) {
        // Only the first five banners are shown. The items have no keys, so they are tracked by
        // position. A click calls onMovieClick only when the banner has a movieId; otherwise it
        // does nothing.
        items(banners.take(5)) { banner ->
            Box(
                modifier = Modifier
                    .height(200.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(Color.Black)
                    .dpadFocusable(cornerRadius = 14.dp, fillOnFocus = false, onClick = { banner.movieId?.let(onMovieClick) })
            ) {
                // FillHeight scales each picture to the 200 dp tile height, while the image's
                // width is held between 130 and 420 dp.
                AsyncImage(
                    model = banner.imageUrl,
                    contentDescription = banner.title,
                    contentScale = ContentScale.FillHeight,
                    modifier = Modifier.height(200.dp).widthIn(min = 130.dp, max = 420.dp)
                )
                // The title strip is drawn only for a non-blank title, over the bottom-left corner
                // of the image.
                if (banner.title.isNotBlank()) {
                    Text(
                        banner.title,
                        color = Color.White,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .background(Color.Black.copy(alpha = 0.6f))
                            .padding(horizontal = 8.dp, vertical = 4.dp)
                    )
                }
            }
        }
    }
}

/**
 * Every tile has a fixed 118 dp width, so all menu entries line up evenly, and a label too long
 * for one line is cut with an ellipsis.
 */
@Composable
private fun MenuTile(label: String, icon: ImageVector, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .width(118.dp)
            .glassTile(radius = 14)
            .dpadFocusable(cornerRadius = 14.dp, onClick = onClick)
            .padding(vertical = 16.dp, horizontal = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(icon, contentDescription = null, tint = Color.White, modifier = Modifier.size(34.dp))
        Spacer(Modifier.height(8.dp))
        Text(label, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
