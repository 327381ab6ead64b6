/*
 * Renders a full-screen profile picker with a heading, one tile per profile and a final add tile,
 * all in a single row. The profile list comes from the view model's profiles state, and the screen
 * recomposes whenever that state changes. Choosing a tile's avatar passes that profile and
 * onSelect to viewModel.select, and its delete control passes the profile and onEmpty to
 * viewModel.delete. The add tile calls onAdd directly.
 */
package com.belbenix.adultplayer.presentation.profiles

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.belbenix.adultplayer.core.session.UserProfile
import com.belbenix.adultplayer.core.ui.dpadFocusable
import com.belbenix.adultplayer.ui.theme.skyBlackBackground
import com.belbenix.adultplayer.ui.theme.skyGrayLight
import com.belbenix.adultplayer.ui.theme.skyRed

/**
 * Avatar background palette, indexed by colorIndex modulo its six entries; for example, colorIndex
 * 8 gives 8 % 6 = 2, which is the red entry.
 */
private val profileColors = listOf(
    Color(0xFF2196F3), Color(0xFFFFC107), Color(0xFFE53935),
    Color(0xFF9C27B0), Color(0xFF00897B), Color(0xFFFF7043)
)

@Composable
fun ProfilesScreen(
    onSelect: () -> Unit,
    onAdd: () -> Unit,
    onEmpty: () -> Unit,
    viewModel: ProfilesViewModel = hiltViewModel()
) {
    // collectAsState with no initial value reads the state's current list right away, so the first
    // frame already has data.
    val profiles by viewModel.profiles.collectAsState()

    Column(
        modifier = Modifier.fillMaxSize().background(skyBlackBackground),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Quem está assistindo?", color = Color.White, fontSize = 32.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(40.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(28.dp), verticalAlignment = Alignment.Top) {
            // Tiles keep list order, and an empty list leaves only the add tile. The callbacks go
            // to the view model rather than being called here, so the view model decides whether
            // and when onSelect or onEmpty runs.
            profiles.forEach { p ->
                ProfileTile(p, onClick = { viewModel.select(p, onSelect) }, onDelete = { viewModel.delete(p, onEmpty) })
            }
            // The whole add column is one focus target, always placed after the last profile.
            Column(
                modifier = Modifier.dpadFocusable(onClick = onAdd),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(
                    modifier = Modifier.size(96.dp).background(Color(0xFF424242), CircleShape),
                    contentAlignment = Alignment.Center
                ) { Icon(Icons.Default.Add, null, Modifier.size(42.dp), Color.White) }
                Spacer(Modifier.height(12.dp))
                Text("Adicionar perfil", color = skyGrayLight)
            }
        }
    }
}

@Composable
private fun ProfileTile(profile: UserProfile, onClick: () -> Unit, onDelete: () -> Unit) {
    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
        // The focusable target is only this 96 dp avatar box, not the name or the delete row below
        // it.
        Box(
            modifier = Modifier.size(96.dp)
                .background(profileColors[profile.colorIndex % profileColors.size], RoundedCornerShape(12.dp))
                .dpadFocusable(onClick = onClick),
            contentAlignment = Alignment.Center
        ) {
            // take(1) returns an empty string for an empty username, so the avatar shows no letter
            // instead of failing; "ana" gives "A".
            Text(profile.username.take(1).uppercase(), color = Color.White, fontSize = 36.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.height(12.dp))
        Text(profile.username, color = skyGrayLight, fontSize = 16.sp)
        Spacer(Modifier.height(8.dp))
        // The delete row is a separate focus target, so D-pad users can reach it apart from the
        // avatar.
        Row(
            modifier = Modifier.dpadFocusable(onClick = onDelete),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Icon(Icons.Default.Delete, null, Modifier.size(16.dp), skyRed)
            Spacer(Modifier.width(4.dp))
            Text("Excluir", color = skyRed, fontSize = 12.sp)
        }
    }
}
