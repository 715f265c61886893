/*
 * Holds three composable lambdas for saved items: two tab icons for segmented buttons and the
 * content of a retry button. Each lambda is created once, when the object is first used, so
 * callers share the same instances.
 */
package com.belrolio.cbeapp.ui.notes

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.MenuBook
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.belrolio.cbeapp.R

/**
 * Tab icons pass a null content description, which marks them as decorative. They are sized to
 * SegmentedButtonDefaults.IconSize so they fit the segmented button's icon slot.
 */
internal object SavedItemsContentSingletons {
    // Composable lambdas shared by the saved items content
    internal val documentsTabIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Description, contentDescription = null, modifier = Modifier.size(SegmentedButtonDefaults.IconSize))
    }

    /**
     * The RowScope receiver means this can only run inside a Row-based slot, such as a button's
     * content. It lays out an 18 dp icon, an 8 dp gap and the label. The icon has no description
     * because the text already labels the button.
     */
    internal val retryButtonContent: @Composable RowScope.() -> Unit = {
        Icon(imageVector = Icons.Default.Refresh, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = stringResource(R.string.btn_try_again))
    }

    /**
     * Same sizing and null description as the documents tab icon.
     */
    internal val booksTabIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.MenuBook, contentDescription = null, modifier = Modifier.size(SegmentedButtonDefaults.IconSize))
    }
}
