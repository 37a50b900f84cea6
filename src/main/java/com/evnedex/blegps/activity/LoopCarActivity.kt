/*
 * Turns GPS fixes received over a local broadcast into a measured vehicle loop, drawn on an AMap
 * map with its perimeter, area, mu and price. While a measurement runs and is not paused, each
 * WGS84 fix is converted to GCJ02 and appended to the companion-object lists. The new position is
 * then drawn as a marker plus one red segment, and calcArea recomputes every figure. The texts of
 * btnStart ("开始" idle, "结束" measuring) and btnPause ("暂停" running, "恢复" paused) serve as the
 * measurement state. Ending computes the area once more and may save a TestRecord.
 */
package com.evnedex.blegps.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cn.talrovio.four.v2.FV2Point
import cn.talrovio.four.v4.OperationV4Utils

import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.evnedex.blegps.R
import com.evnedex.blegps.common.App
import com.evnedex.blegps.databinding.ActivityLoopcarBinding
import com.evnedex.blegps.model.GPS
import com.evnedex.blegps.model.MyFV3Point
import com.evnedex.blegps.model.ReceivedGPSData
import com.evnedex.blegps.model.TestRecord
import com.evnedex.blegps.util.CommonUtil
import com.evnedex.blegps.util.NumberFormatUtil
import com.evnedex.blegps.util.SnackbarHelper
import com.evnedex.nrf_gps.util.GPSConverterUtils

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.LinkedList

class LoopCarActivity : BaseActivity<ActivityLoopcarBinding>() {

    /**
     * Updates the GDOP, slope and price labels on every GPS broadcast, even when idle; only the
     * point handling below depends on the measurement state.
     */
    private val gpsDataReceiver: BroadcastReceiver =  object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.evnedex.blegps.ACTION_GPS_DATA"-> {
                    // The "gps" extra is read as a ReceivedGPSData whose gps field holds the raw
                    // WGS84 longitude and latitude.
                    val gps = intent.getSerializableExtra("gps") as ReceivedGPSData
                    mBinding.textviewCdop.text  = gps.gdop
                    mBinding.tvSlope.text = App.setting.slope.toString()
                    mBinding.tvPrice.text = App.setting.price.toString()
                    /** 测量进行中且未暂停时，处理当前点  */
                    if (mBinding.btnPause.text == "暂停") {
                        // A point is recorded only when the pause button reads "暂停" (not paused)
                        // and the start button reads "结束" (measuring).
                        if (mBinding.btnStart.text == "结束") {
                            showCurrentGPSData(gps)
                        }
                    }
                }
            }
        }
    }

    /**
     * Activity-private preferences, written only when showCurrentGPSData fails, holding the error
     * message and the current WGS84 list.
     */
    private lateinit var sp : SharedPreferences
    /**
     * 显示当前GPS信号,坐标转换,并加入缓存
     */
    private fun showCurrentGPSData(gps: ReceivedGPSData) {
        try {
            // The conversion result is nullable; when it is null no list changes, but drawMap
            // still runs on the existing points.
            val gcj02GPS : GPS? = GPSConverterUtils.gps84_To_Gcj02(gps.gps.lng,gps.gps.lat)
            val wgs84GPS = MyFV3Point(gps.gps.lng,gps.gps.lat)
            if (gcj02GPS != null) {
                // gc02GPSs and latLngs take every converted fix, repeats included, while wgs84GPSs
                // skips a point equal to one it already holds, so only the area input is free of
                // duplicates.
                gc02GPSs.add(MyFV3Point(gcj02GPS.lng,gcj02GPS.lat))
                latLngs.add(LatLng(gcj02GPS.lat,gcj02GPS.lng))
                if (!wgs84GPSs.contains(wgs84GPS)){
                    wgs84GPSs.add(wgs84GPS)
                }
            }
            drawMap(latLngs)
        }catch (e:Exception){
            // Instead of letting the exception leave the receiver, the failure is stored in
            // preferences for later inspection.
            val edit = sp.edit()
            edit.putString("Loop_message",e.message)
            edit.putString("Loop_wgs84GPSs",wgs84GPSs.toString())
            edit.apply()
        }
    }
    /**
     * The single tractor marker for the latest position; it is removed and recreated for each new
     * point.
     */
    var marker : Marker? = null
    private fun drawMap(latLngs: LinkedList<LatLng>) {
        if (latLngs.size > 0) {
            // The first point centres the camera at zoom 21; later points only recentre when they
            // leave the visible region.
            if (latLngs.size == 1){
                mBinding.map.map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngs[0], 21f))
            }else{
                configMap(latLngs[latLngs.size-1])
            }
//            移除上一个点
            marker?.remove()
