/*
 * Starts a local cloud server and launches the app from its launcher, then prints every text on
 * the first screen. It saves a screenshot only when native graphics are on, so output still
 * appears on machines without them.
 */
package com.bradavo.smarthome

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the cloud's stand-in on this machine, then the app as Android does: the launcher
 * activity from the manifest, under Robolectric. Prints the text on its screen and, where this
 * machine can draw it (Robolectric's native graphics, which the pom turns on where they ship),
 * saves a screenshot to target/screenshots/start.png. Run by the README's start command, not by
 * the test command.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun start() {
        // startCloud sets the base URL property before launchApp, so the app's first requests
        // reach this server.
        val cloud = startCloud()
        println("== the cloud's stand-in: ${cloud.baseUrl}")
        launchApp().use { scenario ->
            rule.waitForIdle()
            scenario.onActivity { activity ->
                println("== ${activity.javaClass.name}")
                // The unmerged tree is read and the roots are left out, so each text node prints
                // on its own line rather than merged into a parent.
                rule.onAllNodes(isRoot().not(), useUnmergedTree = true).fetchSemanticsNodes()
                    .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }
                    .forEach { println(it.text) }
                // Without native graphics, a drawn bitmap would hold nothing real, so it is not
                // attempted.
                if (System.getProperty("robolectric.graphicsMode") != "NATIVE") {
                    println("== no screenshot: Robolectric has no native graphics on this machine")
                } else try {
                    val view = activity.window.decorView
                    // ARGB_8888 with PNG quality 100 gives a lossless image the size of the decor
                    // view.
                    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                    view.draw(Canvas(bitmap))
                    val file = File("target/screenshots/start.png").apply { parentFile!!.mkdirs() }
                    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                    println("== screenshot: ${file.absolutePath}")
                } catch (e: Throwable) {
                    println("== no screenshot on this machine: $e")
                }
            }
        }
        cloud.stopCloud()
    }
}
