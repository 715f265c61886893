package com.belrolio.cbeapp.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belrolio.cbeapp.ui.components.ChangelogBottomSheetContent

internal object ChangelogSheetPieces {
  private val dragHandleBar: @Composable () -> Unit = {
    Box(modifier = Modifier.size(width = 32.dp, height = 4.dp))
  }

  /**
   * The Surface has no size of its own, so it wraps dragHandleBar as a 32x4 dp bar; the 12 dp
   * vertical padding spaces it from the edges around it.
   */
  val dragHandle: @Composable () -> Unit = {
    Surface(modifier = Modifier.padding(horizontal = 0.dp, vertical = 12.dp), shape =
        RoundedCornerShape(16.dp), color =
        MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f), content = dragHandleBar)
  }

  val content: @Composable ColumnScope.() -> Unit = @Composable {
      ChangelogBottomSheetContent() }
}
