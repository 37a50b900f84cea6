/*
 * Runs a vehicle loop measurement: GPS fixes arrive as local broadcasts, are converted from WGS84
 * to GCJ-02, drawn as a growing polygon on an AMap view, and turned into area, mu and price
 * figures once enough distinct points exist. The start and pause button labels ("开始"/"结束",
 * "暂停"/"恢复") act as the measuring state, and the receiver, back handling, wake listener and
 * endTest all branch on them. Point lists and close-detection counters sit in the companion
 * object, shared by every instance and reset by initTempVar. A test ends by button, voice,
 * destroy, or when the track returns near its start.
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
import cn.talrovio.four.v3.OperationV3Utils

import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolygonOptions
import com.evnedex.blegps.R
import com.evnedex.blegps.common.App
import com.evnedex.blegps.databinding.ActivityCarBinding
import com.evnedex.blegps.model.GPS
import com.evnedex.blegps.model.MyFV3Point
import com.evnedex.blegps.model.ReceivedGPSData
import com.evnedex.blegps.model.TestRecord
import com.evnedex.blegps.util.AcitivityManager
import com.evnedex.blegps.util.CommonUtil
import com.evnedex.blegps.util.Constants
import com.evnedex.blegps.util.NumberFormatUtil
import com.evnedex.blegps.util.SnackbarHelper
import com.evnedex.nrf_gps.util.GPSConverterUtils

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.LinkedList

import kotlin.properties.Delegates

class CarActivity : BaseActivity<ActivityCarBinding>() {
    private lateinit var sp: SharedPreferences

    /**
     * Registered in init for two actions; only the GPS-data action does anything, and a disconnect
     * broadcast falls to the empty else branch.
     */
    private val gpsDataReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    "com.evnedex.blegps.ACTION_GPS_DATA" -> {
                        val data: ReceivedGPSData =
                            intent.getSerializableExtra("gps") as ReceivedGPSData
                        mBinding.textviewCdop.text = data.gdop
                        mBinding.tvSlope.text = App.setting.slope.toString()
                        mBinding.tvPrice.text = App.setting.price.toString()
                        // Fixes are accumulated only while measuring and not paused, that is start
                        // shows "结束" and pause shows "暂停"; the dilution value, slope and price
                        // labels refresh on every broadcast regardless.
                        if (mBinding.btnPause.text == "暂停"
                            && mBinding.btnStart.text == "结束"
                        ) {
                            showCurrentGPSData(data)
                        }//if
                    }

                    else -> {}
                }//when
            }//onReceive
        }//gpsDataReceiver

    private fun showCurrentGPSData(gps: ReceivedGPSData) {
        try {
            val gcj02GPS: GPS? =
                GPSConverterUtils.gps84_To_Gcj02(gps.gps.lng, gps.gps.lat)
            val wgs84GPS = MyFV3Point(gps.gps.lng, gps.gps.lat)
            // gc02GPSs and latLngs get every converted fix, repeats included, while wgs84GPSs
            // skips a point equal to one already stored, so the area branch waits for four
            // distinct raw positions. A null conversion adds nothing, but the map is still
            // redrawn.
            if (gcj02GPS != null) {
                gc02GPSs.add(MyFV3Point(gcj02GPS.lng, gcj02GPS.lat))
                latLngs.add(LatLng(gcj02GPS.lat, gcj02GPS.lng))

                if (!wgs84GPSs.contains(wgs84GPS)) wgs84GPSs.add(wgs84GPS)
            }

            // drawMap must run before calcAreaWithGirth because it writes the perimeter into
            // tvGirth, which calcAreaWithGirth parses back.
            drawMap(latLngs)

            if (wgs84GPSs.size >= 4) {
                // The first point is appended only for the duration of calcAreaWithGirth and removed right
                // after, so the stored list never keeps the closing point and the next fix still
                // lands after the real last point.
                wgs84GPSs.addLast(wgs84GPSs.first)
                calcAreaWithGirth()
                wgs84GPSs.removeLast();

                var bigArea = BigDecimal(areaGaodeCentiare)
                // Dividing by the cosine of the slope in degrees turns the flat area into area on
                // the incline: slope 0 leaves it unchanged, while slope 60 gives a cosine of about
                // 0.5, so 100.00 square meters becomes 200.00.
                var slopeCos = Math.cos(Math.toRadians(App.setting.slope * 1.0)).toString()
                // This divide overload keeps the dividend's scale, which is 2 because
                // areaGaodeCentiare is rounded to 2 places in calcAreaWithGirth.
                bigArea = bigArea.divide(BigDecimal(slopeCos), RoundingMode.HALF_EVEN)
                val mu = CommonUtil.squareMeterToMu(bigArea)
                val bigMu = CommonUtil.squareMeterToBigMu(bigArea)
                mBinding.tvAreaGaodeCentiare.text =
                    NumberFormatUtil.roundNumber(bigArea.toDouble(), 2).toString() // 平米
                mBinding.tvBigMu.text = bigMu// 大亩
                mBinding.tvSmallMu.text = mu// 小亩
                // Money is the small-mu string times the price, rounded to one place; for example
                // mu 1.5 at price 100 gives 150.0.
                mBinding.tvMoney.text =
                    NumberFormatUtil.roundNumber(
                        mu.toDouble() * App.setting.price,
                        1
                    ).toString() // 元
            } else {
                // Below four distinct points every figure reads 0, including the perimeter drawMap
                // has just written.
                mBinding.tvGirth.text = "0"
                mBinding.tvAreaGaodeCentiare.text = "0"
                mBinding.tvBigMu.text = "0"
                mBinding.tvSmallMu.text = "0"
                mBinding.tvMoney.text = "0"
            }//if
            // The close check runs once this fix's area and money are shown, so a closing fix ends
            // the test and saves them through endTest.
            onMessureResult.onClose(calculateDistance(latLngs))
        } catch (e: Exception) {
            // Any failure in this pass is recorded in the activity's preferences, as the message
            // and the raw point list, instead of propagating out of the receiver.
            val editor = sp.edit()
            editor.putString("Car_message", e.message)
            editor.putString("Car_wgs84GPSs", wgs84GPSs.toString())
            editor.apply()
        }//try
    }

    private fun calcAreaWithBuffer() {
        areaGaodeCentiare =
            OperationV3Utils.calcAreaWithCheZaiV1(wgs84GPSs, (App.setting.carWidth / 2).toDouble()).toString()
    }//calcAreaWithBuffer


    /**
     * Area is the polygon area plus a strip half the car width wide along the perimeter plus
     * carWidth squared for the corners (0.5·w·w·0.5·4 = w²). With carWidth 2 and a perimeter of
     * 100: the strip is 100·0.5·2 = 100 and the corners 4, so area = polygon + 104, rounded to two
     * places.
     */
    private fun calcAreaWithGirth() {
        var polygonArea = AMapUtils.calculateArea(latLngs)
        val girth = mBinding.tvGirth.text.toString().toFloat() * 0.5 * App.setting.carWidth
        val trapezoid =
            0.5 * App.setting.carWidth * App.setting.carWidth * 0.5 * 4
        var area = polygonArea + 1 * girth + trapezoid
        areaGaodeCentiare = NumberFormatUtil.roundNumber(area, 2).toString()
    }//calcAreaWithGirth


    /**
     * Redraws everything on each fix: one point centers at zoom 21, while with more points the
     * view pans only when the newest one leaves it; the polygon uses the full list and only the
     * last point gets the tractor marker, titled with its index.
     */
    private fun drawMap(latLng: LinkedList<LatLng>) {
        mBinding.map.map.clear()

        val polygonOption = PolygonOptions() //构造绘制对象
        if (latLng.size > 0) {
            if (latLng.size == 1) {
                mBinding.map.map.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(latLng[0], 21f)
                );
            } else {
                val lastLatLng: LatLng = latLng[latLng.size - 1]
                configMap(lastLatLng)
            }//if

            for (i in 0 until latLng.size) {
                polygonOption.add(latLng[i])
                if (i == latLng.size - 1)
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
                            .position(latLng[i])
                            .title("$i" + "号位置")
                            .snippet(latLng[i].latitude.toString() + "," + latLng[i].longitude)
                    )
            }//for
            polygonOption.strokeWidth(30f).strokeColor(Color.RED).fillColor(Color.argb(100, 255, 0, 0))
            mBinding.map.map.addPolygon(polygonOption)

            // Stored as text with two decimals; calcAreaWithGirth reads this label back.
            mBinding.tvGirth.text =
                NumberFormatUtil.roundNumber(calculateGirth(latLng), 2).toString()
        } else {
            // Reached when no point has been added yet, for example when the first conversion
            // returned null.
            Toast.makeText(this@CarActivity, "未添加经纬度信息！", Toast.LENGTH_SHORT).show()
        }
    }//drawMap

    // 终点回到起点附近并连续保持若干个点后，视为绕圈闭合
    private fun calculateDistance(latLng: List<LatLng>): Boolean {
        // Closing needs the track first to be farther than CLOSE_DISTANCE from the start (status
        // true), then four consecutive fixes within it. Because of the short-circuit, times grows
        // only while status is true; any far fix resets times to 0, and a closing result clears
        // both so detection starts over. Under three points it returns false without touching the
        // state.
        if (latLng.size < 3) {
            return false
        }
        val distance = AMapUtils.calculateLineDistance(latLng[0], latLng[latLng.size - 1]).toDouble()
        if (distance < Constants.CLOSE_DISTANCE) {
            if (status && ++times == 4) {
                status = false
                times = 0
                return true
            }
            return false
        }
        status = true
        times = 0
        return false
    }//calculateDistance

    /**
     * Sums the segment lengths of the open path from first to last point, without an edge back to
     * the start; under three points the perimeter is 0.
     */
    private fun calculateGirth(latLng: List<LatLng>): Double {
        var girth = 0.0
        if (latLng.size < 3) {
            return 0.0
        }
        for (i in 0 until latLng.size - 1) {
            girth += AMapUtils.calculateLineDistance(latLng[i], latLng[i + 1]).toDouble()
        }
        return girth
    }//calculateGirth

    /**
     * Implemented in each onCreate and stored in the shared companion field; it receives the
     * close-detection result after every processed fix.
     */
    interface OnMessureResult {
        fun onClose(isClosed: Boolean)
    }//Interface

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The map view needs the activity's saved state forwarded here for AMap to create its map.
        mBinding.map.onCreate(savedInstanceState)

        // 回调接口
        onMessureResult = object : OnMessureResult {
            override fun onClose(isClosed: Boolean) {
                if (isClosed) {
                    SnackbarHelper.showSnackbar(
                        mBinding.btnStart,
                        this@CarActivity,
                        "起始点距离小于${Constants.CLOSE_DISTANCE}米，已结束测量"
                    )
                    App.instance.textToSpeech("起始点距离小于${Constants.CLOSE_DISTANCE}米，已结束测量")
                    // endTest saves and flips the start label, so the receiver's label check
                    // ignores any later fixes.
                    endTest()
                }//if
            }
        }//onMessureResult
    }//onCreate

    private fun configMap(latLng: LatLng) {
        // farLeft is the top-left and nearRight the bottom-right corner of the visible area, so
        // the four comparisons test whether the point lies outside the view; the camera then
        // recenters on it at the current zoom, and only when that zoom is above 1.
        val visibleRegion = mBinding.map.map.projection.visibleRegion
        val farLeft = visibleRegion.farLeft
        val nearRight = visibleRegion.nearRight
        if (latLng.latitude > farLeft.latitude
            || latLng.latitude < nearRight.latitude
            || latLng.longitude < farLeft.longitude
            || latLng.longitude > nearRight.longitude
        ) {
            if (mBinding.map.map.cameraPosition.zoom > 1) {
                mBinding.map.map.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        latLng,
                        mBinding.map.map.cameraPosition.zoom
                    )
                )
            }//if
        }//if
    }

    override fun init() {
        mBinding.linearLayoutBack.setOnClickListener(View.OnClickListener {
            if (mBinding.btnStart.text == "结束") {
                SnackbarHelper.showSnackbar(mBinding.btnStart, this@CarActivity, "请先结束测量")
            } else {
                finish();
            }//if
            return@OnClickListener
        })//setOnClickListener

        setKeepingScreen()
        // Resets the shared state before the receiver is registered below, so the lists exist when
        // the first broadcast arrives.
        initTempVar()

        mBinding.btnStart.setOnClickListener { v: View? ->
            var start = mBinding.btnStart.text.toString()
            // The label is read before toggling, so the speech says the action just taken: "开始"
            // when starting, "结束" when ending.
            if (start == "开始")
                startTest()
            else
                endTest()

            App.instance.textToSpeech(start)
        }

        mBinding.btnPause.setOnClickListener { v: View? ->
            var start = mBinding.btnStart.text.toString()
            // Pause works only during a test; each press swaps the label and color, and the spoken
            // text is the label from before the press.
            if (start == "结束") {
                var pause = mBinding.btnPause.text.toString()
                if (pause == "暂停") {
                    mBinding.btnPause.text = "恢复"
                    mBinding.btnPause.background.colorFilter =
                        PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP)
                } else {
                    mBinding.btnPause.text = "暂停"
                    mBinding.btnPause.background.colorFilter =
                        PorterDuffColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP)
                }

                App.instance.textToSpeech(pause)
            }//if
        }

        mBinding.bChange.setOnClickListener(View.OnClickListener { v: View? ->
            if (mBinding.map.map.mapType == AMap.MAP_TYPE_NORMAL)
                mBinding.map.map.mapType = AMap.MAP_TYPE_SATELLITE
            else
                mBinding.map.map.mapType = AMap.MAP_TYPE_NORMAL
        })

        LocalBroadcastManager.getInstance(this)
            .registerReceiver(gpsDataReceiver, makeReceiverIntentFilter())
        // A test starts only on the exact phrase "小北小北" while idle, with voice wake-up enabled and
        // this screen on top; any other message, or the phrase during a test, gets the in-progress
        // reply, and the phrase while idle with the setting off gets none.
        App.instance.setOnWakeupListener { msg: String
            ->
            val start = mBinding.btnStart.text.toString()
            if ("小北小北" == msg
                && start == "开始"
            ) {
                var topActivity = AcitivityManager.instance.getTopActivity() is CarActivity
                if (App.setting.voiceWakeUp && topActivity) {
                    App.instance.textToSpeech("车载绕圈测量开始")
                    startTest()
                }//if
            } else
                App.instance.textToSpeech("车载绕圈正在进行中")
        }
        sp = getPreferences(MODE_PRIVATE)
    }

    private fun startTest() {
        // Clearing first means each test starts with empty lists, zeroed labels and a fresh close
        // detector.
        initTempVar()
        mBinding.btnStart.text = "结束"
        mBinding.btnStart.background.colorFilter =
            PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // While measuring, the back key is consumed and only a snackbar is shown, matching the
        // back layout's click handler.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBinding.btnStart.text == "结束") {
                SnackbarHelper.showSnackbar(mBinding.btnStart, this@CarActivity, "请先结束测量")

                return true
            } else
                return super.dispatchKeyEvent(event)
        } else {
            return super.dispatchKeyEvent(event)
        }//if
    }//dispatchKeyEvent

    //如果设置了防锁屏，那么启动时设置防锁屏
    private fun setKeepingScreen() {
        if (App.setting.keepScreen)
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun initTempVar() {
        // The lists live in the companion object, so these new LinkedLists replace the data of any
        // earlier test on any instance.
        gc02GPSs = LinkedList<FV2Point>()
        wgs84GPSs = LinkedList()
        latLngs = LinkedList()

        mBinding.tvGirth.text = "0"
        mBinding.tvAreaGaodeCentiare.text = "0"
        mBinding.tvSmallMu.text = "0"
        mBinding.tvBigMu.text = "0"
        mBinding.tvMoney.text = "0"
        // With status false, closing requires the track to leave CLOSE_DISTANCE before it can come
        // back.
        status = false
        times = 0
    }

    private fun saveTestData() {
        // The figures are parsed from the labels, so the saved area and money match what was
        // shown; nothing is saved with no points or a zero area.
        var areaGaodeCentiare = mBinding.tvAreaGaodeCentiare.text.toString().toFloat()

        if (wgs84GPSs.size > 0 && areaGaodeCentiare > 0) {
            val recordtime = CommonUtil.yyyyMMddHHmmss() //生成当前时间
            // Carrier is empty text when no account has been set up.
            val carrier = if (App.accountIsInitialized()) App.account.user else ""
            // The stored measurement is the GCJ-02 list's toString, repeated fixes included.
            val measureData = gc02GPSs.toString()
            val price = App.setting.price
            val money = mBinding.tvMoney.text.toString().toFloat()
            TestRecord(false, carrier, recordtime, "车载绕圈", measureData, areaGaodeCentiare, price, money).save()
            val say =
                "面积${mBinding.tvSmallMu.text}亩,总价${mBinding.tvMoney.text}元"
            App.instance.textToSpeech(say)
            App.instance.uploadOffLineData()
        }//if

    }//saveTestData

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering first stops further fixes before endTest, which saves only if a test is
        // still running.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(gpsDataReceiver)
        endTest()
        mBinding.map.onDestroy()
        App.instance.setOnWakeupListener { } // the words no longer reach this screen
    }//onDestroy

    private fun endTest() {
        try {
            // The label check keeps repeat calls from saving twice: after onClose ends a test, a
            // later onDestroy finds "开始" and skips the save.
            if (mBinding.btnStart.text == "结束") {
                saveTestData() //停止测量时保存数据，
                mBinding.btnStart.text = "开始"
                mBinding.btnStart.background.colorFilter =
                    PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_ATOP)
            }//if
            // The pause button is reset on every call, even when no test was running.
            mBinding.btnPause.text = "暂停"
            mBinding.btnPause.background.colorFilter =
                PorterDuffColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP)
        } catch (e: Exception) {
            Log.e("MainActivity", e.toString())
        }//try
    }//endTest

    companion object {
        private const val TAG = "CarActivity"
        /**
         * Written by calcAreaWithGirth and read right afterwards in showCurrentGPSData.
         */
        private lateinit var areaGaodeCentiare: String
        private lateinit var gc02GPSs: LinkedList<FV2Point>
        private lateinit var latLngs: LinkedList<LatLng>
        private lateinit var onMessureResult: OnMessureResult
        /**
         * Close-detection state: status marks that the track has left the start area, and times
         * counts consecutive fixes back inside it.
         */
        private var status: Boolean = false
        private var times: Int = 0
        private lateinit var wgs84GPSs: LinkedList<FV2Point>
        private var price: Float by Delegates.notNull()
        private var slope: Float by Delegates.notNull()

        private fun makeReceiverIntentFilter(): IntentFilter {
            val intentFilter = IntentFilter()
            intentFilter.addAction("com.evnedex.blegps.ACTION_GATT_DISCONNECTED")
            intentFilter.addAction("com.evnedex.blegps.ACTION_GPS_DATA")
            return intentFilter
        }
    }
}
