@file:JvmName("MainActivityKt")

package com.belrolio.cbeapp

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
fun UpdateDialog(
  showDialog: Boolean,
  onDismiss: Function0<Unit>,
  onRestartClick: Function0<Unit>
) {
  // Visibility rests only on showDialog, so the caller must set it false.
  if (showDialog) {
    AlertDialog(
      // Tapping outside does not close the dialog; only the buttons do.
      onDismissRequest = { },
      confirmButton = {
        TextButton(onClick = onRestartClick) {
          Text("Restart")
        }
      },
      dismissButton = {
        TextButton(onClick = onDismiss) {
          Text("Later")
        }
      },
      title = { Text("Update ready") },
      text = { Text("A new version has been downloaded. Restart the app to finish the update.") },
    )
  }
}
