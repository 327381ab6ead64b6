/*
 * Shows the retro games exposed by RetroGamesViewModel as a grid of cards and hands a tapped game,
 * with the current Context, to the view model's play. All content comes from the view model's
 * state: a non-blank error appears above the grid, and a non-null downloading game opens a modal
 * progress dialog. The screen never changes that state itself; play and dismissDownload are its
 * only calls into the view model, and onBack is left to the caller.
 */
package com.belbenix.adultplayer.presentation.retro

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.belbenix.adultplayer.ui.theme.skyBlackBackground
import com.belbenix.adultplayer.ui.theme.skyGrayDark
import com.belbenix.adultplayer.ui.theme.skyRed

/**
 * The view model defaults to the Hilt-provided instance, so a caller only has to pass onBack,
 * which the back icon calls.
 */
@Composable
fun RetroGamesScreen(
    onBack: () -> Unit,
    viewModel: RetroGamesViewModel = hiltViewModel()
) {
    // Each new state emission recomposes the grid, the error text and the dialog, which all read
    // this one snapshot.
    val state by viewModel.state.collectAsState()
    // The Context is captured here because the clickable lambda is not composable and cannot read
    // LocalContext itself.
    val context = LocalContext.current
    // Screens 600dp wide or more get five columns, others three; a 411dp phone gets 3 and a 800dp
    // tablet gets 5.
    val columns = if (LocalConfiguration.current.screenWidthDp >= 600) 5 else 3

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(skyBlackBackground)
            .padding(16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(Icons.Default.ArrowBack, contentDescription = "Voltar", tint = Color.White)
            }
            Text(
                "RETRO",
                color = skyRed,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold
            )
        }
        Text(
            "Jogos do painel · SNES, PS1 e Neo Geo",
            color = Color.Gray,
            fontSize = 13.sp,
            modifier = Modifier.padding(start = 56.dp, bottom = 12.dp)
        )

        // Null, empty or whitespace-only errors render nothing, because takeIf turns a blank
        // message into null.
        state.error?.takeIf { it.isNotBlank() }?.let { err ->
            Text(err, color = skyRed, modifier = Modifier.padding(8.dp))
        }

        LazyVerticalGrid(
            columns = GridCells.Fixed(columns),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Keying by id keeps each card's identity when the list changes; the lazy grid
            // requires these ids to be unique and fails on a duplicate key.
            items(
                items = state.games,
                key = { it.id }
            ) { retro ->
                Card(
                    colors = CardDefaults.cardColors(containerColor = skyGrayDark),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(120.dp)
                        .clickable { viewModel.play(retro, context) }
                ) {
                    Column(
                        modifier = Modifier.padding(12.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The format label is the text after the last dot, upper-cased: "game.sfc"
                        // gives "SFC", and an ext with no dot such as "zip" is shown whole as
                        // "ZIP".
                        Text(
                            retro.ext.substringAfterLast('.').uppercase(),
                            color = skyRed,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Text(
                            retro.nome,
                            color = Color.White,
                            fontSize = 13.sp,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.padding(top = 6.dp)
                        )
                    }
                }
            }
        }
    }

    // The dialog stays up while downloading is non-null; onDismissRequest does nothing, so tapping
    // outside or pressing back cannot close it and only OK calls dismissDownload.
    state.downloading?.let { game ->
        AlertDialog(
            onDismissRequest = { },
            confirmButton = {
                TextButton(onClick = { viewModel.dismissDownload() }) { Text("OK") }
            },
            title = { Text("Baixando ${game.nome}") },
            text = {
                Column {
                    Text("Preparando ROM para o emulador…", color = Color.White)
                    Box(modifier = Modifier.padding(top = 16.dp)) {
                        // Progress is passed as a lambda, so the bar reads the latest
                        // state.progress, which it expects as a fraction from 0 to 1.
                        LinearProgressIndicator(
                            progress = { state.progress },
                            modifier = Modifier.fillMaxWidth(),
                            color = skyRed
                        )
                    }
                    // The percentage is truncated, not rounded: a progress of 0.456 shows "45%".
                    Text(
                        "${(state.progress * 100).toInt()}%",
                        color = Color.Gray,
                        modifier = Modifier.padding(top = 8.dp)
                    )
                }
            },
            containerColor = skyGrayDark,
            titleContentColor = Color.White
        )
    }
}
