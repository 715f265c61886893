package com.belrolio.cbeapp.ui.components

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.belrolio.cbeapp.R

/**
 * The app logo, sized by the caller's modifier.
 */
@Composable
fun AppLogoMark(modifier: Modifier = Modifier) {
    Image(
        painter = painterResource(id = R.drawable.logo),
        contentDescription = stringResource(R.string.desc_app_logo),
        modifier = modifier,
    )
}
