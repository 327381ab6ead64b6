/*
 * Lists the day's football matches in two panes: a sidebar of competition chips built from the
 * loaded matches, and a list of match rows filtered by the chosen competition. FootballScreen
 * collects three flows from FootballViewModel: matches, error and the selected competition. A chip
 * click calls selectCompetition, which changes the selected flow, so the list is filtered again
 * when the screen recomposes. A click on a row that is live, at half time or finished goes to
 * openMatch with a callback that runs onOpenedLive, while a click on a scheduled row does nothing.
 * ChampionshipMatchRow draws each match with its competition, both teams, a status badge and up to
 * three channel names.
 */
package com.belbenix.adultplayer.presentation.football

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.belbenix.adultplayer.core.ui.catalogSidebar
import com.belbenix.adultplayer.core.ui.dpadFocusable
import com.belbenix.adultplayer.core.ui.glassTile
import com.belbenix.adultplayer.core.ui.isPhoneLayout
import com.belbenix.adultplayer.domain.model.Match
import com.belbenix.adultplayer.domain.model.MatchStatus
import com.belbenix.adultplayer.ui.theme.skyBlackBackground as SkyBlackBackground
import com.belbenix.adultplayer.ui.theme.skyGrayDark as SkyGrayDark
import com.belbenix.adultplayer.ui.theme.skyRed as SkyRed

@Composable
fun FootballScreen(
    onBack: () -> Unit,
    onOpenedLive: () -> Unit,
    viewModel: FootballViewModel = hiltViewModel(),
) {
    val matches by viewModel.matches.collectAsState()
    val error by viewModel.error.collectAsState()
    val selected by viewModel.selectedCompetition.collectAsState()
    // Keyed on matches, so the list is rebuilt only when the match list changes. Each name is
    // trimmed, null or blank names are dropped, and distinctBy keeps the first pair for each name,
    // in the order of first appearance. For example, " Serie A" with logo A, then "Serie A" with
    // logo B, then null gives one entry, ("Serie A", A).
    val competitions = remember(matches) {
        matches.mapNotNull { m ->
            val n = m.competition?.trim().orEmpty()
            if (n.isBlank()) null else n to m.competitionLogo
        }.distinctBy { it.first }
    }
    val phone = isPhoneLayout()
    // Names are compared trimmed, as the chips show them.
    val filtered = if (selected == "TODOS") matches
    else matches.filter { it.competition?.trim() == selected }

    // Status-bar padding is added only in the phone layout; otherwise Modifier adds nothing to the
    // chain.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color(0xFF120406), SkyBlackBackground)))
            .then(if (phone) Modifier.statusBarsPadding() else Modifier),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.padding(start = 8.dp, top = 8.dp),
        ) {
            // Both IconButton and dpadFocusable get onBack, so the back action has two entry
            // points on one button.
            IconButton(onClick = onBack, modifier = Modifier.dpadFocusable(cornerRadius = 12.dp, onClick = onBack)) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Voltar", tint = Color.White)
            }
            Text("FUTEBOL", color = SkyRed, fontSize = 22.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.8.sp)
        }
        // A start padding of 56dp is the row's 8dp padding plus the 48dp Material 3 IconButton, so
        // the subtitle lines up under "FUTEBOL".
        Text(
            "Jogos do dia · horário de Brasília",
            color = Color.Gray,
            fontSize = 13.sp,
            modifier = Modifier.padding(start = 56.dp, bottom = 8.dp),
        )
        // The "?: """ only satisfies the type. error is a delegated property, so it can't be
        // smart-cast after the null check, even though the check already rules out null.
        if (!error.isNullOrBlank()) Text(error ?: "", color = SkyRed, modifier = Modifier.padding(8.dp))

        // The sidebar has a fixed width, and the match list takes the remaining width through
        // weight(1f).
        Row(Modifier.fillMaxSize()) {
            val sideW = if (phone) 100.dp else 132.dp
            LazyColumn(
                Modifier
                    .width(sideW)
                    .fillMaxHeight()
                    .catalogSidebar()
                    .padding(vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // This fixed first item selects every match. With allGames set, the chip gets a
                // green circle and a soccer icon instead of a trophy.
                item {
                    CompetitionChip(
                        title = "Todos",
                        logo = null,
                        selected = selected == "TODOS",
                        allGames = true,
                        onClick = { viewModel.selectCompetition("TODOS") },
                    )
                }
                // Keys are competition names, which distinctBy has already made unique. LazyColumn
                // throws on duplicate keys.
                items(competitions.size, key = { competitions[it].first }) { i ->
                    val (name, logo) = competitions[i]
                    CompetitionChip(
                        title = name,
                        logo = logo,
                        selected = selected == name,
                        onClick = { viewModel.selectCompetition(name) },
                    )
                }
            }
            LazyColumn(
                Modifier.weight(1f).padding(horizontal = 12.dp, vertical = 4.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Keys are match ids, so each id must be unique within filtered or LazyColumn
                // throws.
                items(filtered.size, key = { filtered[it].id }) { i ->
                    val match = filtered[i]
                    ChampionshipMatchRow(
                        match = match,
                        onClick = {
                            if (match.status == MatchStatus.LIVE || match.status == MatchStatus.HALF_TIME ||
                                match.status == MatchStatus.FINISHED
                            ) {
                                // Navigation happens only through the callback passed to
                                // openMatch, so openMatch decides whether and when onOpenedLive
                                // runs.
                                viewModel.openMatch(match) { onOpenedLive() }
                            }
                        },
                    )
                }
            }
        }
    }
}

