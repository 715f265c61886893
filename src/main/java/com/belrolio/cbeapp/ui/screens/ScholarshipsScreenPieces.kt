/*
 * Holds composable lambdas used as slot content on a scholarships screen: search hint text, a
 * search icon, a beta label, a back arrow and check-mark icons. Each one is a value rather than a
 * function, so it can be passed directly to parameters such as a text field's placeholder or a
 * leading icon. Text comes from string resources, so it follows the device locale.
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

internal val searchPlaceholder: @Composable () -> Unit =
      {
          Text(stringResource(id = R.string.hint_search))
      }

/**
 * The Box draws no background. The onTertiaryContainer text color only gets its intended contrast
 * when the caller places the badge on a tertiaryContainer surface.
 */
internal val betaBadge: @Composable () -> Unit =
      {
          Box(
              contentAlignment = Alignment.Center
          ) {
              Text(
                  text = stringResource(id = R.string.label_beta), color =
                      MaterialTheme.colorScheme.onTertiaryContainer, fontWeight = FontWeight.Bold,
       style = MaterialTheme.typography.labelSmall)
          }
      }

internal val backIcon: @Composable () -> Unit =
      {
          Icon(Icons.AutoMirrored.Filled.ArrowBack,
              stringResource(id = R.string.desc_back)
          )
      }

internal val searchHint: @Composable () -> Unit =
      {
          Text(stringResource(id = R.string.hint_search))
      }

/**
 * The null content description makes accessibility services treat this icon as decorative.
 */
internal val searchIcon: @Composable () -> Unit =
      {
          Icon(Icons.Default.Search,
       null)
      }

/**
 * Drawn at 16dp instead of the 24dp Material default.
 */
internal val allSelectedIcon: @Composable () -> Unit =
      {
          Icon(Icons.Default.CheckCircle,
       null, Modifier.size(16.dp))
      }

internal val filterSelectedIcon: @Composable () -> Unit =
      {
          Icon(Icons.Default.CheckCircle,
       null, Modifier.size(16.dp))
      }
