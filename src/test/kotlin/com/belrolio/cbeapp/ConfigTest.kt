/*
 * Drives the app's start against the backend rule's server and checks the config it fetches. A
 * launch with a raised minimum version must show the update prompt, record a session with the
 * device id and load the express pricing. A config signed with a different secret must leave the
 * update check at its default.
 */
package com.belrolio.cbeapp

import android.provider.Settings
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.belrolio.cbeapp.utils.AppConfigStore
import com.belrolio.cbeapp.utils.Config
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start's config calls: the signed update config, the session pings and the pricing prefetch. */
@RunWith(RobolectricTestRunner::class)
class ConfigTest {
    /**
     * Order 0 starts the server and signs in before the compose rule runs.
     */
    @get:Rule(order = 0)
    val backend = BackendRule(withPass = true)

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun theStartAsksForAnUpdateRecordsTheSessionAndPrefetchesPricing() {
        backend.state.minVersion = 2
        ActivityScenario.launch(MainActivity::class.java)
        compose.waitForText("Update ready")
        // The session and the pricing arrive separately, so the wait needs both.
        compose.waitUntilLooped { backend.state.sessions.isNotEmpty() && AppConfigStore.expressPass.value != null }
        // When ANDROID_ID is null, "unknown" is the expected device id.
        val androidId = Settings.Secure.getString(backend.context.contentResolver, Settings.Secure.ANDROID_ID) ?: "unknown"
        // single() also fails unless exactly one session was recorded.
        assertEquals(androidId, backend.state.sessions.values.single()["device_id"].asString)
        assertEquals("express", AppConfigStore.expressPass.value?.type)
    }

    @Test
    fun aConfigWithoutTheRightSignatureKeepsTheDefaults() = runBlocking {
        Config.fetchConfig(backend.context)
        assertFalse(Config.isUpdateRequired())

        backend.state.minVersion = 2
        // With minVersion 2 but a different secret, the fetched config is rejected and no update
        // is required.
        Config.init(backend.context, appConfig(backend.context).copy(hmacSecret = "another secret"))
        Config.fetchConfig(backend.context)
        assertFalse(Config.isUpdateRequired())

        // The same minVersion 2 with the right secret now requires the update, so the secret alone
        // changed the outcome.
        Config.init(backend.context, appConfig(backend.context))
        Config.fetchConfig(backend.context)
        assertTrue(Config.isUpdateRequired())
    }
}
