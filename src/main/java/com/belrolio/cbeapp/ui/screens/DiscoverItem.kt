package com.belrolio.cbeapp.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.belrolio.cbeapp.data.remote.Promo
import com.belrolio.cbeapp.data.repository.PromosRepository
import com.belrolio.cbeapp.utils.CustomTabHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * One promo of a Discover category row: its image over its title. A tap records the click with
 * the server and opens the promo's link; a promo without a link only records the click.
 */
@Composable
fun DiscoverItem(
    promo: Promo,
    allPromos: List<Promo>,
    scope: CoroutineScope,
    repository: PromosRepository,
    context: Context,
) {
    Column(
        modifier = Modifier
            .width(88.dp)
            .clip(RoundedCornerShape(12.dp))
            .clickable {
                // The tracking call runs in the screen's scope and its failure is only logged by
                // the repository, so the link opens either way.
                scope.launch { repository.trackPromoClick(promo.id) }
                promo.linkUrl?.takeIf { it.isNotBlank() }?.let { CustomTabHelper.openUrl(context, it) }
            },
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(64.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant),
            contentAlignment = Alignment.Center,
        ) {
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(promo.imageUrl)
                    .crossfade(true)
                    .build(),
                contentDescription = promo.title,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
        Text(
            text = promo.title,
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
