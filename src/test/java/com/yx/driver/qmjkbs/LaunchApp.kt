package com.yx.driver.qmjkbs

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Not a test: starts the app from its launcher activity and walks the given steps.
 * Run: mvn -q test -Dtest=LaunchApp -Dtaps=同意,ojunuk,3s,back [-Dchannel=vivo]
 * A step is a view id name or a shown text to tap, "<n>s" to let n seconds pass, "back", or "widget"
 * (pins the app widget and taps it).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = SCREEN)
class LaunchApp {
    @Test
    fun launch() {
        // An empty -Dchannel counts as none.
        val driver = AppDriver(System.getProperty("channel")?.takeIf { it.isNotEmpty() })
        val dir = File(System.getProperty("shots", "target/screens"))
        try {
            show(driver.launch().run(6), "start", File(dir, "step-0.png"))
            // Without taps only the start screen is shot.
            val steps = System.getProperty("taps", "").split(",").map { it.trim() }.filter { it.isNotEmpty() }
            steps.forEachIndexed { i, step ->
                when {
                    step == "back" -> driver.back()
                    step == "widget" -> driver.tapWidget()
                    // "3s" or "1.5s" lets that many seconds pass.
                    step.matches(Regex("\\d+(\\.\\d+)?s")) -> driver.run(step.dropLast(1).toDouble())
                    else -> driver.tap(step)
                }
                // Shots are numbered from 1; step-0 is the start screen.
                show(driver, step, File(dir, "step-${i + 1}.png"))
            }
        } finally {
            // Closed in finally so that the server's port is freed even when a tap throws.
            driver.close()
        }
    }

    private fun show(driver: AppDriver, step: String, png: File) {
        driver.screenshot(png)
        println("== after $step\n${driver.describe()}screen: ${png.path}\n")
    }
}

/**
 * 360 x 720 dp at hdpi, 1.5 px per dp, is a 540 x 1080 px screen.
 */
const val SCREEN = "w360dp-h720dp-hdpi"
