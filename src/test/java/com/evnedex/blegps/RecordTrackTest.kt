/*
 * Drives the record list and track screens under Robolectric against the LitePal store: each test
 * saves TestRecord rows through record(), opens RecordActivity or TrackActivity, acts on their
 * views and then checks both what is shown and what is stored. setUp fixes App.setting so every
 * test divides areas by the same 667 and starts from the same price. The helpers share one idle
 * lambda that drains the main looper before rows are read, parcelled() copies intents the way
 * Android passes them between processes, and overlays() reads back by reflection what the map
 * drew. The last two tests check the navigation intents and URIs that MapUtil builds from stored
 * points and a received GPS position.
 */
package com.evnedex.blegps

import android.content.pm.PackageInfo
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.interfaces.IGlOverlayLayer
import com.amap.api.maps.model.LatLng
import com.autonavi.amap.mapcore.interfaces.IPolygon
import com.autonavi.amap.mapcore.interfaces.IPolyline
import com.evnedex.blegps.StartTest.Companion.texts
import com.evnedex.blegps.activity.RecordActivity
import com.evnedex.blegps.activity.TrackActivity
import com.evnedex.blegps.common.App
import com.evnedex.blegps.model.GPS
import com.evnedex.blegps.model.MyFV3Point
import com.evnedex.blegps.model.ReceivedGPSData
import com.evnedex.blegps.model.Setting
import com.evnedex.blegps.model.TestRecord
import com.evnedex.blegps.util.MapUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RecordTrackTest {
    /**
     * Runs every task queued on the main looper; RecyclerView rows and posted UI work exist only
     * after this has run.
     */
    private val idle = { shadowOf(Looper.getMainLooper()).idle() }

    @Before
    fun setUp() {
        // The fourth value, 667, is the divisor that every expected mu figure below relies on
        // (1334 / 667 = 2.0).
        App.setting = Setting(3f, 100f, 0f, 667f, true, true, "")
    }

    // Points as MapBoxActivity stores them: a list of "[lng,lat]" (GCJ-02), joined by ", ".
    private fun points(vararg latLng: Pair<Double, Double>) = latLng.map { MyFV3Point(it.second, it.first) }.toString()
    /**
     * MyFV3Point takes longitude first, so points() swaps each (lat, lng) pair; this triangle has
     * three corners 0.001° apart.
     */
    private val triangle = points(34.0 to 113.0, 34.0 to 113.001, 34.001 to 113.0)

    /**
     * The datetime holds the number of rows already stored, so the first record gets
     * 20210120120000, the second 20210121120000 and the third 20210122120000; price is 100 and
     * cost is area / 667 * 100, the cost at that price; a failed save fails the test at once.
     */
    private fun record(way: String, area: Float, tag: String = "", pts: String = triangle) =
        TestRecord(false, "", "2021012${LitePal.findAll(TestRecord::class.java).size}120000", way, pts, area, 100f, area / 667 * 100, tag)
            .also { assertTrue(it.save()) }

    /**
     * Opens the track screen straight away, with the record as extra at list position 0, and runs
     * it through create, start and resume.
     */
    private fun track(record: TestRecord) =
        Robolectric.buildActivity(TrackActivity::class.java, Intent().putExtra("record", record).putExtra("position", 0)).setup().get()

    // Extras cross a process boundary as copies; in-process Robolectric would hand on the same objects.
    private fun Intent.parcelled(): Intent {
        // The whole Intent is written to a Parcel and read back from position 0, so the extras are
        // new objects; the parcel is recycled only after createFromParcel has read it.
        val parcel = Parcel.obtain()
        writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return Intent.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
    }

    /**
     * Rows exist only after layout, so row() idles first; the !! fails the test if that position
     * has not been laid out.
     */
    private fun RecyclerView.row(position: Int): View { idle(); return findViewHolderForAdapterPosition(position)!!.itemView }
    /**
     * Reads the tv_id text of each adapter position in order, giving the ids as shown from top to
     * bottom.
     */
    private fun RecyclerView.ids() = (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(R.id.tv_id).text.toString() }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    // AMap 6.9.2 keeps what addPolygon/addPolyline drew in its overlay layer (found by type, the names are obfuscated).
    private fun overlays(map: AMap): List<Any> {
        // values() collects the value of every instance field of an object, walking up through its
        // superclasses, so no field name has to be known.
        fun values(o: Any): List<Any?> = generateSequence<Class<*>>(o.javaClass) { it.superclass }
            .flatMap { it.declaredFields.asSequence() }.filter { !java.lang.reflect.Modifier.isStatic(it.modifiers) }
            .map { it.isAccessible = true; it.get(o) }.toList()
        // The delegate is the one AMap field whose type is an interface with a name ending in
        // IAMap; first() throws if none matches.
        val delegate = AMap::class.java.declaredFields.first { it.type.isInterface && it.type.name.endsWith("IAMap") }
            .also { it.isAccessible = true }.get(map)
        val layer = values(delegate).first { it is IGlOverlayLayer }!!
        // Every list the layer holds is flattened and only polygons and polylines are kept, so
        // other kinds of overlay never count in the sizes the tests check.
        return values(layer).filterIsInstance<List<*>>().flatten().filterNotNull().filter { it is IPolygon || it is IPolyline }
    }

    @Test
    fun recordsNewestFirstOpenSaveReturnAndDelete() {
        // Three equal records get ids 1, 2 and 3 in the order they are saved.
        repeat(3) { record("手持绕圈", 1334f) }
        val screen = Robolectric.buildActivity(RecordActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_record)
        assertEquals(listOf("3", "2", "1"), list.ids())

        // Row 1 holds the record with id 2; tapping its content view must start TrackActivity for
        // a result.
        list.row(1).findViewById<View>(R.id.content).performClick()
        val open = shadowOf(screen).nextStartedActivityForResult
        assertEquals(TrackActivity::class.java.name, open.intent.component!!.className)
        // The track screen gets a parcelled copy, so its edits cannot reach the record object the
        // list holds in memory.
        val track = Robolectric.buildActivity(TrackActivity::class.java, open.intent.parcelled()).setup().get()
        assertEquals("2.0", track.text(R.id.tv_areaGaode)) // 1334 m² / 667 = 2.0 mu
        track.findViewById<TextView>(R.id.tv_price).text = "150" // cost 2.0 * 150 = 300
        track.findViewById<TextView>(R.id.et_tag).text = "李四"
        track.findViewById<View>(R.id.btn_save).performClick()
        assertTrue(track.isFinishing)
        // This result code is the one handed back to the list below through receiveResult.
        assertEquals(456, shadowOf(track).resultCode)
        // The row is read again from the database by id, so the check covers what save wrote: the
        // tag, price 150 and cost 2.0 × 150 = 300.
        val stored = LitePal.where("id=?", "2").find(TestRecord::class.java).single()
        assertEquals(listOf("李四", 150f, 300f), listOf(stored.tag, stored.price, stored.cost))

        // The result goes back to the list as a parcelled copy; row 1 then shows its new tag,
        // while row 0, which has no tag, still shows its datetime.
        shadowOf(screen).receiveResult(open.intent, 456, shadowOf(track).resultIntent.parcelled())
        assertEquals("李四", list.row(1).findViewById<TextView>(R.id.tvDatetimeOrTag).text.toString())
        assertEquals("20210122120000", list.row(0).findViewById<TextView>(R.id.tvDatetimeOrTag).text.toString())

        // Swipe menu (a long press in the stand-in), then 删除 on the newest row.
        val first = list.row(0)
        // The delete button stays GONE until the row's content view is long-pressed.
        val delete = first.findViewById<Button>(R.id.button_delete)
        assertEquals(View.GONE, delete.visibility)
        first.findViewById<View>(R.id.content).performLongClick()
        assertEquals(View.VISIBLE, delete.visibility)
        // Deleting the newest row takes id 3 out of both the list and the database; the ids are
        // sorted because findAll's order is not relied on.
        delete.performClick()
        assertEquals(listOf("2", "1"), list.ids())
        assertEquals(listOf(1L, 2L), LitePal.findAll(TestRecord::class.java).map { it.id }.sorted())
    }

    @Test
    fun trackShowsTheRecordSpeaksItAndRecomputesTheCost() {
        // Opening the track screen fills every view from the record.
        val track = track(record("手持绕圈", 2001f, "张三"))
        // 2001 m² / 667 = 3.0 mu; stored cost 2001/667*100 = 300.0.
        assertEquals(listOf("手持绕圈", "3.0", "300.0", "100.0", "张三"),
            listOf(R.id.tv_way, R.id.tv_areaGaode, R.id.tv_cost, R.id.tv_price, R.id.et_tag).map { track.text(it) })
        // Opening also speaks a summary of the tag, the mu and the total price through
        // App.textToSpeech.
        assertEquals("客户张三,面积3.0亩,总价300.0元", shadowOf(App.textToSpeech).lastSpokenText)
        val price: EditText = track.findViewById(R.id.tv_price) // the user types the price
        price.setText("12.5")
        assertEquals("37.5", track.text(R.id.tv_cost)) // 3.0 * 12.5
        // An empty price counts as 0, so the cost shows 0.0 instead of failing.
        price.setText("")
        assertEquals("0.0", track.text(R.id.tv_cost))
        // Saving after the price was cleared stores 0 for both price and cost; single() holds
        // because this test stores only that one record.
        track.findViewById<View>(R.id.btn_save).performClick()
        assertTrue(track.isFinishing)
        val stored = LitePal.findAll(TestRecord::class.java).single()
        assertEquals(listOf(0f, 0f), listOf(stored.price, stored.cost))

        // a record without points opens and says so
        track(record("手持绕圈", 0f, pts = ""))
        // With an empty point string the screen still opens and reports the missing coordinates in
        // a toast.
        assertEquals("未添加经纬度信息！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun labelButtonOverlaysEveryRecordLineForBackAndForthElsePolygon() {
        // Saved first, this record gets id 1; its way is the back-and-forth one, which the label
        // button draws as a line.
        val square = points(34.0 to 113.0, 34.0 to 113.001, 34.001 to 113.001, 34.001 to 113.0)
        record("车载往复", 500f, pts = square)
        val shown = record("手持绕圈", 1334f)
        val track = track(shown)
        // The AMap is taken from the MapView after setup, and overlays() inspects that instance.
        val map = track.findViewById<MapView>(R.id.map_track).map
        // The record itself: one polygon through its points, read back from "[lng,lat]" as (lat, lng).
        val own = overlays(map).single() as IPolygon
        assertEquals(listOf(LatLng(34.0, 113.0), LatLng(34.0, 113.001), LatLng(34.001, 113.0)), own.points)

        // The label button adds every stored record, the shown one included, so after it there are
        // two polygons, the shown record's drawn twice, and a polyline through the other record's
        // four corners.
        track.findViewById<View>(R.id.btn_mapLabel).performClick()
        val all = overlays(map)
        assertEquals(2, all.count { it is IPolygon })
        val line = all.filterIsInstance<IPolyline>().single()
        assertEquals(4, line.points.size)
        // Index 2 is the third stored corner, so the polyline keeps the stored order of the
        // points.
        assertEquals(LatLng(34.001, 113.001), line.points[2])
    }

    @Test
    fun goToLandNeedsAFixThenStartsTheChosenMapsNavigation() {
        val track = track(record("手持绕圈", 1334f))
        // Only the Tencent package is installed, so the other two buttons carry the not-installed
        // label.
        shadowOf(track.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.map" })
        val go = track.findViewById<View>(R.id.btn_goToLand)
        // With no GPS position yet, the click shows a message in the window's views and opens no
        // dialog.
        go.performClick()
        idle()
        assertTrue(texts(track.window.decorView).contains("连接蓝牙设备并定位成功后才能导航"))
        assertNull(ShadowDialog.getLatestDialog())

        // GPS takes longitude first here, as the slon and slat checks below show; idling delivers
        // the broadcast before the second click.
        LocalBroadcastManager.getInstance(track).sendBroadcast(Intent("com.evnedex.blegps.ACTION_GPS_DATA")
            .putExtra("gps", ReceivedGPSData(GPS(113.01, 34.02), "1.0")))
        idle()
        go.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val buttons = listOf(R.id.btn_baidu, R.id.btn_gaode, R.id.btn_tencent).map { dialog.findViewById<Button>(it) }
        assertEquals(listOf("百度地图（未安装）", "高德地图（未安装）", "腾讯地图"), buttons.map { it.text.toString() })

        // Each click starts one intent, read right after it so the three stay in button order; the
        // apps that are not installed still get their intent.
        val intents = buttons.map { it.performClick(); shadowOf(track).nextStartedActivity }
        assertEquals(listOf("com.baidu.BaiduMap", "com.autonavi.minimap", "com.tencent.map"), intents.map { it.`package` })
        assertTrue(intents.all { it.action == Intent.ACTION_VIEW })
        val (baidu, gaode, tencent) = intents.map { it.data!! }
        assertEquals("baidumap", baidu.scheme)
        // Destination: the first stored GCJ-02 point, made WGS-84 and back to GCJ-02 by MapUtil (one-step
        // inverse, within 5e-5°); the start: the fix, moved by its GCJ-02 shift (more than 1e-4°).
        assertEquals(34.0, gaode.getQueryParameter("dlat")!!.toDouble(), 5e-5)
        assertEquals(113.0, gaode.getQueryParameter("dlon")!!.toDouble(), 5e-5)
        assertTrue(Math.abs(gaode.getQueryParameter("slon")!!.toDouble() - 113.01) > 1e-4)
        // slat only has to be near 34.02, within 0.01, because the coordinate shift moves it as
        // well.
        assertEquals(34.02, gaode.getQueryParameter("slat")!!.toDouble(), 0.01)
        val to = tencent.getQueryParameter("tocoord")!!.split(",").map { it.toDouble() }
        assertEquals(34.0, to[0], 5e-5)
        assertEquals(113.0, to[1], 5e-5)
        // The Tencent start must be the same converted numbers as the Gaode one, written as
        // "lat,lon".
        assertEquals(gaode.getQueryParameter("slat") + "," + gaode.getQueryParameter("slon"), tencent.getQueryParameter("fromcoord"))
    }

    @Test
    fun navigationUrisCarryConvertedCoordinates() {
        // A plain Activity serves as context, and each MapUtil call is checked through the intent
        // it starts.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // uri() runs one MapUtil call and returns the data string of the activity it started.
        fun uri(open: () -> Unit): String { open(); return shadowOf(activity).nextStartedActivity.dataString!! }
        // Outside China WGS-84 and GCJ-02 coincide, so the numbers pass as given (start lat 20, lon 30; goal lat 0, lon 10).
        assertEquals("amapuri://route/plan?sourceApplication=sampleapp&sname=当前位置&slat=20.0&slon=30.0" +
            "&dlat=0.0&dlon=10.0&dname=这块地&dev=0&t=0",
            uri { MapUtil.openGaoDeMap(activity, 20.0, 30.0, "当前位置", 0.0, 10.0, "这块地") })
        assertEquals("qqmap://map/routeplan?type=drive&policy=0&referer=demoapp&from=当前位置&fromcoord=20.0,30.0" +
            "&to=这块地&tocoord=0.0,10.0", uri { MapUtil.openTencentMap(activity, 20.0, 30.0, "当前位置", 0.0, 10.0, "这块地") })
        // A start latitude of 0 leaves the start out (the app then uses its own position).
        assertFalse(uri { MapUtil.openGaoDeMap(activity, 0.0, 30.0, "当前位置", 0.0, 10.0, "这块地") }.contains("slat"))
        // BD-09 of (lat 0, lon 10): z = 10 + 2e-5*sin(0) = 10; θ = atan2(0, 10) + 3e-6*cos(10*3000π/180) = 3e-6*cos(166⅔π)
        // = -1.5e-6; lat = 10*sin θ + 0.006 = 0.005985, lon = 10*cos θ + 0.0065 = 10.0065.
        // Start (lat 20, lon 30): 30*3000π/180 = 500π, cos = 1; 20*3000π/180 = 333⅓π, sin = -√3/2;
        // z = √1300 - 1.732e-5 = 36.0555, θ = atan2(20, 30) + 3e-6 = 0.5880056;
        // lat = 20 - 1.732e-5*0.5547 + 36.0555*0.8321*3e-6 + 0.006 = 20.0060804, lon = 30 - 1.732e-5*0.8321 - 36.0555*0.5547*3e-6 + 0.0065 = 30.0064256.
        val baidu = android.net.Uri.parse(uri { MapUtil.openBaiDuMap(activity, 20.0, 30.0, "当前位置", 0.0, 10.0, "这块地") })
        // Origin and destination each have the form "latlng:<lat>,<lon>|name:<name>"; the E in the
        // number class also accepts exponent notation.
        fun latLng(p: String) = Regex("latlng:([-0-9.E]+),([-0-9.E]+)\\|name:(.*)").find(baidu.getQueryParameter(p)!!)!!.groupValues
        val (_, oLat, oLon, oName) = latLng("origin")
        val (_, dLat, dLon, dName) = latLng("destination")
        assertEquals("baidumap://map/direction", baidu.toString().substringBefore("?"))
        assertEquals("driving", baidu.getQueryParameter("mode"))
        assertEquals(listOf("当前位置", "这块地"), listOf(oName, dName))
        // The origin is compared within 1e-7 and the destination within 1e-8, the precision of the
        // figures worked out above.
        assertEquals(20.0060804, oLat.toDouble(), 1e-7)
        assertEquals(30.0064256, oLon.toDouble(), 1e-7)
        assertEquals(0.005985, dLat.toDouble(), 1e-8)
        assertEquals(10.0065, dLon.toDouble(), 1e-8)
    }
}
