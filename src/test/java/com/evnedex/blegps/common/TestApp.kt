package com.evnedex.blegps.common

import android.accessibilityservice.AccessibilityServiceInfo
import android.view.accessibility.AccessibilityManager
import org.robolectric.Shadows.shadowOf
import server.AppServer

/**
 * Robolectric takes TestApp in place of App: the server stand-in starts once, in this JVM, and the
 * app's ServiceCreator is pointed at it before any request.
 */
class TestApp : App() {
    override fun onCreate() {
        if (System.getProperty("blegps.server") == null) {
            server = AppServer(0).also { it.start() }
            System.setProperty("blegps.server", server!!.baseUrl())
        }
        // An earlier test's Snackbar stays "current" in the material library's manager (its timeout
        // went with that test's looper) and would hold back the next one: each test starts with none.
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
        super.onCreate()
        // With a spoken-feedback service on, Material shows and hides Snackbars without animating.
        shadowOf(getSystemService(AccessibilityManager::class.java))
            .setEnabledAccessibilityServiceList(listOf(AccessibilityServiceInfo()))
    }

    companion object {
        var server: AppServer? = null
    }
}
