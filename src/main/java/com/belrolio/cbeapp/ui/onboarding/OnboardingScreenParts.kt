/*
 * Holds ready-made composable lambdas for the onboarding screens: string-resource labels, a search
 * icon and a payment success overlay. Each is stored as a function-typed value, so callers can
 * pass it straight into a slot parameter such as a text field placeholder or leading icon, or a
 * button's content. No state is shared between them, and text is read from resources each time a
 * lambda composes.
 */
package com.belrolio.cbeapp.ui.onboarding

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.belrolio.cbeapp.R

/**
 * A singleton object, so each lambda is created once and the same instance is reused wherever it
 * is passed.
 */
internal object OnboardingScreenParts {
  public val searchPlaceholder: @Composable () -> Unit = @Composable {
    Text(text = stringResource(R.string.hint_search_courses))
  }

  public val searchLeadingIcon: @Composable () -> Unit = @Composable {
    // A null contentDescription marks the icon as decorative, so accessibility services skip it.
    Icon(imageVector = Icons.Default.Search, contentDescription = null, tint =
        MaterialTheme.colorScheme.onSurfaceVariant)
  }

  /**
   * The RowScope receiver matches the content slot of Material buttons, so this lambda can be
   * passed there without wrapping.
   */
  public val checkAgainLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(text = stringResource(R.string.paywall_check_again))
  }

  public val phoneNumberLabel: @Composable () -> Unit = @Composable {
    Text(text = stringResource(R.string.label_phone_number))
  }

  public val tryAgainLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(text = stringResource(R.string.payment_try_again), fontWeight =
        FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
  }

  public val closeLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(text = stringResource(R.string.payment_close))
  }

  // Full-screen success overlay with a pulsing check mark.
  public val paymentSuccessOverlay: @Composable AnimatedVisibilityScope.() -> Unit =
      @Composable {
    val cs = MaterialTheme.colorScheme
    val pop = rememberInfiniteTransition(label = "pop")
    // Scale runs from 0.9 to 1.06 over 700 ms, then back again because of Reverse, so one full
    // pulse takes 1.4 s and repeats while the overlay is composed.
    val scale by pop.animateFloat(initialValue = 0.9f, targetValue = 1.06f,
        animationSpec = infiniteRepeatable(animation = tween(durationMillis = 700),
        repeatMode = RepeatMode.Reverse), label = "checkScale")
    // The scrim at 55% alpha dims, but does not hide, whatever is drawn underneath.
    Box(modifier = Modifier.fillMaxSize().background(cs.scrim.copy(alpha = 0.55f)),
        contentAlignment = Alignment.Center) {
      Column(verticalArrangement = Arrangement.Top, horizontalAlignment =
          Alignment.CenterHorizontally) {
        // Scale is applied after size, so layout keeps the circle at 96 dp and only the drawing
        // pulses; the text below does not move.
        Box(modifier = Modifier.size(96.dp).scale(scale).background(cs.primary,
            CircleShape), contentAlignment = Alignment.Center) {
          Icon(imageVector = Icons.Default.Check, contentDescription = null, modifier =
              Modifier.size(48.dp), tint = cs.onPrimary)
        }
        Spacer(modifier = Modifier.height(20.dp))
        // The text is fixed white because it sits on the dark scrim rather than on a theme
        // surface.
        Text(text = stringResource(R.string.paywall_success_title), color = Color.White,
            fontWeight = FontWeight.ExtraBold, style = MaterialTheme.typography.headlineSmall)
        Text(text = stringResource(R.string.paywall_success_subtitle), color =
            Color.White.copy(alpha = 0.85f), style = MaterialTheme.typography.bodyMedium)
      }
    }
  }
}
