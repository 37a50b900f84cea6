/*
 * Runs the app's start-up under Robolectric: with App.welcomeIsShow false, MainActivity finishes
 * and starts WelcomeActivity, which, once permissions are granted, starts MainActivity after about
 * three seconds and sets the flag. Other tests cover a denied permission, the module list opening
 * each screen, and the back press that ends the process. Each test sets App.welcomeIsShow before
 * launching, because MainActivity's path depends on it. The companion's texts() collects text from
 * a view tree and is also used by the other test classes.
 */
package com.evnedex.blegps

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import androidx.recyclerview.widget.RecyclerView
import com.evnedex.blegps.activity.*
import com.evnedex.blegps.common.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * These permissions are granted or denied on the application before the welcome screen starts.
     */
    private val permissions = arrayOf(
        "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
        "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO",
        "android.permission.ACCESS_NETWORK_STATE"
    )

    /**
     * Shared first step: MainActivity must finish at once and start WelcomeActivity, and the
     * returned intent is used to launch the welcome screen.
     */
    private fun launcherGoesToWelcome(): Intent {
        App.welcomeIsShow = false
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(main.isFinishing)
        val next = shadowOf(main).nextStartedActivity
        assertEquals(WelcomeActivity::class.java.name, next.component!!.className)
        return next
    }

    @Test
    fun grantedStartReachesTheMainScreenAfterThreeSeconds() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, launcherGoesToWelcome()).setup().get()
        // The switch is delayed: nothing has started at 2.9 s, and by 3.1 s it has.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertNull(shadowOf(welcome).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val main = shadowOf(welcome).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertTrue(App.welcomeIsShow)
        assertTrue(welcome.isFinishing)
        // MainActivity, started again now that the flag is set, stays open and shows the version
        // name.
        val mainActivity = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        assertFalse(mainActivity.isFinishing)
        assertTrue(texts(mainActivity.window.decorView).contains("版本：${BuildConfig.VERSION_NAME}"))
    }

    @Test
    fun deniedPermissionShowsTheMessageAndStays() {
        // copyOfRange(0, 4) grants the first four permissions, so only ACCESS_NETWORK_STATE is
        // denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions.copyOfRange(0, 4))
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions[4])
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, launcherGoesToWelcome()).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The missing permission leads to a request, which Robolectric records and shows as a
        // started system request activity.
        val request = shadowOf(welcome).lastRequestedPermission
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(welcome).nextStartedActivity.action)
        // The result is delivered by hand, every permission denied, with the request's own code
        // and permission list.
        welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(texts(welcome.window.decorView).contains("您拒绝了一些应用必需的权限！"))
        // Four seconds pass with nothing started, longer than the three-second delay on the
        // granted path.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertNull(shadowOf(welcome).nextStartedActivity)
        assertFalse(welcome.isFinishing)
        assertFalse(App.welcomeIsShow)
    }

    @Test
    fun eachModuleOpensItsScreen() {
        App.welcomeIsShow = true
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.rv_module)
        // The order must match adapter positions 0 to 7 of rv_module.
        val screens = listOf(HandActivity::class, CarActivity::class, LoopCarActivity::class, MapBoxActivity::class,
            RecordActivity::class, SettingActivity::class, AboutActivity::class, LoginActivity::class)
        screens.forEachIndexed { position, screen ->
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            assertEquals(screen.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun leavingTheMainScreenExitsTheApp() {
        App.welcomeIsShow = true
        App.setting.voiceWakeUp = true
        // Cleared so that initWakeup builds a new recognizer, which the exit must then destroy.
        App.myWakeup = null
        App.instance.initWakeup()
        val recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // An array lets the anonymous security manager record the exit status.
        val exitStatus = arrayOfNulls<Int>(1)
        // exitProcess would end this JVM: a security manager turns it into an exception here
        System.setSecurityManager(object : SecurityManager() {
            // Allowing every other permission keeps the rest of the run working while this manager
            // is installed.
            override fun checkPermission(perm: java.security.Permission) {}
            override fun checkExit(status: Int) {
                exitStatus[0] = status
                throw SecurityException("exit")
            }
        })
        // The SecurityException thrown by checkExit stops the back press there; finally removes
        // the manager whether or not it was thrown.
        try {
            main.onBackPressed()
        } catch (expected: SecurityException) {
        } finally {
            System.setSecurityManager(null)
        }
        assertEquals(0, exitStatus[0])
        assertTrue(main.isFinishing)
        assertTrue(shadowOf(recognizer).isDestroyed)
    }

    companion object {
        /**
         * Walks the tree depth-first in child order and takes the text of every TextView, Buttons
         * and EditTexts included as subclasses; other leaf views add nothing, and visibility is
         * not checked.
         */
        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
