/*
 * Holds composable lambdas for a listing detail screen. They are stored as values, so callers can
 * pass them straight into slot parameters such as a top bar's navigation icon or a button's
 * content.
 */
package com.belrolio.cbeapp.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belrolio.cbeapp.R

/**
 * The auto-mirrored arrow flips in right-to-left layouts, and the string resource labels it for
 * screen readers.
 */
internal val detailBackIcon: @Composable () -> Unit =
      {
          Icon(Icons.AutoMirrored.Filled.ArrowBack,
              stringResource(id = R.string.desc_back)
          )
      }

/**
 * The RowScope receiver means this can only run inside a row-shaped slot such as button content.
 * The icon's null description leaves the bold label to name the action.
 */
internal val applyButtonContent: @Composable RowScope.() -> Unit =
      {
          Icon(Icons.Default.OpenInNew,
       null, Modifier.size(20.dp))

          Spacer(Modifier.width(12.dp))

          Text(text = stringResource(id = R.string.btn_apply_now), fontSize = 16.sp, fontWeight =
              FontWeight.Bold)
      }
