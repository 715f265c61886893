package com.belrolio.cbeapp.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.belrolio.cbeapp.R

private val changelogEntries = listOf(
    R.string.changelog_private_chats,
    R.string.changelog_timetable_widget,
    R.string.changelog_home_today_classes,
    R.string.changelog_schedule_notes,
    R.string.changelog_upload_notes,
    R.string.changelog_pdf_viewer,
    R.string.changelog_enhanced_search,
    R.string.changelog_books_category_filter,
    R.string.changelog_offers_screen,
    R.string.changelog_improved_dashboard,
    R.string.changelog_jobs_cleanup,
    R.string.changelog_security,
    R.string.changelog_fixed_widget_day,
    R.string.changelog_fixed_promo_crash,
    R.string.changelog_fixed_bugs,
)

/**
 * The body of the changelog sheet: a title and one bullet per change of this version.
 */
@Composable
fun ChangelogBottomSheetContent() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp)
            .padding(bottom = 24.dp)
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(
            text = stringResource(R.string.title_whats_new),
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold,
        )
        changelogEntries.forEach { entry ->
            Text(
                text = "• " + stringResource(entry),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