//            添加当前点
            marker = mBinding.map.map.addMarker(MarkerOptions().icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(resources,R.drawable.tractor)))
                .position(latLngs[latLngs.size-1]))
            // Only the newest segment, from the second-to-last to the last point, is added, so the
            // route builds up on the map until initTempVar clears it.
            if(latLngs.size>1){
                val pointRoute = ArrayList<LatLng>()
                pointRoute.add(latLngs[latLngs.size - 2])
                pointRoute.add(latLngs[latLngs.size - 1])
                mBinding.map.map.addPolyline(PolylineOptions()
                    .addAll(pointRoute)
                    .width(10f)
                    .color(Color.argb(255, 255, 0, 0)))
            }
            calcArea()
        } else {
            Toast.makeText(this, "未添加经纬度信息！", Toast.LENGTH_SHORT).show()
        }
    }

    /** 计算周长  */
    private fun calculateGirth(latLng: List<LatLng>): Double {
        // With fewer than three points the result is 0, even for two points. Otherwise consecutive
        // distances are summed without closing back to the first point, so points A, B, C give AB
        // + BC.
        if (latLng.size < 3) return 0.0
        var sum = 0.0
        for (i in 0 until latLng.size-1) {
            //计算周长
            sum += AMapUtils.calculateLineDistance(latLng[i],latLng[i + 1])
        }
        return sum
    }
    override fun onCreate(savedInstanceState:Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding.map.onCreate(savedInstanceState)// 地图随Activity创建
    }

    /**
     * farLeft is the top-left corner and nearRight the bottom-right corner. A point above or below
     * them in latitude, or left or right of them in longitude, counts as off-screen.
     */
    private fun configMap(latLng: LatLng) {
        val visibleRegion = mBinding.map.map.projection.visibleRegion
        val farLeft = visibleRegion.farLeft
        val nearRight = visibleRegion.nearRight
        if (latLng.latitude > farLeft.latitude || latLng.latitude < nearRight.latitude
            || latLng.longitude < farLeft.longitude || latLng.longitude > nearRight.longitude) {
            // Recentres on the point at the current zoom, but only when the zoom is above 1.
            if (mBinding.map.map.cameraPosition.zoom >1) {
                mBinding.map.map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, mBinding.map.map.cameraPosition.zoom))
            }
        }
    }

    /**
     * Wires the buttons, resets the measurement data, registers the GPS receiver and opens the
     * preferences used by the error path.
     */
    override fun init() {
        mBinding.linearLayoutBack.setOnClickListener {
            if (mBinding.btnStart.text=="结束") {
                SnackbarHelper.showSnackbar(mBinding.btnStart,this,"请先结束测量")
            }else{
                finish()
            }
        }
        setKeepingScreen()
        initTempVar()
        mBinding.btnStart.setOnClickListener {view : View ->
            val s : String = mBinding.btnStart.text.toString()
            if (s == "开始") {
                startTest()
            } else {
                endTest()
            }
            // Speaks the button text read before the click, i.e. the action just taken.
            App.instance.textToSpeech(s)
        }
        mBinding.btnCalc.setOnClickListener {
            calcArea()
        }
        // Pausing only toggles while measuring. "恢复" with a green tint means paused, and "暂停" with
        // a yellow tint means running.
        mBinding.btnPause.setOnClickListener { view: View ->
            if (mBinding.btnStart.text == "结束") {
                val s : String = mBinding.btnPause.text.toString()
                if (s == "暂停") {
                    mBinding.btnPause.text = "恢复"
                    mBinding.btnPause.background.setColorFilter(PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP))
                } else {
                    mBinding.btnPause.text = "暂停"
                    mBinding.btnPause.background.setColorFilter(PorterDuffColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP))
                }
                App.instance.textToSpeech(s)
            }
        }
        mBinding.bChange.setOnClickListener {
            if (mBinding.map.map.mapType == AMap.MAP_TYPE_NORMAL){
                mBinding.map.map.mapType = AMap.MAP_TYPE_SATELLITE
            }else{
                mBinding.map.map.mapType = AMap.MAP_TYPE_NORMAL

            }
        }
        // Registered here and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(gpsDataReceiver, makeReceiverIntentFilter())
        sp = getPreferences(MODE_PRIVATE)
    }

    private fun calcArea() {
        // The perimeter is rounded to 2 decimals.
        val girth : String = NumberFormatUtil.roundNumber(calculateGirth(latLngs),2).toString()
        mBinding.tvGirth.text=girth
        // The raw area from the WGS84 points and car width is kept in the companion field, which
        // saveTestData checks for a value above zero. The local below shadows it with the
        // slope-corrected value.
        areaGaodeCentiare = OperationV4Utils.calcAreaWithDrawV4(wgs84GPSs,App.setting.carWidth.toDouble()).toString()
        // Dividing by cos(slope) turns the flat area into slope area: at 30° cos≈0.866, so 1000.0
        // m² becomes 1154.7. With HALF_EVEN the result keeps the scale of the raw area string.
        val areaGaodeCentiare =  BigDecimal(areaGaodeCentiare).divide(BigDecimal(Math.cos(Math.toRadians(App.setting.slope*1.0)).toString()), RoundingMode.HALF_EVEN)
        val areaSmallMu = CommonUtil.squareMeterToMu(areaGaodeCentiare)
        val areaBigMu = CommonUtil.squareMeterToBigMu(areaGaodeCentiare)
        mBinding.tvAreaGaodeCentiare.text = NumberFormatUtil.roundNumber(areaGaodeCentiare.toDouble(),1).toString()
        mBinding.tvBigMu.text = areaBigMu
        mBinding.tvSmallMu.text = areaSmallMu
        // Price is small mu times the unit price, rounded to 1 decimal.
        mBinding.tvMoney.text = NumberFormatUtil.roundNumber(areaSmallMu.toDouble()*App.setting.price,1).toString()
    }


    /**
     * Previous points, labels and overlays are cleared before the state flips to measuring.
     */
    private fun startTest() {
        initTempVar()
        mBinding.btnCalc.isEnabled = true
        mBinding.btnStart.text = "结束"
        mBinding.btnStart.background.setColorFilter(PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP))
    }
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Back is consumed while measuring, matching the back-layout click handler.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBinding.btnStart.text == "结束") {
                SnackbarHelper.showSnackbar(mBinding.btnStart,this,"请先结束测量")
                true
            } else super.dispatchKeyEvent(event)
        } else super.dispatchKeyEvent(event)
    }

    /**
     * 是否设置屏幕一直亮
     */
    private fun setKeepingScreen(){
        if (App.setting.keepScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * Resets all three point lists, the five result labels, the OperationV4Utils drawing cache and
     * every map overlay. It must run before the lateinit lists are first read.
     */
    private fun initTempVar() {
        gc02GPSs = LinkedList()
        wgs84GPSs = LinkedList()
        latLngs = LinkedList()
        mBinding.tvGirth.text = "0"
        mBinding.tvAreaGaodeCentiare.text = "0"
        mBinding.tvSmallMu.text = "0"
        mBinding.tvBigMu.text = "0"
        mBinding.tvMoney.text = "0"
        OperationV4Utils.cleanCacheWithDrawV4()
        mBinding.map.map.clear()
    }

    /**
     * Saves only when there is at least one WGS84 point and the raw area is above zero. The stored
     * area is the slope-corrected label value rounded to 1 decimal, and the track is the GCJ02
     * list as text.
     */
    private fun saveTestData(){
        if (wgs84GPSs.size > 0) {
            if (areaGaodeCentiare.toFloat() > 0) {
                val date = CommonUtil.yyyyMMddHHmmss()
                val area = mBinding.tvAreaGaodeCentiare.text.toString().toFloat()
                var user = ""
                if (App.accountIsInitialized()){
                    user = App.account.user
                }
                val testRecord = TestRecord(false,user, date,"车载往复",gc02GPSs.toString(),area,App.setting.price,(mBinding.tvMoney.text.toString()).toFloat())
                testRecord.save()
                // After saving, the mu and total price are announced and offline records are
                // uploaded.
                App.instance.textToSpeech("面积"+mBinding.tvSmallMu.text+"亩,总价"+mBinding.tvMoney.text+"元")
                App.instance.uploadOffLineData()
            }
        }
    }
    override fun onDestroy() {
        // The receiver is removed before endTest, so no point arrives during the final
        // calculation. A measurement still running at destroy is therefore computed and saved.
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(gpsDataReceiver)
        endTest()
        mBinding.map.onDestroy()
    }
    private fun endTest() {
        // Area and saving happen only while measuring; the pause button is reset to "暂停" in every
        // case. Any exception is only logged.
        try {
            if (mBinding.btnStart.text == "结束") {
                calcArea()
                saveTestData()
                mBinding.btnStart.text = "开始"
                mBinding.btnCalc.isEnabled = false
                mBinding.btnStart.background.setColorFilter(PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP))
            }
            mBinding.btnPause.text = "暂停"
            mBinding.btnPause.background.setColorFilter(PorterDuffColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP))
        } catch (e: Exception) {
            Log.e("MainActivity", e.toString())
        }
    }

    /**
     * The point lists and raw area are static, so they outlive the activity and are shared by all
     * its instances; each is lateinit and becomes usable only after initTempVar.
     */
    companion object {
        private const val TAG = "LoopActivity"
        /** 转换出的GCJ02坐标值  */
        private lateinit var gc02GPSs: LinkedList<FV2Point>
        /** 原始WGS84坐标值  */
        private lateinit var wgs84GPSs: LinkedList<FV2Point>
        /** 自定义绘制所计算出的面积 */
        private lateinit var areaGaodeCentiare: String
        private lateinit var latLngs : LinkedList<LatLng>

        /** 接收断开连接和GPS数据的广播  */
        private fun makeReceiverIntentFilter(): IntentFilter {
            val intentFilter = IntentFilter()
            intentFilter.addAction("com.evnedex.blegps.ACTION_GATT_DISCONNECTED")
            intentFilter.addAction("com.evnedex.blegps.ACTION_GPS_DATA")
            return intentFilter
        }
    }
}