/**
 * The selected chip gets a glowing glass tile, and the others are only clipped. Both branches use
 * a 12dp corner, which matches the cornerRadius given to dpadFocusable.
 */
@Composable
private fun CompetitionChip(
    title: String,
    logo: String?,
    selected: Boolean,
    allGames: Boolean = false,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .width(120.dp)
            .then(
                if (selected) Modifier.glassTile(radius = 12, glow = true)
                else Modifier.clip(RoundedCornerShape(12.dp)),
            )
            .dpadFocusable(cornerRadius = 12.dp, onClick = onClick)
            .padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The 44dp circle shows the logo when it is neither null nor blank. Otherwise it shows an
        // icon: a soccer ball for the all-games chip and a trophy for a competition.
        Box(
            modifier = Modifier
                .size(44.dp)
                .clip(CircleShape)
                .background(if (allGames) Color(0xFF1B5E20) else SkyGrayDark),
            contentAlignment = Alignment.Center,
        ) {
            if (!logo.isNullOrBlank()) {
                AsyncImage(
                    model = logo,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit,
                )
            } else {
                Icon(
                    imageVector = if (allGames) Icons.Filled.SportsSoccer else Icons.Filled.EmojiEvents,
                    contentDescription = null,
                    modifier = Modifier.size(26.dp),
                    tint = Color.White,
                )
            }
        }
        Spacer(Modifier.height(6.dp))
        // Long competition names wrap to two lines and end in an ellipsis after that.
        Text(
            title,
            color = Color.White,
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
fun ChampionshipMatchRow(match: Match, onClick: () -> Unit) {
    // badge pairs the label text with its background colour. The when is used as a value, so it
    // must cover every MatchStatus, and a new status won't compile without a branch. A FINISHED
    // match with a null score reads "ENCERRADO" in gray. A SCHEDULED match whose startTime is "  "
    // fails isNotBlank and falls back to statusLabel.
    val badge = when (match.status) {
        MatchStatus.LIVE, MatchStatus.HALF_TIME -> "AO VIVO" to SkyRed
        MatchStatus.FINISHED -> (match.score ?: "ENCERRADO") to Color.Gray
        MatchStatus.SCHEDULED -> (match.startTime?.takeIf { it.isNotBlank() } ?: match.statusLabel) to Color(0xFF2E7D32)
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .glassTile(radius = 12, glow = false)
            .dpadFocusable(cornerRadius = 12.dp, onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The competition column has a fixed 88dp width. ifBlank { null } turns a blank name into
        // null, so "Campeonato" replaces both null and blank.
        Column(Modifier.width(88.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            val cLogo = match.competitionLogo
            if (!cLogo.isNullOrBlank()) {
                AsyncImage(
                    model = cLogo,
                    contentDescription = null,
                    modifier = Modifier.size(28.dp),
                    contentScale = ContentScale.Fit,
                )
            } else {
                Icon(Icons.Filled.EmojiEvents, null, modifier = Modifier.size(22.dp), tint = Color(0xFFFFC107))
            }
            Text(
                match.competition?.ifBlank { null } ?: "Campeonato",
                color = Color.White,
                fontSize = 10.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                textAlign = TextAlign.Center,
            )
        }
        // Both team names have weight 1f, so they split the width left over by the logos, badge
        // and channel column equally. The home name is aligned to the end so it sits against its
        // logo.
        Text(
            match.homeTeam,
            color = Color.White,
            fontSize = 13.sp,
            modifier = Modifier.weight(1f),
            textAlign = TextAlign.End,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        // Team logos go straight to AsyncImage without the blank check used for the competition
        // logo.
        AsyncImage(
            model = match.homeLogo,
            contentDescription = null,
            modifier = Modifier
                .padding(horizontal = 6.dp)
                .size(32.dp)
                .clip(CircleShape),
            contentScale = ContentScale.Fit,
        )
        // The 88dp minimum width means a short label such as a score still fills 88dp, so the team
        // logos sit at the same x position in every row. Longer labels widen the box.
        Box(
            modifier = Modifier
                .widthIn(min = 88.dp)
                .background(badge.second, RoundedCornerShape(20.dp))
                .padding(horizontal = 10.dp, vertical = 6.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = badge.first,
                color = Color.White,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
        }
        AsyncImage(
            model = match.awayLogo,
            contentDescription = null,
            modifier = Modifier
                .padding(horizontal = 6.dp)
                .size(32.dp)
                .clip(CircleShape),
            contentScale = ContentScale.Fit,
        )
        Text(
            match.awayTeam,
            color = Color.White,
            fontSize = 13.sp,
            modifier = Modifier.weight(1f),
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        Column(
            modifier = Modifier
                .widthIn(min = 72.dp)
                .padding(start = 8.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.End,
        ) {
            // channelNames is used when it is non-empty. Otherwise the single channelName is
            // wrapped in a list, or the list stays empty when that is null. take(3) then limits
            // the output, so five names show only the first three. With no names at all, the
            // column still takes its 72dp minimum width.
            val names = match.channelNames.ifEmpty {
                listOfNotNull(match.channelName)
            }
            names.take(3).forEach { name ->
                Box(
                    modifier = Modifier
                        .shadow(6.dp, RoundedCornerShape(6.dp))
                        .background(Color.Black.copy(alpha = 0.45f), RoundedCornerShape(6.dp))
                        .border(1.dp, Color.White.copy(alpha = 0.14f), RoundedCornerShape(6.dp))
                        .padding(horizontal = 6.dp, vertical = 3.dp),
                ) {
                    // Channel names are held to one line.
                    Text(
                        name,
                        color = Color.White,
                        fontSize = 9.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}
