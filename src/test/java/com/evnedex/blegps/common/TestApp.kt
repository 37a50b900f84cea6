package com.evnedex.blegps.common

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
        super.onCreate()
    }

    companion object {
        var server: AppServer? = null
    }
}
