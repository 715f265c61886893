/*
 * A sealed hierarchy of actions the main screen can request. A `when` over it must cover every
 * subtype: a route, an Activity class, a URL with an optional fallback, or one of four
 * payload-free objects.
 */
package com.belrolio.cbeapp.viewmodels

import android.app.Activity

sealed class MainScreenEvent {
    data class Navigate(val route: String) : MainScreenEvent()
    data class StartActivity(val destination: Class<out Activity>) : MainScreenEvent()
    data class OpenUrl(val url: String, val fallbackUrl: String? = null) : MainScreenEvent()
    object ShareApp : MainScreenEvent()
    object RateApp : MainScreenEvent()
    object EmailUs : MainScreenEvent()
    object ShowChangelog : MainScreenEvent()
}
