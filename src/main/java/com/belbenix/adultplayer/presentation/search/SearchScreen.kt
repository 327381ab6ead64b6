/*
 * Shows a search screen whose query, results and searching flag all come from SearchViewModel
 * flows, and whose text field sends each keystroke back through onQueryChange. While a search
 * runs, a spinner fills the area; otherwise a lazy list shows channel, movie and series sections,
 * or a no-results line. Three remembered states (showPin, pinError, pendingAdult) are shared by
 * the item builders, gated and the PIN dialog. gated parks an action in pendingAdult and opens the
 * dialog, and confirming it launches SubmitPinAction in the screen's coroutine scope with those
 * same states.
 */
package com.belbenix.adultplayer.presentation.search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.belbenix.adultplayer.core.ui.ParentalPinDialog
import com.belbenix.adultplayer.ui.theme.skyBlackBackground
import com.belbenix.adultplayer.ui.theme.skyGrayDark
import com.belbenix.adultplayer.ui.theme.skyRed
import kotlinx.coroutines.launch

@Composable
fun SearchScreen(
    onNavigateToChannel: (Int) -> Unit,
    onNavigateToMovie: (Int) -> Unit,
    onNavigateToSeries: (Int) -> Unit,
    onBack: () -> Unit,
    viewModel: SearchViewModel = hiltViewModel()
) {
    val searchQuery by viewModel.searchQuery.collectAsState()
    val searchResultsState = viewModel.searchResults.collectAsState()
    val searchResults by searchResultsState
    val isSearching by viewModel.isSearching.collectAsState()
    val scope = rememberCoroutineScope()
    // Remembered so a recomposition does not reset them: showPin controls whether the dialog is
    // shown, pinError is the message passed to it, and pendingAdult holds the deferred action.
    val showPin = remember { mutableStateOf(false) }
    val pinError = remember { mutableStateOf<String?>(null) }
    val pendingAdult = remember { mutableStateOf<(() -> Unit)?>(null) }

    // The outer Box holds the results column and, after it, the PIN dialog call, so the dialog is
    // emitted alongside the list.
    Box(modifier = Modifier.fillMaxSize()) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(skyBlackBackground)
    ) {
        // Barra de Busca
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.Default.ArrowBack, contentDescription = "Voltar", tint = Color.White)
            }
            
            // The field always displays the flow's current value, so typed text shows up only once
            // onQueryChange updates searchQuery.
            OutlinedTextField(
                value = searchQuery,
                onValueChange = viewModel::onQueryChange,
                modifier = Modifier.weight(1f).padding(start = 8.dp),
                placeholder = { Text("Buscar filmes, séries...", color = Color.Gray) },
                leadingIcon = { Icon(Icons.Default.Search, null, tint = Color.Gray) },
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = Color.White,
                    unfocusedTextColor = Color.White,
                    focusedBorderColor = skyRed,
                    unfocusedBorderColor = skyGrayDark
                )
            )
        }

        // While searching, the spinner replaces the whole list, so earlier results are hidden
        // until the search ends.
        if (isSearching) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = skyRed)
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp)
            ) {
                if (searchResults.channels.isNotEmpty()) {
                    item { SectionHeader("Canais") }
                    // The builder is created once per section and then called for each index with
                    // the LazyItemScope receiver and that index.
                    val channelItem = SearchChannelItemContent(searchResults.channels, viewModel, onNavigateToChannel, pendingAdult, pinError, showPin)
                    items(searchResults.channels.size) { channelItem(this, it) }
                }

                if (searchResults.movies.isNotEmpty()) {
                    item { SectionHeader("Filmes") }
                    // All movies share a single LazyColumn item.
                    item { MovieResultsGridItem(searchResultsState, viewModel, onNavigateToMovie, pendingAdult, pinError, showPin)(this) }
                }

                if (searchResults.series.isNotEmpty()) {
                    item { SectionHeader("Séries") }
                    item { SeriesResultsGridItem(searchResultsState, viewModel, onNavigateToSeries, pendingAdult, pinError, showPin)(this) }
                }

                // The message needs a non-empty query, so an empty field shows a blank list; a
                // query of only spaces still counts as non-empty.
                if (searchQuery.isNotEmpty() && 
                    searchResults.channels.isEmpty() && 
                    searchResults.movies.isEmpty() && 
                    searchResults.series.isEmpty()) {
                    item {
                        Text("Nenhum resultado encontrado.", color = Color.Gray, fontSize = 16.sp)
                    }
                }
            }
        }
    }
    // Dismissing also clears pendingAdult, so a later confirmation cannot run an action the user
    // backed out of; onConfirm ignores its second argument and passes only the PIN on.
    if (showPin.value) ParentalPinDialog(
        onDismiss = { showPin.value = false; pendingAdult.value = null },
        onConfirm = { pin, _ -> scope.launch(block = SubmitPinAction(viewModel, pin, showPin, pendingAdult, pinError)) },
        errorMessage = pinError.value,
        title = "Controle parental",
        message = "Digite a senha para abrir conteúdo adulto."
    )
    }
}

// Runs the action directly, or holds it back until the parental PIN is entered.
internal fun gated(
    viewModel: SearchViewModel,
    pendingAdult: MutableState<(() -> Unit)?>,
    pinError: MutableState<String?>,
    showPin: MutableState<Boolean>,
    vararg contentNames: String?,
    action: () -> Unit
) {
    // Callers pass the item names, which needsPin checks for adult markers.
    if (viewModel.needsPin(*contentNames)) {
        // The action is stored before the dialog opens, and any old error is cleared, so the
        // dialog starts without a stale message.
        pendingAdult.value = action
        pinError.value = null
        showPin.value = true
    } else action()
}

/**
 * Draws a section title in bold red 18sp text with vertical padding, used above each non-empty
 * result group.
 */
@Composable
private fun SectionHeader(title: String) {
    Text(
        text = title,
        color = skyRed,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(vertical = 8.dp)
    )
}
