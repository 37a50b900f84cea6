/*
 * Runs a walk-around field measurement. GPS fixes broadcast locally by a background service arrive
 * in gpsDataReceiver, are converted from WGS-84 to GCJ-02 and appended to two parallel lists. Each
 * recorded fix redraws the track polygon and recomputes the perimeter, slope-corrected area, mu
 * values and price. The start and pause button labels double as the run state: fixes are recorded
 * only while start reads "结束" and pause reads "暂停". Every way of ending a run (the button, the
 * track closing near its start, or the activity being destroyed) goes through endTest, which saves
 * a TestRecord and resets the buttons.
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

import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.Projection
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolygonOptions
import com.amap.api.maps.model.VisibleRegion
import com.evnedex.blegps.R
import com.evnedex.blegps.common.App
import com.evnedex.blegps.databinding.ActivityHandBinding
import com.evnedex.blegps.model.MyFV3Point
import com.evnedex.blegps.model.ReceivedGPSData
import com.evnedex.blegps.model.TestRecord
import com.evnedex.blegps.util.CommonUtil
import com.evnedex.blegps.util.Constants
import com.evnedex.blegps.util.LogUtil
import com.evnedex.blegps.util.NumberFormatUtil
import com.evnedex.blegps.util.SnackbarHelper
import com.evnedex.nrf_gps.util.GPSConverterUtils

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.LinkedList

class HandActivity : BaseActivity<ActivityHandBinding>() {
    companion object {
        private const val TAG: String = "HandActivity"
        /**
         * Holds the converted points in arrival order, and its string form becomes the stored
         * track in saveTestData. It stays in step with latLngs because showCurrentGPSData appends
         * to both together.
         */
        private lateinit var gc02GPSs: LinkedList<FV2Point>
        private lateinit var latLngs: LinkedList<LatLng>
        /**
         * Set once the track's end has been beyond the closing distance from the first point.
         * Closure is counted only after that, so the first fixes near the start cannot end the run
         * at once.
         */
        private var status: Boolean = false //停止计算面积状态
        /**
         * Counts fixes back within the closing distance after status was set, and is reset to 0
         * whenever a fix lands outside it.
         */
        private var times: Int = 0
        private lateinit var areaGaodeCentiare: String
        /**
         * Assigned in onCreate; showCurrentGPSData calls it after every recorded fix.
         */
        private lateinit var onMessureResult: OnMessureResult  //根据是否闭合的结果做出相应的操作

        /**
         * Two actions are subscribed, but onReceive acts only on the GPS data action; any other
         * action falls through the when without effect.
         */
        private fun makeReceiverIntentFilter(): IntentFilter {
            val intentFilter = IntentFilter()
            intentFilter.addAction("com.evnedex.blegps.ACTION_GATT_DISCONNECTED")
            intentFilter.addAction("com.evnedex.blegps.ACTION_GPS_DATA")
            return intentFilter
        }
    }

    private lateinit var sp: SharedPreferences

    /**
     * 后台服务获取到GPS数据
     */
    private val gpsDataReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.evnedex.blegps.ACTION_GPS_DATA" -> {
                    // The cast throws if the extra is missing or of another type. The GDOP, slope
                    // and price labels refresh on every fix, even when paused or idle; only point
                    // recording is gated by the button labels.
                    val gps = intent.getSerializableExtra("gps") as ReceivedGPSData
                    mBinding.textviewCdop.text = gps.gdop
                    mBinding.tvSlope.text = App.setting.slope.toString()
                    mBinding.tvPrice.text = App.setting.price.toString()
                    if (mBinding.btnPause.text == "暂停" && mBinding.btnStart.text == "结束") {
                        showCurrentGPSData(gps)
                    }
                }
            }
        }
    }

    /**
     * 将坐标绑定到gps轨迹末尾，实现随时刷新轨迹
     *
     * @param gps 接收到的GPS数据
     */
    private fun showCurrentGPSData(gps: ReceivedGPSData) { //将当前坐标加入数据集
        // If the converter yields null, the fix is left out of both lists, but the map and figures
        // are still recomputed from the existing points.
        val gcj02_gps = GPSConverterUtils.gps84_To_Gcj02(gps.gps.lng, gps.gps.lat)
        gcj02_gps?.let {
            gc02GPSs.add(MyFV3Point(gcj02_gps.lng, gcj02_gps.lat))
            latLngs.add(LatLng(gcj02_gps.lat, gcj02_gps.lng))
        }
        drawMap(latLngs)

        //地图多边形面积（平方米）
        areaGaodeCentiare = AMapUtils.calculateArea(latLngs).toString()
        val areaGaodeCentiareBigDecimal = BigDecimal(areaGaodeCentiare)
        val slopeValue = Math.cos(Math.toRadians(App.setting.slope * 1.0)).toString()
        // The map area is treated as the horizontal projection, so dividing by cos(slope) gives
        // the sloped surface. For example, 100.0 m² at 60° (cosine about 0.5) gives 200.0. The
        // BigDecimal divide keeps the dividend's scale (one decimal here) and rounds half-even.
        val slopeArea =
            areaGaodeCentiareBigDecimal.divide(BigDecimal(slopeValue), RoundingMode.HALF_EVEN)
        val smallMu = CommonUtil.squareMeterToMu(slopeArea)
        val bigMu = CommonUtil.squareMeterToBigMu(slopeArea)
        LogUtil.d(TAG, "areaGaodeCentiare=${areaGaodeCentiare},slopeArea=${slopeArea}")

        mBinding.tvAreaGaodeCentiare.text =
            NumberFormatUtil.roundNumber(slopeArea.toDouble(), 2).toString()
        mBinding.tvBigMu.text = bigMu
        mBinding.tvSmallMu.text = smallMu
        // The price is the small mu value times the configured price, rounded to one decimal. For
        // example, 2.5 at price 40 gives 100.0.
        mBinding.tvMoney.text = NumberFormatUtil.roundNumber(
            smallMu.toDouble() * App.setting.price,
            1
        ).toString()
        // Closure is checked once this fix's area and money are shown; a true result calls
        // endTest, which saves them.
        onMessureResult.onClose(calculateDistance(latLngs))
    }

    private fun drawMap(latLngs: LinkedList<LatLng>) {
        try {
            // The whole map is cleared and redrawn on every fix, so the polygon and the single
            // marker always reflect the full current list.
            mBinding.map.map.clear()
            val polygonOptions = PolygonOptions()
            if (latLngs.size > 0) {
                // The first point zooms to level 21 on it; later points only pan through
                // configMap, keeping whatever zoom the user chose.
                if (latLngs.size == 1) {
                    mBinding.map.map.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            latLngs[0],
                            21F
                        )
                    )
                } else {
                    configMap(latLngs[latLngs.size - 1])
                }
                //画多边形
                for (i in latLngs.indices) {
                    polygonOptions.add(latLngs[i])
                    // Only the newest point gets the tractor marker, titled with its list index.
                    if (i == latLngs.size - 1) {
                        mBinding.map.map.addMarker(
                            MarkerOptions()
                                .icon(
                                    BitmapDescriptorFactory.fromBitmap(
                                        BitmapFactory.decodeResource(
                                            resources,
                                            R.drawable.tractor
                                        )
                                    )
                                )
                                .position(latLngs[i])
                                .title("${i}号位置")
                                .snippet("" + latLngs[i].latitude + "," + latLngs[i].longitude)
                        )
                    }
                }
                polygonOptions.strokeWidth(30f).strokeColor(Color.RED)
                    .fillColor(Color.argb(100, 255, 0, 0))
                mBinding.map.map.addPolygon(polygonOptions)
                // The perimeter shown is the open path length described at calculateGirth.
                mBinding.tvGirth.text =
                    NumberFormatUtil.roundNumber(calculateGirth(latLngs), 2).toString()
            } else {
                // Reached when the list is empty, for example when the first fix failed
                // conversion.
                Toast.makeText(this, "未添加经纬度信息！", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            // Map errors are printed and swallowed, so a failed redraw does not stop the area
            // update that follows.
            e.printStackTrace()
        }
    }

    /**
     * 判断起点终点距离是否小于闭合距离
     *
     * @param latLng 轨迹点
     * @return 是否已闭合
     */
    private fun calculateDistance(latLng: List<LatLng>): Boolean {
        // Fewer than three points cannot enclose an area, so closure is not tested and the
        // counters keep their values.
        if (latLng.size < 3) return false
        // Let D be Constants.CLOSE_DISTANCE. Fixes that start near the first point do nothing. A
        // fix beyond D sets status and zeroes times. Coming back, the fourth consecutive fix
        // within D returns true and clears both. Any fix beyond D in between restarts the count.
        if (AMapUtils.calculateLineDistance(
                latLng[0],
                latLng[latLng.size - 1]
            ) < Constants.CLOSE_DISTANCE
        ) {
            //如果status = true，表明已经离开过起点
            if (status) {
                times++
                if (times == 4) {
                    //距离连续4次小于闭合距离之后才表示真正闭合，赋值false 和 0
                    status = false
                    times = 0
                    return true
                }
            }
        } else {
            //离开起点后赋值为 true
            status = true
            times = 0
        }
        return false
    }

    private fun calculateGirth(latLng: List<LatLng>): Double {
        if (latLng.size < 3) return 0.0
        var girth = 0.0
        for (i in 0 until latLng.size - 1) {
            girth += AMapUtils.calculateLineDistance(latLng[i], latLng[i + 1]).toDouble()
        }
        return girth
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The map view needs its own lifecycle calls; onDestroy pairs with this one.
        mBinding.map.onCreate(savedInstanceState)
        // Closure ends the run: a snackbar and a spoken message announce it, then endTest saves
        // the run and sets the start button back to "开始". From then on, the receiver stops
        // recording fixes.
        onMessureResult = object : OnMessureResult {
            override fun onClose(isClosed: Boolean) {
                if (isClosed) {
                    SnackbarHelper.showSnackbar(
                        mBinding.btnStart,
                        this@HandActivity,
                        "起始点距离小于${Constants.CLOSE_DISTANCE}米，已结束测量"
                    )
                    App.getInstance()
                        .textToSpeech("起始点距离小于${Constants.CLOSE_DISTANCE}米，已结束测量")
                    endTest()
                }
            }
        }
    }

    /**
     * 地图配置
     */
    private fun configMap(point: LatLng) {
        // Collects the corners of the currently visible region to test whether the newest point is
        // on screen.
        val projection: Projection = mBinding.map.map.projection
        val visibleRegion: VisibleRegion = projection.visibleRegion

        val farLeft: LatLng = visibleRegion.farLeft
        val nearRight: LatLng = visibleRegion.nearRight

        val latLngList = mutableListOf<LatLng>()
        latLngList.add(visibleRegion.farLeft)
        latLngList.add(visibleRegion.farRight)
        latLngList.add(visibleRegion.nearLeft)
        latLngList.add(visibleRegion.nearRight)

        val inSide: Boolean = polygonCon(mBinding.map.map, latLngList, point)

        //如果点在范围内，则不移动地图中心点了，方便用户操作而不会导致地图一直移动，否则时刻显示中心点位置
        if (!inSide) {
            // The camera is recentred at the current zoom only when the point has left the visible
            // area.
            if (mBinding.map.map.cameraPosition.zoom > 1) {
                mBinding.map.map.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        point,
                        mBinding.map.map.cameraPosition.zoom
                    )
                )
            }
        }
    }

    /**
     *
     * @param latLngList 由四个点组成的矩形区域
     * @param latLng 要检测的点LatLng
     * @return 点是否在区域内
     */
    fun polygonCon(aMap: AMap, latLngList: List<LatLng>, latLng: LatLng): Boolean {
        // Containment is tested by adding an invisible polygon to the given map and removing it
        // right after, so no shape stays on the map.
        val options = PolygonOptions()
        for (i in latLngList.indices) {
            options.add(latLngList[i])
        }
        options.visible(false)
        val polygon = aMap.addPolygon(options)
        val isInPolygon = polygon.contains(latLng)
        polygon.remove()
        return isInPolygon
    }

    override fun init() {
        sp = getPreferences(Context.MODE_PRIVATE)
        mBinding.linearLayoutBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // While a run is active, this back control is refused, matching dispatchKeyEvent.
                if (mBinding.btnStart.text == "结束") {
                    SnackbarHelper.showSnackbar(mBinding.btnStart, this@HandActivity, "请先结束测量")
                    return
                }
                finish()
            }
        })

        setKeepingScreen() //设置屏幕为常亮状态
        // Creates the lateinit point lists before any fix or save can touch them.
        initTempVar()
        //启动或结束测试
        mBinding.btnStart.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The label is read before the click changes it, so the spoken text names the
                // action just taken.
                val text: String = mBinding.btnStart.text.toString()
                if (text == "开始") {
                    startTest()
                } else {
                    endTest()
                }
                App.getInstance().textToSpeech(text)
            }
        })
        //暂停或者恢复测试
        mBinding.btnPause.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Pausing has effect only during a run. Changing the label alone stops recording,
                // because the receiver checks it.
                if (mBinding.btnStart.text == "结束") {
                    val text: String = mBinding.btnPause.text.toString()
                    if (text == "暂停") {
                        mBinding.btnPause.text = "恢复"
                        mBinding.btnPause.background.colorFilter = PorterDuffColorFilter(
                            Color.GREEN,
                            PorterDuff.Mode.SRC_ATOP
                        )
                    } else {
                        mBinding.btnPause.text = "暂停"
                        mBinding.btnPause.background.colorFilter = PorterDuffColorFilter(
                            Color.YELLOW,
                            PorterDuff.Mode.SRC_ATOP
                        )
                    }
                    App.getInstance().textToSpeech(text)
                }
            }
        })
        //切换地图模式
        mBinding.bChange.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (mBinding.map.map.mapType == AMap.MAP_TYPE_NORMAL) {
                    //切换为卫星模式
                    mBinding.map.map.mapType = AMap.MAP_TYPE_SATELLITE
                } else {
                    //切换为普通模式
                    mBinding.map.map.mapType = AMap.MAP_TYPE_NORMAL
                }
            }
        })
        // Registered here and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            gpsDataReceiver,
            HandActivity.makeReceiverIntentFilter()
        )
    }

    /**
     * 开始测量
     */
    private fun startTest() {
        // Each run starts with empty lists and cleared counters. The map keeps the old drawing
        // until the next recorded fix redraws it.
        initTempVar()
        mBinding.btnStart.text = "结束"
        mBinding.btnStart.background.colorFilter = PorterDuffColorFilter(
            Color.RED,
            PorterDuff.Mode.SRC_ATOP
        )
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // During a run, the back key is consumed, so the screen cannot be left without ending the
        // run.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBinding.btnStart.text == "结束") {
                SnackbarHelper.showSnackbar(mBinding.btnStart, this, "请先结束测量")
                true
            } else {
                super.dispatchKeyEvent(event)
            }
        } else super.dispatchKeyEvent(event)
    }

    private fun setKeepingScreen() {
        if (App.setting.keepScreen) {
            //配置屏幕常亮属性,防止测试过程中屏幕变暗
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    private fun initTempVar() {
        // Replaces the lists with new empty ones and zeroes every result label, so a saved run
        // never carries points from an earlier one.
        gc02GPSs = LinkedList<FV2Point>()
        latLngs = LinkedList<LatLng>()
        mBinding.tvGirth.text = "0"
        mBinding.tvAreaGaodeCentiare.text = "0"
        mBinding.tvSmallMu.text = "0"
        mBinding.tvBigMu.text = "0"
        mBinding.tvMoney.text = "0"
        //停止计算面积状态
        status = false
        times = 0
    }

    private fun saveTestData() {
        // The area is read back from the displayed label, which holds the slope-corrected value
        // rounded to two decimals. A run with no points or zero area is not saved. toFloat throws
        // on a non-numeric label, and endTest catches that.
        val area = mBinding.tvAreaGaodeCentiare.text.toString().toFloat()
        if (latLngs.size > 0 && area > 0) {
            val date = CommonUtil.yyyyMMddHHmmss()
            val nickName =
                if (App.accountIsInitialized()) App.account.user else ""
            var gpsJson = gc02GPSs.toString()
            val price = App.setting.price
            val money = mBinding.tvMoney.text.toString().toFloat()
            val testRecord = TestRecord(
                false, nickName, date, "手持绕圈", gpsJson,
                area, price, money
            )
            // The record is saved locally first; then the result is spoken and an upload of
            // offline records is requested.
            testRecord.save()
            val result = "面积" + mBinding.tvSmallMu.text + "亩,总价" + mBinding.tvMoney.text + '元'
            App.getInstance().textToSpeech(result)
            App.getInstance().uploadOffLineData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // endTest here means that leaving the screen during a run still saves it.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(gpsDataReceiver)
        endTest()
        mBinding.map.onDestroy()
    }

    //结束测量：保存数据并重置按钮状态
    private fun endTest() {
        try {
            // Saving and the start-button reset happen only while a run is active. Closure
            // followed by destroy therefore saves once.
            if (mBinding.btnStart.text == "结束") {
                saveTestData()
                mBinding.btnStart.text = "开始"
                mBinding.btnStart.background.colorFilter = PorterDuffColorFilter(
                    Color.GREEN,
                    PorterDuff.Mode.SRC_ATOP
                )
            }
            // The pause button is reset in every case, so the next run starts unpaused.
            mBinding.btnPause.text = "暂停"
            mBinding.btnPause.background.colorFilter = PorterDuffColorFilter(
                Color.YELLOW,
                PorterDuff.Mode.SRC_ATOP
            )
        } catch (e: Exception) {
            // Any failure while saving or resetting is only logged, and the activity continues.
            Log.e("MainActivity", e.toString())
        }
    }

    /**
     * Callback given the closure result after every recorded fix; only a true value triggers any
     * action.
     */
    interface OnMessureResult {
        fun onClose(isClosed: Boolean)
    }
}
