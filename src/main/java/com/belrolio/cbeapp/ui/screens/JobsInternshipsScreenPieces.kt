/*
 * Top-level composable lambdas that supply the search hint, a beta label, a back arrow, a search
 * icon and check marks for the jobs and internships screen. Because each is a value rather than a
 * function, callers can pass it directly as slot content. Every text comes from string resources,
 * so it follows the app's locale.
 */
package com.belrolio.cbeapp.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.belrolio.cbeapp.R

/**
 * This shows the same hint string as jobsSearchHint below.
 */
internal val jobsSearchPlaceholder =
    @Composable { Text(text = stringResource(R.string.hint_search)) }

internal val jobsBetaBadge =
    @Composable {
        // The Box centres the label within whatever size the caller gives the badge slot.
        Box(contentAlignment = Alignment.Center) {
            Text(
                text = stringResource(R.string.label_beta),
                color = MaterialTheme.colorScheme.onTertiaryContainer,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }

internal val jobsBackIcon =
    @Composable {
        // The auto-mirrored arrow flips in right-to-left layouts. Its description is what screen
        // readers announce.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.desc_back)
        )
    }

internal val jobsSearchHint =
    @Composable { Text(text = stringResource(R.string.hint_search)) }

/**
 * A null contentDescription marks the icon as decorative, so accessibility services skip it.
 */
internal val jobsSearchIcon =
    @Composable { Icon(imageVector = Icons.Filled.Search, contentDescription = null) }

internal val jobsAllSelectedIcon =
    @Composable {
        // The 16.dp size keeps the check mark small, and jobsFilterSelectedIcon uses the same
        // size.
        Icon(
            imageVector = Icons.Filled.CheckCircle,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
    }

internal val jobsFilterSelectedIcon =
    @Composable {
        Icon(
            imageVector = Icons.Filled.CheckCircle,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
    }
