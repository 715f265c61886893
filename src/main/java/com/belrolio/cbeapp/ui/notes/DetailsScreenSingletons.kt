/*
 * Holds the details screen's reusable Compose UI pieces as lambda values on a single object, so
 * each piece is built once and the same instance is passed wherever it is used. The receiver type
 * of each lambda ties it to its host. RowScope pieces fill the inside of buttons with an icon, a
 * spacer and a label. The AnimatedVisibilityScope piece is the progress bar shown inside an
 * animated visibility block. The LazyItemScope pieces are list items for the information section.
 * Labels from stringResource are looked up each time the piece is composed, so they follow the
 * current locale and resources.
 */
package com.belrolio.cbeapp.ui.notes

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.outlined.Copyright
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearWavyProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belrolio.cbeapp.R
import com.belrolio.cbeapp.utils.CustomTabHelper

/**
 * Shared composable content slots used by the details screen.
 */
internal object DetailsScreenSingletons {
    // Back navigation icon.
    internal val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.desc_back))
    }

    // Content of the retry button shown after a failed download.
    internal val downloadFailedButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Refresh, contentDescription = stringResource(R.string.btn_retry))
        Spacer(Modifier.width(8.dp))
        Text(stringResource(R.string.title_download_failed), fontSize = 14.sp)
    }

    // Content of the button shown after a completed download.
    internal val downloadCompleteButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.CheckCircle, contentDescription = stringResource(R.string.label_success))
        Spacer(Modifier.width(8.dp))
        Text(stringResource(R.string.title_download_complete), fontSize = 14.sp)
    }

    // Content of the download button.
    internal val downloadButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Download, contentDescription = stringResource(R.string.btn_download))
        Spacer(Modifier.width(8.dp))
        Text(stringResource(R.string.btn_download), fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }

    // Progress indicator shown while a download is running.
    @OptIn(ExperimentalMaterial3ExpressiveApi::class)
    internal val downloadProgressBar: @Composable AnimatedVisibilityScope.() -> Unit = {
        LinearWavyProgressIndicator(Modifier.fillMaxWidth())
    }

    // Content of the "ask AI" button.
    internal val askAiButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Default.AutoAwesome,
            contentDescription = stringResource(R.string.btn_ask_ai),
            modifier = Modifier.size(ButtonDefaults.IconSize)
        )
        Spacer(Modifier.width(6.dp))
        Text(stringResource(R.string.btn_ask_ai), fontSize = 12.sp)
    }

    // Content of the share button.
    internal val shareButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.Default.Share,
            contentDescription = stringResource(R.string.btn_share),
            modifier = Modifier.size(ButtonDefaults.IconSize)
        )
        Spacer(Modifier.width(6.dp))
        Text("Share", fontSize = 12.sp)
    }

    // Header of the document information section.
    internal val documentInformationHeader: @Composable LazyItemScope.() -> Unit = {
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 28dp icon uses the theme's primary tint, and its content description is read out
            // by accessibility services. The Row's 12dp spacedBy gap keeps it apart from the
            // title, and CenterVertically lines the icon up with the title's middle even though
            // the two differ in height.
            Icon(
                Icons.Outlined.Info,
                contentDescription = stringResource(R.string.desc_information),
                modifier = Modifier.size(28.dp),
                tint = MaterialTheme.colorScheme.primary
            )
            // The title uses headlineSmall with a bold weight. The divider that follows sits
            // outside the Row, so it comes after the icon and title rather than beside them. Its
            // 16dp vertical padding leaves space above and below the line before the next list
            // item.
            Text(
                stringResource(R.string.title_document_information),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineSmall
            )
        }
        HorizontalDivider(Modifier.padding(vertical = 16.dp))
    }

    // Link that opens the copyright and DMCA policy page.
    internal val copyrightPolicyLink: @Composable LazyItemScope.() -> Unit = {
        val context = LocalContext.current
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 20.dp)
                .clickable {
                    // The context is read from LocalContext while composing, because composition
                    // locals cannot be read inside a click callback. The click lambda captures it
                    // and passes it to CustomTabHelper with a fixed URL. The 20dp top padding is
                    // applied before clickable, so that gap is not part of the touch target. The
                    // 8dp vertical padding comes after clickable, so it enlarges the touch area
                    // around the icon and text.
                    CustomTabHelper.openUrl(context, "https://notes-app.example/legal/dmca-policy/")
                }
                .padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The content description is null, so screen readers skip this icon and the text next
            // to it carries the meaning. The size is fixed at 20dp, and the primary tint matches
            // the link text.
            Icon(
                Icons.Outlined.Copyright,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = MaterialTheme.colorScheme.primary
            )
            // The text uses the primary color and medium weight so it stands out as a link against
            // body text. This literal is shown as written under every locale.
            Text(
                "Copyright & DMCA Policy",
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}
