/*
 * Holds the fixed pieces of the upload screen as composable lambdas: a top-bar title, a back icon,
 * a snackbar style, and items for lazy lists in a compact set and an expanded set. Because they
 * are vals of an object, each lambda is built once when the object is first used, and every caller
 * reuses that same instance. The banner and info-note items do not inline their inner content.
 * They pass a separate keyed lambda (the banner icon or the note content) as the content of a
 * Surface. Each compact item has an expanded counterpart with the same body but its own lambda, so
 * editing one set leaves the other unchanged.
 */
package com.belrolio.cbeapp.ui.upload

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.filled.Upload
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.belrolio.cbeapp.R

// Composable lambdas of the upload screens, each created once under a fixed key.
object UploadScreenSingletons {
  /**
   * The number passed with each lambda is the key the Compose runtime uses to identify that group,
   * so keys must stay unique within this object. False leaves the lambda untracked, which works
   * only because none of these bodies captures a changing value. The ones that take a parameter
   * (list items, the snackbar) are plain composable lambdas that the compiler keys itself: wrapped
   * in composableLambdaInstance, the outer lambda can't call the inner one with a parameter.
   */
  internal val topBarTitle: @Composable () -> Unit = composableLambdaInstance(
    2122804580, false
  ) @Composable {
    // The string is resolved during composition, not when the object is created, so the title
    // follows the current resources and locale.
    Text(
      text = stringResource(id = R.string.title_upload_document),
      fontWeight = FontWeight.Bold
    )
  } as @Composable () -> Unit

  /**
   * This is the only icon here with a content description. The decorative icons below pass null so
   * that screen readers skip them.
   */
  internal val backIcon: @Composable () -> Unit = composableLambdaInstance(
    -1245207036, false
  ) @Composable {
    Icon(
      imageVector = Icons.AutoMirrored.Filled.ArrowBack, 
      contentDescription = stringResource(id = R.string.desc_back)
    )
  } as @Composable () -> Unit

  /**
   * It takes the SnackbarData to show, so it fits a SnackbarHost's snackbar slot. Theme colors are
   * read on each composition, so a theme change restyles the snackbar without rebuilding this
   * lambda.
   */
  internal val messageSnackbar: @Composable (SnackbarData) -> Unit = @Composable { data: SnackbarData ->
    Snackbar(
      snackbarData = data, 
      shape = RoundedCornerShape(12.dp), 
      containerColor = MaterialTheme.colorScheme.primaryContainer, 
      contentColor = MaterialTheme.colorScheme.onPrimaryContainer
    )
  }

  /**
   * This is the content slot of the compact banner's 48dp Surface. The Box centers the 28dp icon,
   * leaving (48 − 28) / 2 = 10dp on each side.
   */
  internal val compactBannerIcon: @Composable () -> Unit = composableLambdaInstance(
    300157528, false
  ) @Composable {
    Box(
      contentAlignment = Alignment.Center
    ) {
      Icon(
        imageVector = Icons.Default.Upload, 
        contentDescription = null, 
        modifier = Modifier.size(28.dp), 
        tint = MaterialTheme.colorScheme.primary
      )
    }
  } as @Composable () -> Unit

