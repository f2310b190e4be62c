/*
 * Runs as a Robolectric test with native graphics on a 360 by 640 dp screen, so the saved picture
 * holds pixels actually drawn at that size.
 */
package com.valsator.freevpn

import android.graphics.Bitmap
import android.graphics.Canvas
import com.google.android.gms.ads.AdActivity
import com.valsator.freevpn.ui.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README): Robolectric creates the Application as Android does, then this opens the
 * launcher activity, runs the splash and its launch ad (closed as a user would) to the main
 * screen, prints the texts that screen shows and writes its picture to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class StartApp {
    @Test
    fun start() {
        val host = AppHost().launch()
        // The launch ad is an AdActivity; pressing back closes it, and the splash can then go on
        // to main.
        host.runUntilTop(AdActivity::class.java).onBackPressed()
        val main = host.runUntilTop(MainActivity::class.java)
        // 2000 ms is 100 host steps of 20 ms, which gives the main screen time to settle before it
        // is read and drawn.
        host.run(2000)
        val screen = main.window.decorView
        println("Main screen: " + AppHost.texts(screen).joinToString(" | "))
        // The bitmap takes the decor view's laid-out size. PNG ignores the quality value of 100
        // because it is lossless anyway.
        val picture = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(picture))
        // The path is relative to the runner's working directory, and outputStream throws if the
        // target directory does not exist.
        val file = File("target/main-screen.png")
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
