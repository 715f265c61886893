/*
 * Holds reusable Compose slot contents for a summaries details screen: a back icon, a swipe hint
 * overlay and three download button states (idle, complete, failed). Each value is a top-level
 * lambda created once when the file is initialized, so every caller passes the same instance on
 * each recomposition. The three button variants share one layout: icon, 8 dp spacer, text.
 */
package com.belrolio.cbeapp.ui.notes

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrolio.cbeapp.R

/**
 * The content description comes from a string resource, so screen readers announce the back action
 * in the device language.
 */
val backIconContent: @Composable () -> Unit = @Composable {
    Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.desc_back)
        )
}

/**
 * The AnimatedVisibilityScope receiver lets this lambda be passed straight as AnimatedVisibility
 * content. It reads swipeHintContent only when it composes, after the file is initialized, so that
 * value being declared below does not matter.
 */
val swipeHintOverlay: @Composable AnimatedVisibilityScope.() -> Unit = @Composable {
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.CenterEnd
    ) {
        // The white content color flows down to the text and arrow inside, keeping them readable
        // on the 60% black pill.
        Surface(
            shape = RoundedCornerShape(24.dp),
            color = Color.Black.copy(alpha = 0.6f),
            contentColor = Color.White,
            content = swipeHintContent
        )
    }
}

val swipeHintContent: @Composable () -> Unit = @Composable {
    Row(
        modifier = Modifier
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = "Swipe", style = MaterialTheme.typography.bodySmall, fontWeight = FontWeight.Bold)
        Spacer(Modifier.width(4.dp))
        // The description is null because the "Swipe" text beside the arrow already carries the
        // meaning.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowForward,
            contentDescription = null
        )
    }
}

/**
 * The RowScope receiver matches a button's content slot, so any of the three download variants can
 * be handed to it.
 */
val downloadButtonContent: @Composable RowScope.() -> Unit = @Composable {
    Icon(Icons.Default.Download, contentDescription = stringResource(R.string.btn_download))
    Spacer(Modifier.width(8.dp))
    Text(stringResource(R.string.btn_download), fontSize = 14.sp, fontWeight = FontWeight.Bold)
}

val downloadCompleteButtonContent: @Composable RowScope.() -> Unit = @Composable {
    Icon(Icons.Default.CheckCircle, contentDescription = stringResource(R.string.label_success))
    Spacer(Modifier.width(8.dp))
    Text(stringResource(R.string.title_download_complete), fontSize = 14.sp)
}

val downloadFailedButtonContent: @Composable RowScope.() -> Unit = @Composable {
    // This second positional argument is the icon's content description.
    Icon(Icons.Default.Refresh, stringResource(R.string.btn_retry))
    Spacer(Modifier.width(8.dp))
    Text(stringResource(R.string.title_download_failed), fontSize = 14.sp)
}