  /**
   * The LazyItemScope receiver is unused, as the underscore shows. It is present only so that this
   * lambda matches the content type a lazy list item expects.
   */
  internal val compactBanner: @Composable LazyItemScope.() -> Unit = @Composable { _: LazyItemScope ->
    Column(
      modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp)).background(Brush.Companion.horizontalGradient(listOf(
          MaterialTheme.colorScheme.primaryContainer,
          MaterialTheme.colorScheme.secondaryContainer
        ))).padding(20.dp)
    ) {
      Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
      ) {
        // The primary color at 20% alpha gives a tinted square behind the icon. The icon itself is
        // drawn at full primary, so it stays the stronger of the two.
        Surface(
          modifier = Modifier.size(48.dp),
          shape = RoundedCornerShape(12.dp),
          color = MaterialTheme.colorScheme.primary.copy(alpha = 0.2f),
          content = compactBannerIcon
        )
        Column {
          Text(
            text = stringResource(id = R.string.title_share_knowledge),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleLarge
          )
          // At 80% alpha the subtitle reads as secondary to the bold title above it, which uses
          // the same base color.
          Text(
            text = stringResource(id = R.string.subtitle_share_knowledge), 
            color = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.8f), 
            style = MaterialTheme.typography.bodyMedium
          )
        }
      }
    }
  }

  /**
   * Each section header passes only an icon and a resolved title to SectionHeader. The four
   * compact headers differ only in those two arguments.
   */
  internal val compactBasicInformationHeader: @Composable LazyItemScope.() -> Unit = @Composable { _: LazyItemScope ->
    SectionHeader(
      Icons.Default.Edit, 
      stringResource(id = R.string.title_basic_information)
    )
  }

  internal val compactAcademicDetailsHeader: @Composable LazyItemScope.() -> Unit = @Composable { _: LazyItemScope ->
    SectionHeader(
      Icons.Default.School, 
      stringResource(id = R.string.title_academic_details)
    )
  }

  internal val compactDocumentDetailsHeader: @Composable LazyItemScope.() -> Unit = @Composable { _: LazyItemScope ->
    SectionHeader(
      Icons.Default.Folder, 
      stringResource(id = R.string.title_document_details)
    )
  }

  internal val compactSelectFileHeader: @Composable LazyItemScope.() -> Unit = @Composable { _: LazyItemScope ->
    SectionHeader(
      Icons.Default.AttachFile,
      stringResource(id = R.string.title_select_file)
    )
  }

  /**
   * Top alignment keeps the info icon level with the first line of the message when the text wraps
   * onto several lines.
   */
  internal val compactInfoNoteContent: @Composable () -> Unit = composableLambdaInstance(
    -327735645, false
  ) @Composable {
    Row(
      modifier = Modifier.padding(16.dp),
      horizontalArrangement = Arrangement.spacedBy(12.dp),
      verticalAlignment = Alignment.Top
    ) {
      Icon(
        imageVector = Icons.Outlined.Info,
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        tint = MaterialTheme.colorScheme.onTertiaryContainer
      )
      Text(
        text = stringResource(id = R.string.msg_upload_info),
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onTertiaryContainer
      )
    }
  } as @Composable () -> Unit

  /**
   * The note spans the full item width. Its 50% tertiary container background pairs with the
   * onTertiaryContainer icon and text set in compactInfoNoteContent.
   */
  internal val compactInfoNote: @Composable LazyItemScope.() -> Unit = @Composable { _: LazyItemScope ->
    Surface(
      modifier = Modifier.fillMaxWidth(),
      shape = RoundedCornerShape(12.dp),
      color = MaterialTheme.colorScheme.tertiaryContainer.copy(alpha = 0.5f),
      content = compactInfoNoteContent
    )
  }

  /**
   * This adds 16dp of empty space as its own list item, so the last content item is not flush with
   * the list's bottom edge.
   */
  internal val compactBottomSpacer: @Composable LazyItemScope.() -> Unit = @Composable { _: LazyItemScope ->
    Spacer(modifier = Modifier.height(16.dp))
  }

  /**
   * Same body as compactBannerIcon, but under its own key, so the two sets stay independent
   * groups.
   */
  internal val expandedBannerIcon: @Composable () -> Unit = composableLambdaInstance(
    -1177656266, false
  ) @Composable {
    Box(
      contentAlignment = Alignment.Center
    ) {
      Icon(
        imageVector = Icons.Default.Upload, 
        contentDescription = null, 
        modifier = Modifier.size(28.dp), 
        tint = MaterialTheme.colorScheme.primary
      )
    }
  } as @Composable () -> Unit

  /**
   * Same layout and modifier order as compactBanner, but its Surface uses expandedBannerIcon as
   * content.
   */
  internal val expandedBanner: @Composable LazyItemScope.() -> Unit = @Composable { _: LazyItemScope ->
    Column(
      modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp)).background(Brush.Companion.horizontalGradient(listOf(
          MaterialTheme.colorScheme.primaryContainer,
          MaterialTheme.colorScheme.secondaryContainer
        ))).padding(20.dp)
    ) {
      Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
      ) {
        Surface(
          modifier = Modifier.size(48.dp),
          shape = RoundedCornerShape(12.dp),
          color = MaterialTheme.colorScheme.primary.copy(alpha = 0.2f),
          content = expandedBannerIcon
        )
        Column {
          Text(
            text = stringResource(id = R.string.title_share_knowledge),
            color = MaterialTheme.colorScheme.onPrimaryContainer,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleLarge
          )
          Text(
            text = stringResource(id = R.string.subtitle_share_knowledge), 
            color = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.8f), 
            style = MaterialTheme.typography.bodyMedium
          )
        }
      }
    }
  }

  /**
   * The expanded set repeats the compact headers, so each layout can place them in its own list.
   */
  internal val expandedBasicInformationHeader: @Composable LazyItemScope.() -> Unit = @Composable { _: LazyItemScope ->
    SectionHeader(
      Icons.Default.Edit, 
      stringResource(id = R.string.title_basic_information)
    )
  }

  internal val expandedAcademicDetailsHeader: @Composable LazyItemScope.() -> Unit = @Composable { _: LazyItemScope ->
    SectionHeader(
      Icons.Default.School, 
      stringResource(id = R.string.title_academic_details)
    )
  }

  /**
   * Same 16dp trailing spacer as compactBottomSpacer, kept as a separate instance for the list
   * that ends with the academic details.
   */
  internal val leftPaneBottomSpacer: @Composable LazyItemScope.() -> Unit = @Composable { _: LazyItemScope ->
    Spacer(modifier = Modifier.height(16.dp))
  }

  /**
   * This header and the next belong to the expanded set's second group of items, placed after
   * leftPaneBottomSpacer.
   */
  internal val expandedDocumentDetailsHeader: @Composable LazyItemScope.() -> Unit = @Composable { _: LazyItemScope ->
    SectionHeader(
      Icons.Default.Folder,
      stringResource(id = R.string.title_document_details)
    )
  }

  internal val expandedSelectFileHeader: @Composable LazyItemScope.() -> Unit = @Composable { _: LazyItemScope ->
    SectionHeader(
      Icons.Default.AttachFile,
      stringResource(id = R.string.title_select_file)
    )
  }

  /**
   * Same content as compactInfoNoteContent, under a separate key, and used only by
   * expandedInfoNote.
   */
  internal val expandedInfoNoteContent: @Composable () -> Unit = composableLambdaInstance(
    -92274571, false
  ) @Composable {
    Row(
      modifier = Modifier.padding(16.dp),
      horizontalArrangement = Arrangement.spacedBy(12.dp),
      verticalAlignment = Alignment.Top
    ) {
      Icon(
        imageVector = Icons.Outlined.Info,
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        tint = MaterialTheme.colorScheme.onTertiaryContainer
      )
      Text(
        text = stringResource(id = R.string.msg_upload_info),
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onTertiaryContainer
      )
    }
  } as @Composable () -> Unit

  /**
   * Identical styling to compactInfoNote, so the note looks the same in both layouts.
   */
  internal val expandedInfoNote: @Composable LazyItemScope.() -> Unit = @Composable { _: LazyItemScope ->
    Surface(
      modifier = Modifier.fillMaxWidth(),
      shape = RoundedCornerShape(12.dp),
      color = MaterialTheme.colorScheme.tertiaryContainer.copy(alpha = 0.5f),
      content = expandedInfoNoteContent
    )
  }

  /**
   * Trailing 16dp spacer for the list holding the document details, file selection and info note.
   */
  internal val rightPaneBottomSpacer: @Composable LazyItemScope.() -> Unit = @Composable { _: LazyItemScope ->
    Spacer(modifier = Modifier.height(16.dp))
  }
}
