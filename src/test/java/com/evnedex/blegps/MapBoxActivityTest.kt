package com.evnedex.blegps

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.widget.TextView
import com.evnedex.blegps.activity.MapBoxActivity
import com.evnedex.blegps.common.App
import com.evnedex.blegps.model.Setting
import com.evnedex.blegps.model.TestRecord
import com.evnedex.blegps.util.CoordinateUtil
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MapBoxActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val location = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    @Before
    fun setUp() {
        App.setting = Setting(3f, 100f, 0f, 667f, true, true, "")
    }

    private fun open(): Pair<MapBoxActivity, MapboxMap> {
        val activity = Robolectric.buildActivity(MapBoxActivity::class.java).setup().get()
        lateinit var map: MapboxMap
        activity.findViewById<MapView>(R.id.mapView).getMapAsync { map = it }
        return activity to map
    }

    private fun MapBoxActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun MapBoxActivity.number(id: Int) = text(id).toDouble()
    private fun MapBoxActivity.click(id: Int) = findViewById<android.view.View>(id).performClick()

    // The user pans the map until the centre target sits on the spot, then presses 加点.
    private fun MapBoxActivity.addAt(map: MapboxMap, lat: Double, lng: Double) {
        map.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.Builder().target(LatLng(lat, lng)).build()))
        click(R.id.btn_add)
    }

    @Test
    fun locateDrawUndoClearAndSave() {
        shadowOf(app).grantPermissions(*location)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 34.0; longitude = 113.0; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        val (activity, map) = open()
        // The location component is activated on the loaded style and locates at once.
        assertEquals(LatLng(34.0, 113.0), map.cameraPosition.target)

        activity.click(R.id.btn_add) // A (34, 113), the located spot
        activity.addAt(map, 34.0, 113.001) // B
        activity.click(R.id.btn_save)
        assertEquals("请添加勾画的点", ShadowToast.getTextOfLatestToast())
        assertTrue(LitePal.findAll(TestRecord::class.java).isEmpty())
        activity.addAt(map, 34.001, 113.0) // C
        activity.addAt(map, 34.001, 113.001) // D, then undone
        activity.click(R.id.btn_cancel)
        // Markers A, B, C and the centre target, one triangle.
        assertEquals(4, map.markers.size)
        assertEquals(listOf(LatLng(34.0, 113.0), LatLng(34.0, 113.001), LatLng(34.001, 113.0)), map.polygons.single().points)
        // Shoelace over x = lng*E*cos(lat), y = lat*E: a right triangle with legs E*0.001*cos34° and
        // E*0.001, so area = (111.3195 m)² * 0.8290376 / 2 = 5136.73 m²; mu = 5136.73/667 = 7.70;
        // big mu = 5136.73*0.001 = 5.14; money = 7.70 * 100 = 770.0.
        assertEquals(5136.73, activity.number(R.id.tv_areaGaode_centiare), 0.02)
        assertEquals("7.7", activity.text(R.id.tv_SmallMu))
        assertEquals("5.14", activity.text(R.id.tv_BigMu))
        assertEquals("770.0", activity.text(R.id.tv_money))
        // Girth A->B->C->A, the whole perimeter, on a sphere (R about 6371 km): AB = R*0.001°*cos34° = 92.2 m,
        // BC = sqrt(92.2² + 111.2²) = 144.4 m, CA = R*0.001° = 111.2 m, 347.8 m (R = 6378 km gives 348.2).
        assertEquals(348.0, activity.number(R.id.tv_girth), 0.5)

        activity.click(R.id.btn_save)
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        val record = LitePal.findAll(TestRecord::class.java).single()
        assertEquals("面积勾画", record.way)
        assertEquals(5136.73, record.area.toDouble(), 0.02)
        assertEquals(770.0, record.cost.toDouble(), 0.01)
        // The points are stored as GCJ-02 "[lng,lat]": shifted from WGS-84, and shifted back by the one-step inverse within 5e-5°
        // (about 5 m; the shift itself is hundreds of metres).
        val stored = Regex("\\[([0-9.]+),([0-9.]+)]").findAll(record.points).map { it.groupValues[1].toDouble() to it.groupValues[2].toDouble() }.toList()
        assertEquals(3, stored.size)
        listOf(34.0 to 113.0, 34.0 to 113.001, 34.001 to 113.0).zip(stored).forEach { (wgs, gcj) ->
            assertTrue(Math.abs(gcj.first - wgs.second) > 1e-3)
            val back = CoordinateUtil.transformGCJ2WGS(gcj.second, gcj.first)
            assertEquals(wgs.first, back["lat"]!!, 5e-5)
            assertEquals(wgs.second, back["lon"]!!, 5e-5)
        }

        activity.click(R.id.btn_clear)
        assertTrue(map.polygons.isEmpty())
        assertEquals(1, map.markers.size)
        assertEquals(listOf("0.0", "0.0", "0.0", "0.0", "0.0"), listOf(R.id.tv_girth, R.id.tv_areaGaode_centiare, R.id.tv_SmallMu, R.id.tv_BigMu, R.id.tv_money).map { activity.text(it) })
    }

    @Test
    fun addWithoutAPositionAsksToLocateFirst() {
        shadowOf(app).grantPermissions(*location)
        val (activity, map) = open()
        assertEquals(LatLng(0.0, 0.0), map.cameraPosition.target) // no last known location: the camera stays
        activity.click(R.id.btn_add)
        assertEquals("请先定位", ShadowToast.getTextOfLatestToast())
        assertTrue(map.polygons.isEmpty())
        assertEquals(1, map.markers.size)
    }

    @Test
    fun deniedLocationPermissionClosesTheScreen() {
        shadowOf(app).denyPermissions(*location)
        val (activity, _) = open()
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("未获取到定位权限！", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }
}
