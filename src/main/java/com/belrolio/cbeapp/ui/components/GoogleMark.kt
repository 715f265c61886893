package com.belrolio.cbeapp.ui.components

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.belrolio.cbeapp.R

/**
 * The Google "G" of the sign-in button, drawn in its own colours.
 */
@Composable
fun GoogleMark(modifier: Modifier = Modifier) {
    Image(
        painter = painterResource(id = R.drawable.google_icon),
        contentDescription = stringResource(R.string.desc_google_logo),
        modifier = modifier,
    )
}
