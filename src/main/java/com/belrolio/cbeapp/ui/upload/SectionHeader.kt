/*
 * Lays out a form section heading as a single row: a small primary-tinted icon followed by its
 * title in a semi-bold titleMedium style. Both upload layouts place it as its own list item
 * through the header lambdas in UploadScreenSingletons.
 */
package com.belrolio.cbeapp.ui.upload

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * The heading of one group of upload form fields: its icon beside its title.
 */
@Composable
fun SectionHeader(icon: ImageVector, title: String) {
    // The 8dp top padding separates a heading from the field above it. The row centres the icon
    // and the text on each other vertically.
    Row(
        modifier = Modifier.padding(top = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Decorative: the title beside it carries the meaning.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = MaterialTheme.colorScheme.primary,
        )
        Text(
            text = title,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
