/*
 * Renders a Material 3 top app bar with the logo mark, a one-line ellipsized title and a row of
 * action icons. The caller passes a scroll behavior that lets the bar collapse as content scrolls,
 * and a route string that decides whether the search action appears. Each action only forwards its
 * click to a caller lambda. Every lambda except search defaults to doing nothing. Colors all come
 * from the theme's surface and onSurface pair.
 */
package com.belrolio.cbeapp.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChatBubbleOutline
import androidx.compose.material.icons.rounded.CloudUpload
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

// ── Top Bar ───────────────────────────────────────────────────
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CollapsingToolbar(
    title: String,
    currentRoute: String?,
    scrollBehavior: TopAppBarScrollBehavior,
    onSearchClick: () -> Unit,
    onUploadClick: () -> Unit = {},
    onChatClick: () -> Unit = {},
    unreadMessages: Int = 0,
    onMoreClick: () -> Unit = {},
    ) {

    // The logo is sized to 28.dp before its padding is applied. The 12.dp start padding therefore
    // sits inside that box and leaves 16.dp of width for the mark itself. The bar collapses only
    // when the screen's scrolling content is connected to this scroll behavior's nested scroll
    // connection.
    TopAppBar(
        title = {
                Text(
                    title,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
        },
        navigationIcon = {
            AppLogoMark(
                modifier =
                Modifier
                    .size(28.dp)
                    .padding(start = 12.dp),
            )
        },
        actions = {
            if (currentRoute == "home") {
                    // Search appears only when currentRoute is exactly "home". A null or any other
                    // route hides it.
                    IconButton(onClick = { onSearchClick() }) {
                        Icon(

                            Icons.Rounded.Search,
                            "Search",
                            tint = MaterialTheme.colorScheme.onSurface,
                            modifier = Modifier.size(22.dp),

                            )
                    }

            }
            IconButton(onClick = onUploadClick) {
                // Upload, chat and more are shown on every route. If a caller omits their lambdas,
                // the defaults make these buttons do nothing.
                Icon(Icons.Rounded.CloudUpload, "Upload", modifier = Modifier.size(22.dp))
            }
            IconButton(onClick = onChatClick) {
                // The badge shows only while there are unread messages.
                BadgedBox(badge = { if (unreadMessages > 0) Badge { Text("$unreadMessages") } }) {
                    // The badge prints the raw count with no cap. For example, 120 unread shows
                    // "120", while zero or a negative count hides it.
                    Icon(Icons.Rounded.ChatBubbleOutline, "Chat", modifier = Modifier.size(22.dp))
                }
            }
            IconButton(onClick = onMoreClick) {
                Icon(Icons.Rounded.MoreVert, "More options", modifier = Modifier.size(22.dp))
            }
        },
        colors =
            TopAppBarDefaults.topAppBarColors(
                containerColor = MaterialTheme.colorScheme.surface,
                titleContentColor = MaterialTheme.colorScheme.onSurface,
                navigationIconContentColor = MaterialTheme.colorScheme.onSurface,
                actionIconContentColor = MaterialTheme.colorScheme.onSurface,
            ),
        scrollBehavior = scrollBehavior,
        modifier = Modifier.shadow(elevation = 2.dp),
    )
}
