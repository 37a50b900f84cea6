/*
 * Walks the app's start-up screens under Robolectric, beginning with the launcher entry and
 * following each activity's next started intent for at most three screens. Native graphics mode is
 * on, so drawing produces real pixels. For each screen it lets the main looper run, prints the
 * visible texts and any dialog that is showing, and saves a PNG of the window.
 */
package com.evnedex.blegps

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.evnedex.blegps.StartTest.Companion.texts
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * Starts the app in its host as a user does (README: "Run the app"): the launcher activity, the
 * welcome screen with its permissions granted, then the main screen; prints what each shows and
 * draws each into target/screens/. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppRun {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // Granted up front, so the screens find these permissions already held.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.ACCESS_NETWORK_STATE")
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var step = 0
        // Stops when a screen starts nothing or after the third screen.
        while (intent != null && step < 3) {
            val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            // 3.1 s on the looper clock runs any delayed step up to that length; then 50 rounds of
            // 20 ms let work from other threads post back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))
            repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
            show(activity, ++step)
            intent = shadowOf(activity).nextStartedActivity
        }
    }

    private fun show(activity: Activity, step: Int) {
        val name = activity.javaClass.simpleName
        println("== $name: " + texts(activity.window.decorView).filter { it.isNotBlank() })
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { println("   dialog: " + texts(it.window!!.decorView)) }
        val root = activity.window.decorView
        // The bitmap takes the decor view's laid-out size, which the 360 x 640 dp xhdpi qualifiers
        // set.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screens").mkdirs()
        File("target/screens/$step-$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
