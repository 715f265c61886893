/*
 * Provides composable lambdas for a titled header: a title row ending in a "Beta" badge, plus a
 * back-arrow icon. titleRow places betaBadge inside a fixed 48x22 dp rounded Surface, so the
 * badge's look depends on both pieces together.
 */
package com.belrolio.cbeapp.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal object OfficialLinksPieces {
  val titleRow: @Composable () -> Unit = {
    Row(verticalAlignment = Alignment.CenterVertically) {
      Text(text = "KMTC Official Links")
      Spacer(modifier = Modifier.width(width = 8.dp))
      // betaBadge is declared below, but it is read only when this lambda composes, after the
      // object has finished initializing, so it is not null here.
      Surface(modifier = Modifier.size(width = 48.dp, height = 22.dp), shape = RoundedCornerShape(6.dp), color = MaterialTheme.colorScheme.tertiaryContainer, content = betaBadge)
    }
  }

  /**
   * Material3 Surface stretches its content to its minimum size, so this unsized Box fills the
   * 48x22 dp badge and centres the label within it.
   */
  val betaBadge: @Composable () -> Unit = {
    Box(contentAlignment = Alignment.Center) {
      Text(text = "Beta", style = MaterialTheme.typography.labelSmall, color =
          MaterialTheme.colorScheme.onTertiaryContainer, fontWeight = FontWeight.Bold)
    }
  }

  /**
   * The AutoMirrored arrow flips in right-to-left layouts, and "Back" is the label that
   * accessibility services announce.
   */
  val backIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
  }
}
