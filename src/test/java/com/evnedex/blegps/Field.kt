package com.evnedex.blegps

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.evnedex.blegps.common.App
import com.evnedex.blegps.model.GPS
import com.evnedex.blegps.model.ReceivedGPSData
import com.evnedex.blegps.model.Setting
import com.evnedex.blegps.model.TestRecord
import com.evnedex.nrf_gps.util.GPSConverterUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import kotlin.math.cos

/**
 * Test side of the GPS feed for the measuring screens: a field laid out in metres from a start
 * near lat 34°, sent as the GPS service's broadcasts.
 */
object Field {
    private const val LAT0 = 34.0
    private const val LNG0 = 113.0
    /** Metres per degree of latitude in AMap's calculateArea (× cos lat for longitude). */
    const val M_PER_DEG = 111319.49079327357

    /**
     * The WGS-84 fix whose GCJ-02 conversion (the screens' first step) lies [north] m and [east] m
     * from the start, so AMap sees the exact shape (GCJ-02's own stretch is undone by iteration).
     */
    fun at(north: Double, east: Double): GPS {
        val lat = LAT0 + north / M_PER_DEG
        val lng = LNG0 + east / (M_PER_DEG * cos(Math.toRadians(LAT0)))
        var w = GPS(lng, lat)
        repeat(6) {
            val g = GPSConverterUtils.gps84_To_Gcj02(w.lng, w.lat)!!
            w = GPS(w.lng + lng - g.lng, w.lat + lat - g.lat)
        }
        return w
    }

    /** The square the loop tests go round: A, B, C, D 100 m apart. */
    val a = at(0.0, 0.0)
    val b = at(0.0, 100.0)
    val c = at(100.0, 100.0)
    val d = at(100.0, 0.0)
    /** Back near the start, a step off A's corner: closing by F and G adds the triangle A F G of 4.5 m². */
    val f = at(-3.0, 0.0)
    val g = at(-3.0, 3.0)

    private val opened = mutableListOf<ActivityController<out Activity>>()

    fun <T : Activity> open(screen: Class<T>): T =
        Robolectric.buildActivity(screen).setup().also { opened.add(it) }.get()

    /** A screen left open keeps its receiver in the JVM-wide LocalBroadcastManager: close them all. */
    fun closeAll() {
        opened.forEach { it.pause().stop().destroy() }
        opened.clear()
    }

    fun send(gps: GPS, gdop: String = "1.2") {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
            .sendBroadcast(Intent("com.evnedex.blegps.ACTION_GPS_DATA").putExtra("gps", ReceivedGPSData(gps, gdop)))
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun settings(carWidth: Float = 3f, price: Float = 100f, slope: Float = 0f) {
        App.setting = Setting(carWidth, price, slope, 667f, true, true, "")
    }

    fun spoken(): List<String> = shadowOf(App.textToSpeech).spokenTextList

    fun records(): List<TestRecord> = LitePal.findAll(TestRecord::class.java)

    fun pressBack(activity: Activity) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun number(text: CharSequence) = text.toString().toDouble()

    /** The one record holds the screen's way, the account, the price, the area and money shown, and the track A B C D A A F G without the paused fix. */
    fun assertSavedAsShown(way: String, area: TextView, money: TextView) {
        val record = records().single()
        assertEquals(listOf(way, "13912345678", 100f), listOf(record.way, record.user, record.price))
        assertEquals(number(area.text), record.area.toDouble(), 0.01)
        assertEquals(number(money.text), record.cost.toDouble(), 0.01)
        assertEquals(8, record.points.split("],").size)
    }

    /** A fix before start shows its GDOP, the slope and price, no area; the map button toggles satellite and back. */
    fun assertFixShownAndMapToggles(gdop: String, shown: List<TextView>, change: View, map: MapView) {
        assertEquals(listOf(gdop, "0.0", "100.0", "0"), shown.map { it.text.toString() })
        change.performClick()
        assertEquals(AMap.MAP_TYPE_SATELLITE, map.map.mapType)
        change.performClick()
        assertEquals(AMap.MAP_TYPE_NORMAL, map.map.mapType)
    }

    /**
     * Fixes at the start close the loop only once the track has left it: [home] is the start, [away] a fix beyond 5 m.
     * Out and back along one line encloses nothing: no record, no result spoken.
     */
    fun assertClosesOnlyAfterLeavingTheStart(start: TextView, home: GPS, away: GPS) {
        start.performClick()
        repeat(7) { send(home) } // never left the start
        send(away)
        repeat(3) { send(home) }
        send(away) // leaving again resets the count
        repeat(3) { send(home) }
        assertEquals("结束", start.text.toString())
        send(home)
        assertEquals("开始", start.text.toString())
        assertTrue(records().isEmpty())
        assertEquals("起始点距离小于5.0米，已结束测量", spoken().last())
    }
}
