/*
 * Builds the settings screen from state the view model exposes as flows, which the screen collects
 * and shows in three grouped cards: account, content and about. SettingsGroup draws each card and
 * SettingsItem draws each row, passing clicks on to callbacks or view-model calls. The parental
 * PIN change uses local Compose state objects that the dialog's confirm coroutine hands to
 * submitNewPin, so the dialog, its error text and the item subtitle all react to that call's
 * outcome. Navigation out of the screen happens only through the callbacks the caller supplies.
 */
package com.belbenix.adultplayer.presentation.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.belbenix.adultplayer.core.ui.dpadFocusable
import com.belbenix.adultplayer.core.ui.isPhoneLayout
import com.belbenix.adultplayer.core.ui.ParentalPinDialog
import com.belbenix.adultplayer.ui.theme.skyBlackBackground as SkyBlackBackground
import com.belbenix.adultplayer.ui.theme.skyRed as SkyRed
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import androidx.compose.runtime.rememberCoroutineScope

@Composable
fun SettingsScreen(
    onBack: () -> Unit,
    onNavigateToRetro: () -> Unit = {},
    onNavigateToFootball: () -> Unit = {},
    onNavigateToFavorites: () -> Unit = {},
    onLogout: () -> Unit,
    viewModel: SettingsViewModel = hiltViewModel()
) {
    // Each collectAsState recomposes the screen whenever the view model emits, so username,
    // expiration, status and refresh flag always show the latest values.
    val username by viewModel.username.collectAsState()
    val expDateTimestamp by viewModel.expDate.collectAsState()
    val accountStatus by viewModel.accountStatus.collectAsState()
    val isRefreshing by viewModel.isRefreshing.collectAsState()
    val phone = isPhoneLayout()
    val scope = rememberCoroutineScope()
    // The MutableState objects are kept alongside the delegated vars because submitNewPin receives
    // the objects themselves and writes to them from a coroutine; the vars read and write the same
    // state.
    val showChangePinState = remember { mutableStateOf(false) }
    var showChangePin by showChangePinState
    val pinErrorState = remember { mutableStateOf<String?>(null) }
    var pinError by pinErrorState
    val pinOkState = remember { mutableStateOf<String?>(null) }
    var pinOk by pinOkState

    // Expiration is a Unix timestamp in seconds; 0 means no expiration
    val formattedExpDate = remember(expDateTimestamp) {
        try {
            // A null value is treated like 0, so both null and 0 show "Ilimitado".
            val timestamp = expDateTimestamp?.toLong() ?: 0L
            if (timestamp == 0L) "Ilimitado"
            else {
                val date = Date(timestamp * 1000)
                SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date)
            }
        } catch (e: Exception) {
            "N/A"
        }
    }

    // The column and the dialog share this Box; the dialog is declared later, so it is drawn on
    // top of the settings list.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(Color(0xFF120406), SkyBlackBackground, Color.Black)
                )
            )
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onBack, modifier = Modifier.dpadFocusable(cornerRadius = 12.dp, onClick = onBack)) {
                    Icon(Icons.Default.ArrowBack, contentDescription = "Voltar", tint = Color.White)
                }
                Text(
                    "CONFIGURAÇÕES",
                    color = Color.White,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(start = 8.dp),
                    letterSpacing = 0.8.sp
                )
            }

            // Only this inner column scrolls, so the header row with the back button stays fixed.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(18.dp)
            ) {
                SettingsGroup("Conta") {
                    // Null account values show placeholders, "Carregando..." for the user and
                    // "Ativo" for the status, until the flows provide data.
                    SettingsItem(Icons.Default.Person, "Usuário", username ?: "Carregando...", onClick = {})
                    SettingsItem(Icons.Default.Info, "Status da Assinatura", accountStatus ?: "Ativo", onClick = {})
                    SettingsItem(Icons.Default.Info, "Data de Expiração", formattedExpDate, onClick = {})
                    // The view model's logout runs before onLogout, so the session is cleared
                    // before the caller navigates away.
                    SettingsItem(
                        Icons.AutoMirrored.Filled.Logout,
                        "Sair da conta",
                        "Encerrar sessão no SKY PLAYER",
                        onClick = { viewModel.logout(); onLogout() },
                        textColor = SkyRed
                    )
                }

                SettingsGroup("Conteúdo") {
                    // Football and favorites entries appear only in the phone layout.
                    if (phone) {
                        SettingsItem(
                            Icons.Default.SportsSoccer,
                            "Futebol",
                            "Jogos do dia",
                            onClick = onNavigateToFootball
                        )
                        SettingsItem(
                            Icons.Default.Favorite,
                            "Favoritos",
                            "Canais, filmes e séries",
                            onClick = onNavigateToFavorites
                        )
                    }
                    // The subtitle shows the last success message while pinOk is set. Clicking
                    // clears both messages first, so a fresh dialog shows no old error and the
                    // subtitle returns to the default text.
                    SettingsItem(
                        Icons.Default.Lock,
                        "Controle parental",
                        pinOk ?: "Alterar senha (padrão 0000)",
                        onClick = {
                            pinError = null
                            pinOk = null
                            showChangePin = true
                        }
                    )
                    SettingsItem(
                        Icons.Default.SportsEsports,
                        "Retro",
                        "Jogos de videogame do painel",
                        onClick = onNavigateToRetro
                    )
                    // While a refresh runs, the item is dimmed and its click is ignored, which
                    // stops a second refresh from starting until isRefreshing becomes false.
                    SettingsItem(
                        Icons.Default.Refresh,
                        if (isRefreshing) "Atualizando..." else "Atualizar Conteúdo",
                        "Sincronizar canais, filmes e séries manualmente",
                        onClick = { viewModel.refreshAllContent() },
                        enabled = !isRefreshing
                    )
                }

                SettingsGroup("Sobre") {
                    SettingsItem(Icons.Default.Info, "Versão do App", "IPTV SMARTERS PRO 0.0.9", onClick = {})
                }

                Spacer(modifier = Modifier.height(32.dp))
            }
        }

        if (showChangePin) {
            // The dialog gives the current PIN first and the new PIN second, while submitNewPin
            // takes the new PIN first. The launched coroutine belongs to the composition scope and
            // is cancelled if the screen leaves composition.
            ParentalPinDialog(
                title = "Alterar senha parental",
                message = "Digite a senha atual e a nova senha (somente números).",
                errorMessage = pinError,
                confirmLabel = "Salvar",
                showNewPin = true,
                newPinLabel = "Nova senha",
                onDismiss = { showChangePin = false },
                onConfirm = { cur, new ->
                    scope.launch {
                        // On success the dialog closes and the message moves to the item subtitle.
                        // On failure the dialog stays open with the error.
                        submitNewPin(new, viewModel, cur, pinErrorState, showChangePinState, pinOkState)
                    }
                }
            )
        }
    }
}

