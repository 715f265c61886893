/*
 * Builds a scrollable discover feed that loads promos and content-vault posts once, then
 * interleaves them so that pairs of post cards alternate with horizontal rows of promos grouped by
 * category. A single LaunchedEffect fetches promos and then posts, one after the other, and writes
 * both into remembered state. isLoading turns false only after both calls have returned, whether
 * each one succeeded or failed. The category grouping is recomputed only when the promo list
 * changes. Each promo row passes its items to DiscoverItem together with the shared scope,
 * repository and context, and a progress indicator overlays the column until fetching ends.
 */
package com.belrolio.cbeapp.ui.screens

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Apps
import androidx.compose.material3.CircularWavyProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.Icon
import androidx.compose.material3.LoadingIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.belrolio.cbeapp.R
import com.belrolio.cbeapp.data.remote.ContentVaultPost
import com.belrolio.cbeapp.data.remote.Promo
import com.belrolio.cbeapp.data.repository.ContentVaultRepository
import com.belrolio.cbeapp.data.repository.PromosRepository
import com.belrolio.cbeapp.ui.components.StaggeredEntry

/**
 * onPostClick receives the tapped post and defaults to a no-op, so cards do nothing unless the
 * caller supplies a handler.
 */
@Composable
fun DiscoverScreen(onPostClick: (ContentVaultPost) -> Unit = {}) {
    val context = LocalContext.current
    val colorScheme = MaterialTheme.colorScheme
    val scope = rememberCoroutineScope()
    // remember keeps one repository across recompositions, so the fetch and every DiscoverItem
    // share the same instance instead of each recomposition building a new one.
    val repository = remember { PromosRepository() }
    // remember has no keys, so the repository is built once with the context present on first
    // composition.
    val contentVaultRepository = remember { ContentVaultRepository(context) }

    var allPromos by remember { mutableStateOf<List<Promo>>(emptyList()) }
    var blogPosts by remember { mutableStateOf<List<ContentVaultPost>>(emptyList()) }
    // Starts true so the indicator shows and the empty state stays hidden until the first fetch
    // finishes.
    var isLoading by remember { mutableStateOf(true) }

    // Fetch promos and blog posts
    LaunchedEffect(Unit) {
        // Keyed on Unit, this runs once when the screen enters composition and is cancelled when
        // it leaves; the post request starts only after the promo request has returned.
        Log.d("DiscoverScreen", "=== Starting data fetch ===")
        Log.d("DiscoverScreen", "APP_ID: cbeapp")

        // On failure the error is only logged and allPromos keeps its previous value, which is
        // empty on the first run, so the empty state appears.
        val result = repository.getPromos()
        if (result.isSuccess) {
            allPromos = result.getOrThrow()
            Log.d("DiscoverScreen", "Promos loaded: ${allPromos.size}")
        } else {
            Log.e("DiscoverScreen", "Promos failed: ${result.exceptionOrNull()?.message}")
        }

        // At most 10 posts are requested; response.total is only logged, and just response.data is
        // displayed.
        val blogResult = contentVaultRepository.getPosts(
            app = "cbeapp",
            limit = 10,
        )
        if (blogResult.isSuccess) {
            val response = blogResult.getOrThrow()
            blogPosts = response.data
            Log.d("DiscoverScreen", "Blog posts loaded: ${response.data.size}, total: ${response.total}")
        } else {
            Log.e("DiscoverScreen", "Blog posts failed: ${blogResult.exceptionOrNull()?.message}")
        }

        // Set after both results are handled, whatever their outcome, which clears the overlay and
        // allows the empty state to show.
        isLoading = false
        Log.d("DiscoverScreen", "=== Fetch complete: promos=${allPromos.size}, blogs=${blogPosts.size} ===")
    }

    // Read here rather than inside remember because stringResource is itself composable.
    val otherCategory = stringResource(R.string.tools_category_other)
    // Keeps promos whose category is non-null and whose linkType is "external". groupBy preserves
    // the order in which categories first appear and the item order within each one: promos A(X),
    // B(Y), C(X) give X:[A, C] and Y:[B].
    val grouped = remember(allPromos) {
        allPromos
            .filter { it.category != null && it.linkType == "external" }
            .groupBy { it.category ?: otherCategory }
    }
    // Converted to a list so that rows can pick a category by groupIndex.
    val categories = grouped.entries.toList()

    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 8.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Empty state for promos
            if (grouped.isEmpty() && !isLoading) {
                // The check looks only at category groups, so posts can still render below this
                // empty-state message.
                StaggeredEntry(index = 0) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 60.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Icon(
                                Icons.Outlined.Apps,
                                contentDescription = null,
                                modifier = Modifier.size(48.dp),
                                tint = colorScheme.onSurfaceVariant
                            )
                            Text(
                                text = stringResource(R.string.tools_empty),
                                color = colorScheme.onSurfaceVariant,
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.bodyLarge
                            )
                        }
                    }
                }
            }

            // Interleaved: 2 blog cards, then 1 category row, repeat
            val numCategoryRows = categories.size
            // Ceiling division, because posts are shown two per row: 5 posts give (5 + 1) / 2 = 3
            // rows, and 4 posts give 2.
            val maxBlogRows = (blogPosts.size + 1) / 2
            // Takes the longer of the two sequences so that neither is cut off. With 5 posts and 1
            // category there are 3 rows; the category appears only in row 0, and rows 1 and 2 hold
            // posts alone.
            val totalRows = maxOf(maxBlogRows, numCategoryRows)

            Log.d("DiscoverScreen", "UI render: categories=$numCategoryRows, blogs=${blogPosts.size}, maxGroups=$totalRows")

            for (groupIndex in 0 until totalRows) {
                // Each row consumes two posts: groupIndex 2 starts at post 4.
                val blogStart = groupIndex * 2
                if (blogStart < blogPosts.size) {
                    val post = blogPosts[blogStart]
                    Log.d("DiscoverScreen", "Rendering blog: [${post.id}] ${post.coreTopic} (${post.performance})")
                    StaggeredEntry(index = blogStart) {
                        BlogPostCard(post = post, onClick = { onPostClick(post) })
                    }
                }
                // Handles an odd post count: with 5 posts, row 2 renders only post 4.
                if (blogStart + 1 < blogPosts.size) {
                    val post = blogPosts[blogStart + 1]
                    Log.d("DiscoverScreen", "Rendering blog: [${post.id}] ${post.coreTopic} (${post.performance})")
                    StaggeredEntry(index = blogStart + 1) {
                        BlogPostCard(post = post, onClick = { onPostClick(post) })
                    }
                }

                if (groupIndex < numCategoryRows) {
                    // Destructures the map entry into the heading text and that category's promo
                    // list.
                    val (categoryName, items) = categories[groupIndex]
                    // The stagger index continues from the row's two post indexes; it equals the
                    // next row's first post index. For example, row 1's category uses index 4, as
                    // does row 2's first post.
                    StaggeredEntry(index = blogStart + 2) {
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                text = categoryName,
                                modifier = Modifier.padding(horizontal = 4.dp),
                                color = colorScheme.onSurface,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.titleMedium
                            )
                            LazyRow(
                                contentPadding = PaddingValues(horizontal = 4.dp),
                                horizontalArrangement = Arrangement.spacedBy(12.dp)
                            ) {
                                // Items are keyed by promo id, so ids must be unique within a
                                // category; LazyRow throws on duplicate keys.
                                items(
                                    items,
                                    key = { it.id }
                                ) { promo ->
                                    DiscoverItem(
                                        promo = promo,
                                        allPromos = items,
                                        scope = scope,
                                        repository = repository,
                                        context = context
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        // Drawn after the Column inside the same Box, so the indicator sits on top of the content
        // while loading.
        if (isLoading) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularWavyProgressIndicator(color = colorScheme.primary)
            }
        }
    }
}

/**
 * Renders one clickable post card: a thumbnail on the left and the title plus a body preview on
 * the right. The image prefers imageThumbUrl and falls back to imageUrl.
 */
@OptIn(ExperimentalMaterial3ExpressiveApi::class)
@Composable
private fun BlogPostCard(
    post: ContentVaultPost,
    onClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f))
            .clickable(onClick = onClick)
    ) {
        Row(
            modifier = Modifier
                .padding(6.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Thumbnail on left side - lightweight loading with placeholder
            val thumbnailUrl = post.imageThumbUrl ?: post.imageUrl
            // When both URLs are null, no thumbnail box is drawn and the text column fills the
            // whole row.
            if (thumbnailUrl != null) {
                // Per-card flag that starts false. Only onSuccess sets it, so after a load error
                // it stays false and the indicator remains over the background.
                var imageLoaded by remember { mutableStateOf(false) }
                Box(
                    modifier = Modifier
                        .width(120.dp)
                        .aspectRatio(16f / 9f)
                        .clip(RoundedCornerShape(8.dp))
                        .background(MaterialTheme.colorScheme.surfaceVariant),
                    contentAlignment = Alignment.Center
                ) {
                    // Crop fills the fixed 120dp-wide 16:9 box; crossfade blends the image in once
                    // it has loaded.
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(thumbnailUrl)
                            .crossfade(true)
                            .build(),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                        onSuccess = { imageLoaded = true },
                    )
                    // Placed after AsyncImage in a centered Box, so the small indicator overlays
                    // the image area until the load succeeds.
                    if (!imageLoaded) {
                        LoadingIndicator(
                            modifier = Modifier.size(24.dp),
                            color = MaterialTheme.colorScheme.primary
                        )
                    }
                }
            }

            // Title and content on right side
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The title is limited to one line and ends with an ellipsis when it is too long.
                Text(
                    text = post.coreTopic,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )

                Spacer(modifier = Modifier.height(4.dp))

                // Takes the first 100 characters and adds "..." only when the text is longer. A
                // 150-character body becomes 103 characters, and a body of exactly 100 is shown
                // unchanged. maxLines = 2 may shorten it further.
                val content = post.originalCopy.take(100) + if (post.originalCopy.length > 100) "..." else ""
                Text(
                    text = content,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}
