package com.belbenix.adultplayer

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Centered white text telling the user that there is no internet connection
 * and that the local cache is being used.
 */
internal val offlineNoticeText: @Composable () -> Unit = {
    Text(
        text = "Sem conexão com a internet. Usando cache local.",
        modifier = Modifier.padding(16.dp),
        color = Color.White,
        textAlign = TextAlign.Center,
    )
}
