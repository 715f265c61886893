// Stand-in for Google Play services' advertising id, which this host doesn't have: it reports no id with ad tracking
// limited, so callers fall back to their own device id.
package com.google.android.gms.ads.identifier

import android.content.Context

object AdvertisingIdClient {
    class Info(val id: String?, val isLimitAdTrackingEnabled: Boolean)

    @JvmStatic
    fun getAdvertisingIdInfo(context: Context): Info = Info(id = null, isLimitAdTrackingEnabled = true)
}
