/*
 * Holds two composable lambdas for the saved documents screen: a bold headline title and a
 * back-arrow icon. Each lambda is created once, when the object is first used, and then reused.
 */
package com.belrolio.cbeapp.ui.notes

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import com.belrolio.cbeapp.R

internal object SavedDocumentsScreenSingletons {
    // Composable lambdas shared by the saved documents screen
    internal val topBarTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.title_my_saves), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineSmall)
    }

    /**
     * The AutoMirrored arrow flips in right-to-left layouts. The content description comes from a
     * string resource, so screen readers announce it.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.desc_back))
    }
}
