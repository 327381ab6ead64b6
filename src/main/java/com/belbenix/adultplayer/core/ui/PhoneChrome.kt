/*
 * Provides the phone layout's navigation chrome: a five-tab bottom bar that switches between
 * top-level routes, and a horizontally scrolling row of chips for choosing a category. The bottom
 * bar needs only the current route string and the NavController. It highlights the tab whose route
 * equals currentRoute and sends every tap through one shared navigation helper. The category row
 * holds no selection of its own: it marks the chip whose id equals selectedId and reports taps to
 * the caller, which must pass the new id back in for the highlight to move.
 */
package com.belbenix.adultplayer.core.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemColors
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.belbenix.adultplayer.domain.model.Category
import com.belbenix.adultplayer.ui.theme.skyBlackBackground
import com.belbenix.adultplayer.ui.theme.skyRed

@Composable
fun PhoneBottomBar(currentRoute: String?, navController: NavController) {
    // All five tabs share this helper, so every switch follows the same back-stack policy. Tapping
    // the tab already shown returns early and does nothing.
    fun go(dest: String) {
        if (currentRoute == dest) return
        navController.navigate(dest) {
            // Pops back to the home entry and saves the state of the popped screens, so only home
            // and the chosen tab stay on the stack. For example, home → movies → series leaves
            // home, series.
            popUpTo("home") { saveState = true }
            // launchSingleTop stops a second copy of the destination from being pushed on top, and
            // restoreState brings back the state saved when that tab was last popped.
            launchSingleTop = true
            restoreState = true
        }
    }
    // The 0.96 alpha lets content behind the bar show through slightly.
    NavigationBar(containerColor = skyBlackBackground.copy(alpha = 0.96f)) {
        // A tab is highlighted only when currentRoute matches its route exactly. A null route, or
        // a route outside these five, leaves no tab selected.
        NavigationBarItem(selected = currentRoute == "home",
            onClick = { go("home") },
            icon = { Icon(Icons.Filled.Home, null) },
            label = { Text("Home") },
            colors = navColors())
        NavigationBarItem(selected = currentRoute == "channels",
            onClick = { go("channels") },
            icon = { Icon(Icons.Filled.Tv, null) },
            label = { Text("Live") },
            colors = navColors())
        NavigationBarItem(selected = currentRoute == "movies",
            onClick = { go("movies") },
            icon = { Icon(Icons.Filled.Movie, null) },
            label = { Text("Movies") },
            colors = navColors())
        NavigationBarItem(selected = currentRoute == "series",
            onClick = { go("series") },
            icon = { Icon(Icons.Filled.LiveTv, null) },
            label = { Text("Series") },
            colors = navColors())
        NavigationBarItem(selected = currentRoute == "favorites",
            onClick = { go("favorites") },
            icon = { Icon(Icons.Filled.Favorite, null) },
            label = { Text("Fav") },
            colors = navColors())
    }
}

/**
 * Marked composable because NavigationBarItemDefaults.colors is itself composable. The selected
 * tab gets a white icon and text on a skyRed indicator, and the other tabs are gray.
 */
@Composable
private fun navColors(): NavigationBarItemColors = NavigationBarItemDefaults.colors(
    selectedIconColor = Color.White,
    selectedTextColor = Color.White,
    indicatorColor = skyRed,
    unselectedIconColor = Color.Gray,
    unselectedTextColor = Color.Gray,
)

@Composable
fun PhoneCategoryRow(
    categories: List<Category>,
    selectedId: String?,
    onSelect: (Category) -> Unit,
) {
    // rememberScrollState keeps the scroll offset across recompositions, so a change of selection
    // does not jump the row back to its start.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Selection is matched by id, so if two categories share an id, both chips show as
        // selected.
        categories.forEach { cat ->
            val sel = cat.id == selectedId
            // maxLines = 1 keeps every chip one line high, so a long name is cut off instead of
            // wrapping.
            FilterChip(
                selected = sel,
                onClick = { onSelect(cat) },
                label = {
                    Text(cat.name,
                        fontWeight = if (sel) FontWeight.Bold else FontWeight.Normal,
                        maxLines = 1)
                },
                shape = RoundedCornerShape(20.dp),
                colors = FilterChipDefaults.filterChipColors(
                    containerColor = Color.White.copy(alpha = 0.08f),
                    labelColor = Color.White,
                    selectedContainerColor = skyRed,
                    selectedLabelColor = Color.White,
                ),
            )
        }
    }
}