/**
 * Draws a red section title above a rounded card that holds the group's items in a column.
 */
@Composable
fun SettingsGroup(title: String, content: @Composable ColumnScope.() -> Unit) {
    Column {
        Text(
            text = title,
            color = SkyRed,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(start = 8.dp, bottom = 8.dp),
            letterSpacing = 0.6.sp
        )
        // Modifier order matters here: the shadow comes before clip so it is not cut off, the clip
        // comes before the background so the gradient follows the 16 dp corners, and the border is
        // drawn last on top.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(
                    elevation = 16.dp,
                    shape = RoundedCornerShape(16.dp),
                    ambientColor = Color.Black.copy(alpha = 0.5f),
                    spotColor = SkyRed.copy(alpha = 0.12f)
                )
                .clip(RoundedCornerShape(16.dp))
                .background(
                    Brush.verticalGradient(
                        listOf(Color.White.copy(alpha = 0.1f), Color.Black.copy(alpha = 0.42f))
                    )
                )
                .border(1.dp, Color.White.copy(alpha = 0.12f), RoundedCornerShape(16.dp)),
            content = content
        )
    }
}

/**
 * Draws one clickable row with an icon, a title and a subtitle. The enabled flag dims the row and
 * blocks its click.
 */
@Composable
fun SettingsItem(
    icon: ImageVector, 
    title: String, 
    subtitle: String, 
    onClick: () -> Unit,
    textColor: Color = Color.White,
    enabled: Boolean = true
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .dpadFocusable(cornerRadius = 12.dp, onClick = { if (enabled) onClick() })
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = icon, 
                contentDescription = null, 
                tint = if (textColor == SkyRed) SkyRed else Color.LightGray,
                modifier = Modifier.alpha(if (enabled) 1f else 0.5f)
            )
            Spacer(modifier = Modifier.width(16.dp))
            Column {
                // The title uses textColor, while the subtitle is always gray, so only the title
                // takes the caller's color.
                Text(
                    text = title, 
                    color = textColor.copy(alpha = if (enabled) 1f else 0.5f), 
                    fontSize = 16.sp, 
                    fontWeight = FontWeight.SemiBold
                )
                Text(
                    text = subtitle, 
                    color = Color.Gray.copy(alpha = if (enabled) 1f else 0.5f), 
                    fontSize = 12.sp
                )
            }
        }
    }
}
