package com.belrolio.cbeapp

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (not a test: surefire runs it only when named): starts the backend
 * stand-in, launches MainActivity under Robolectric, and for each screen it reaches saves a PNG
 * under target/start/ and prints the texts on it. It shows the sign-in screen, then signs in with
 * the stand-in account and shows where that leads.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @get:Rule(order = 0)
    val backend = BackendRule(signedIn = false)

    /** This host has no wallpaper colours, so the app's own colours are chosen (ThemeManager's switch). */
    @get:Rule(order = 1)
    val ownColours = object : ExternalResource() {
        override fun before() {
            backend.context.getSharedPreferences("app_theme_prefs", Context.MODE_PRIVATE).edit().putBoolean("dynamic_color", false).commit()
        }
    }

    @get:Rule(order = 2)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        compose.waitForText("Continue with Google")
        show("1-sign-in")
        compose.onNodeWithText("Continue with Google").performClick()
        compose.waitForText("Send payment request")
        show("2-after-sign-in")
    }

    private fun show(name: String) {
        compose.waitForIdle()
        val view = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/start/$name.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== $name (${file.path})")
        compose.onAllNodes(isRoot()).fetchSemanticsNodes().forEach { root -> texts(root).forEach { println("  $it") } }
    }

    private fun texts(node: androidx.compose.ui.semantics.SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) +
            node.children.flatMap { texts(it) }
}
