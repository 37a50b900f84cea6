/*
 * Shows one saved test record: its plot is drawn on the map, its area, cost and price are filled
 * in and read aloud, and the price and tag can be edited and saved. init fills the fields and
 * registers the broadcast receiver; onCreate then parses the record's points and draws the plot.
 * The receiver keeps startLatLng up to date from GPS broadcasts, and the go-to-land dialog passes
 * it with destinationLatLng to an external map app. Saving writes the record back through LitePal
 * and returns it to the caller with its list position.
 */
package com.evnedex.blegps.activity

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolygonOptions
import com.amap.api.maps.model.PolylineOptions
import com.evnedex.blegps.R
import com.evnedex.blegps.common.App
import com.evnedex.blegps.databinding.ActivityTrackBinding
import com.evnedex.blegps.model.ReceivedGPSData
import com.evnedex.blegps.model.TestRecord
import com.evnedex.blegps.util.CommonUtil
import com.evnedex.blegps.util.CoordinateUtil
import com.evnedex.blegps.util.LogUtil
import com.evnedex.blegps.util.MapUtil
import com.evnedex.blegps.util.SnackbarHelper

import java.math.BigDecimal
import java.util.LinkedList

import org.litepal.LitePal

/**
 * Handles both its own views and the bottom-dialog buttons, which setDialog wires to this object
 * as their click listener.
 */
class TrackActivity : BaseActivity<ActivityTrackBinding>(), View.OnClickListener {
    /**
     * Set in init from the intent and read by onCreate, so init must run before onCreate reads
     * record.points, or the lateinit access throws.
     */
    private lateinit var record: TestRecord
    /**
     * Current position, assigned only when an ACTION_GPS_DATA broadcast arrives; until then it
     * stays uninitialized and the navigation button shows a snackbar instead of the dialog.
     */
    private lateinit var startLatLng: LatLng
    /**
     * Holds the result of transformGCJ2WGS for the plot's first point; onClick looks up its "lat"
     * and "lon" keys.
     */
    private lateinit var destinationLatLng: Map<String, Double>

    /**
     * Fills the views from the record passed in the intent, wires the buttons and registers the
     * GPS receiver; the receiver is unregistered in onDestroy.
     */
    override fun init() {
        record = intent.getSerializableExtra("record") as TestRecord
        val position = intent.getIntExtra("position", 0)

        mBinding.tvWay.text = record.way
        // The area shown is the record's square-metre area converted to mu, and the price watcher
        // later multiplies this displayed text by the price.
        val area = CommonUtil.squareMeterToMu(BigDecimal(record.area.toString()))
        mBinding.tvAreaGaode.text = area
        mBinding.tvCost.text = record.cost.toString()
        mBinding.tvPrice.text = record.price.toString()
        mBinding.etTag.setText(record.tag)
        // Queued rather than flushed, so the announcement waits for any speech already playing.
        App.textToSpeech.speak("客户${record.tag},面积${area}亩,总价${record.cost}元",
                TextToSpeech.QUEUE_ADD, null, "123")

        // Added after tvPrice has been filled, so setting the initial price does not trigger a
        // recalculation and the stored cost is shown unchanged.
        binding_tvPriceWatcher()
        mBinding.btnSave.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                record.tag = mBinding.etTag.text.toString()
                // An empty price counts as 0, as in the price watcher; the cost must hold a number.
                record.price = mBinding.tvPrice.text.toString().ifEmpty { "0" }.toFloat()
                record.cost = mBinding.tvCost.text.toString().toFloat()
                // Persists the edited tag, price and cost to the row whose id matches the record.
                record.update(record.id.toLong())
                val intent = Intent()
                // The position returned with the updated record lets the calling screen replace
                // the matching list entry.
                intent.putExtra("position", position)
                intent.putExtra("record", record)
                setResult(456, intent)
                finish()
            }
        })
        mBinding.linearLayoutBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        drawMapAll()

        mBinding.btnGoToLand.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Navigation needs a start point, which exists only after at least one GPS
                // broadcast has been received.
                if (this@TrackActivity::startLatLng.isInitialized) {
                    setDialog()
                } else {
                    SnackbarHelper.showSnackbar(
                        mBinding.btnGoToLand,
                        this@TrackActivity,
                        "连接蓝牙设备并定位成功后才能导航"
                    )
                }
            }
        })
        //注册广播接收器
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(gpsDataReceiver, makeReceiverIntentFilter())
    }

    // 单价变化时按面积重新计算总价
    private fun binding_tvPriceWatcher() {
        // Each edit recomputes the cost as displayed area times price; for example, an area text
        // of "2.5" and a price of "100" set the cost to "250.0".
        mBinding.tvPrice.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val priceStr = s.toString()
                val price = if (priceStr.isEmpty()) "0" else priceStr
                // The area text must parse as a float; an empty price counts as 0, so clearing the
                // field shows a cost of "0.0".
                val cost = (mBinding.tvAreaGaode.text.toString()
                        .toFloat() * price.toFloat()).toString()
                mBinding.tvCost.setText(cost)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        //注销广播接收器
        LocalBroadcastManager.getInstance(this).unregisterReceiver(gpsDataReceiver)
        // The map view's lifecycle is forwarded by hand, matching the onCreate call on mapTrack.
        mBinding.mapTrack.onDestroy()
    }

    /**
     * The disconnect action is only logged; each GPS broadcast replaces startLatLng, so a dialog
     * opened later uses the latest fix.
     */
    private val gpsDataReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.evnedex.blegps.ACTION_GATT_DISCONNECTED" -> {
                    LogUtil.d(TAG, "接收到蓝牙断开连接广播")
                }

                "com.evnedex.blegps.ACTION_GPS_DATA" -> {
                    // The extra must hold a ReceivedGPSData, or the cast throws inside the
                    // receiver.
                    val gps = intent.getSerializableExtra("gps") as ReceivedGPSData
                    startLatLng = LatLng(gps.gps.lat, gps.gps.lng)
                }
            }
        }
    }


    /**
     * Builds a full-width dialog at the bottom of the screen with one button per map app; each
     * button's label or background tint shows whether its app is installed.
     */
    private fun setDialog() {

        //显示导航方式选择
        val bottomDialog = Dialog(this, R.style.BottomDialog)
        val contentView = LayoutInflater.from(this).inflate(R.layout.bottom_dialog, null) as LinearLayout
        val btnBaidu = contentView.findViewById(R.id.btn_baidu) as Button
        btnBaidu.setOnClickListener(this)
        val btnGaode = contentView.findViewById(R.id.btn_gaode) as Button
        btnGaode.setOnClickListener(this)
        val btnTencent = contentView.findViewById(R.id.btn_tencent) as Button
        btnTencent.setOnClickListener(this)
        //改变未安装情况
        if (!MapUtil.isBdMapInstalled()) {
            // A missing app gets a label suffix instead of the tint; the button stays clickable
            // and onClick handles it.
            btnBaidu.setText("百度地图（未安装）")
        } else {
            val bdDrawable = btnBaidu.getBackground()
            bdDrawable.setColorFilter(
                PorterDuffColorFilter(Color.parseColor("#00C853"), PorterDuff.Mode.SRC_ATOP)
            )
        }
        if (!MapUtil.isGdMapInstalled()) {
            btnGaode.setText("高德地图（未安装）")
        } else {
            val gdDrawable = btnGaode.getBackground()
            gdDrawable.setColorFilter(
                PorterDuffColorFilter(Color.parseColor("#00C853"), PorterDuff.Mode.SRC_ATOP)
            )
        }
        if (!MapUtil.isTcMapInstalled()) {
            btnTencent.setText("腾讯地图（未安装）")
        } else {
            val tcDrawable = btnTencent.getBackground()
            tcDrawable.setColorFilter(
                PorterDuffColorFilter(Color.parseColor("#00C853"), PorterDuff.Mode.SRC_ATOP)
            )
        }

        //将布局设置给Dialog
        bottomDialog.setContentView(contentView)
        val dialogWindow = bottomDialog.getWindow()
        //设置Dialog从窗体底部弹出
        dialogWindow!!.setGravity(Gravity.BOTTOM)
        //获得窗体的属性
        val lp = dialogWindow.attributes
        lp.x = 0
        lp.y = 0
        // Width spans the whole screen, and the height comes from measuring the content with
        // unspecified constraints so the window wraps its buttons.
        lp.width = resources.displayMetrics.widthPixels
        //设置窗口高度为包裹内容
        contentView.measure(0, 0)
        // Valid only after the measure call above, which fills in the measured height.
        lp.height = contentView.getMeasuredHeight()
        lp.alpha = 9.0f
        //将属性设置给窗体
        dialogWindow.setAttributes(lp)
        //显示dialog
        bottomDialog.show()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding.mapTrack.onCreate(savedInstanceState)
        // record is already set by init here, and its points string is parsed with getLatLngs.
        val latLngs = getLatLngs(record.points)
        LogUtil.d(TAG, "latLngs=$latLngs")
        // The destination is always the first stored point, converted by transformGCJ2WGS. It must
        // have the "lat" and "lon" keys that onClick reads; with no points it has none.
        destinationLatLng = if (latLngs.isEmpty()) emptyMap()
            else CoordinateUtil.transformGCJ2WGS(latLngs[0].latitude, latLngs[0].longitude)
        // Centres the camera on the last point and draws only this record, clearing whatever the
        // map showed before.
        drawMap(record)
    }

    private fun drawMapAll() {
        mBinding.mapTrack.map.clear()

        // Tapping the label button draws every stored record, newest id first, on top of what is
        // already on the map, without clearing it.
        mBinding.btnMapLabel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val trackDatas = LitePal.order("id desc").find(TestRecord::class.java)
                for (record in trackDatas) {
                    drawOneMap(record)
                }
            }
        })

    }

    /**
     * Draws one record like drawMap but leaves the camera alone and computes the area from the
     * points themselves instead of the stored area.
     */
    private fun drawOneMap(record: TestRecord) {
        val latLngs = getLatLngs(record.points)
        // calculateArea returns square metres, which squareMeterToMu turns into mu for the marker
        // snippet.
        val area = AMapUtils.calculateArea(latLngs).toString()
        val area_mu = CommonUtil.squareMeterToMu(area)
        val polygonOptions = PolygonOptions()
        if (latLngs.size > 0) {
            for (i in latLngs.indices) {
                polygonOptions.add(latLngs.get(i))
                // Only the last point gets a marker; with four points its title uses index 3.
                if (i == latLngs.size - 1) {
                    mBinding.mapTrack.map.addMarker(
                        MarkerOptions()
                            .icon(
                                BitmapDescriptorFactory.fromBitmap(
                                    BitmapFactory.decodeResource(
                                        resources,
                                        R.drawable.tractor
                                    )
                                )
                            ).position(latLngs.get(i))
                            .title("${i}号位置")
                            .snippet("$area_mu"+"亩")
                    )
                }
            }
            //设置绘制
            if (record.way == "车载往复") {
                myAddPloyline(latLngs)
            } else {
                //绘制多边形
                myAddPolygon(polygonOptions)
            }
        } else {
            Toast.makeText(this, "未添加经纬度信息！", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Draws the points as an open red line, used for records whose way is the back-and-forth
     * value, since those tracks do not enclose a plot.
     */
    private fun myAddPloyline(latLngs: LinkedList<LatLng>) {
        mBinding.mapTrack.map.addPolyline(
            PolylineOptions().addAll(latLngs)
                .width(10f).color(Color.argb(255, 255, 0, 0))
        )
    }

    /**
     * Gives the points collected by the caller a thick red border and a translucent red fill; the
     * closed shape is added to the map.
     */
    private fun myAddPolygon(polygonOptions: PolygonOptions) {
        polygonOptions.strokeWidth(30f) // 多边形的边框
            .strokeColor(Color.RED) // 边框颜色
            .fillColor(Color.argb(100, 255, 0, 0)) // 多边形的填充色
        mBinding.mapTrack.map.addPolygon(polygonOptions)
    }


    /**
     * Clears the map, then draws the given record as a line or polygon with a marker on its last
     * point labelled with the stored area; with no points it only shows a toast.
     */
    private fun drawMap(data: TestRecord) {
        mBinding.mapTrack.map.clear()
        val latLngs = getLatLngs(data.points)
        val area = CommonUtil.squareMeterToMu(data.area.toString())
        val polygonOptions = PolygonOptions()
        if (latLngs.size > 0) {
            // The camera goes to the last recorded point, the same point that receives the marker.
            val cameraLatLng = latLngs.last
            configMap(cameraLatLng)
            for (i in latLngs.indices) {
                polygonOptions.add(latLngs.get(i))
                if (i == latLngs.size - 1) {
                    mBinding.mapTrack.map.addMarker(
                        MarkerOptions()
                            .icon(
                                BitmapDescriptorFactory.fromBitmap(
                                    BitmapFactory.decodeResource(
                                        resources,
                                        R.drawable.tractor
                                    )
                                )
                            ).position(latLngs.get(i))
                            .title("${i}号位置")
                            .snippet("$area"+"亩")
                    )
                }
            }
            //设置绘制
            if (data.way == "车载往复") {
                myAddPloyline(latLngs)
            } else {
                //绘制多边形
                myAddPolygon(polygonOptions)
            }
        } else {
            Toast.makeText(this, "未添加经纬度信息！", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Jumps the camera without animation to the given point at a fixed zoom level of 18.
     */
    private fun configMap(cameraLatLng: LatLng) {
        mBinding.mapTrack.map.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                cameraLatLng,
                18.00f
            )
        )
    }

    /**
     * Each dialog button opens its map app with route data from the current position to the plot's
     * first point; the snackbar warns when the app is missing.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.btn_baidu -> {
                if (!MapUtil.isBdMapInstalled()) {
                    SnackbarHelper.showSnackbar(mBinding.btnGoToLand, this, "您未安装百度地图！")
                }
                val lat = destinationLatLng["lat"]
                val lon = destinationLatLng["lon"]
                val name = "这块地"
                // With no stored points destinationLatLng is empty, both lookups give null and no
                // app is launched.
                if (lat != null && lon != null) {
                    MapUtil.openBaiDuMap(
                        this,
                        startLatLng.latitude,
                        startLatLng.longitude,
                        "当前位置",
                        lat, lon, name
                    )
                }
            }
            R.id.btn_gaode -> {
                if (!MapUtil.isGdMapInstalled()) {
                    SnackbarHelper.showSnackbar(mBinding.btnGoToLand, this, "您未安装高德地图！")
                }
                val lat = destinationLatLng["lat"]
                val lon = destinationLatLng["lon"]
                val name = "这块地"
                if (lat != null && lon != null) {
                    MapUtil.openGaoDeMap(
                        this,
                        startLatLng.latitude,
                        startLatLng.longitude,
                        "当前位置",
                        lat, lon, name
                    )
                }

            }
            R.id.btn_tencent -> {
                if (!MapUtil.isTcMapInstalled()) {
                    SnackbarHelper.showSnackbar(mBinding.btnGoToLand, this, "您未安装腾讯地图！")
                }
                val lat = destinationLatLng["lat"]
                val lon = destinationLatLng["lon"]
                val name = "这块地"
                if (lat != null && lon != null) {
                    MapUtil.openTencentMap(
                        this,
                        startLatLng.latitude,
                        startLatLng.longitude,
                        "当前位置",
                        lat, lon, name
                    )
                }
            }
        }
    }

    // 将 "[lng,lat],[lng,lat]" 形式的字符串解析为坐标列表
    private fun getLatLngs(originals: String): LinkedList<LatLng> {
        // Points are stored as bracketed longitude,latitude pairs; "[120.1,30.2],[120.3,30.4]"
        // splits on "]," into "[120.1,30.2" and "[120.3,30.4]".
        val latLngs = LinkedList<LatLng>()
        val latLngsStr = originals.split("],")
        for (i in latLngsStr.indices) {
            val latLngStr = latLngsStr.get(i)
            // Stripping the brackets leaves "120.1,30.2", which becomes LatLng(30.2, 120.1) since
            // the longitude comes first.
            val lngLatStr = latLngStr.replace("[", "").replace("]", "")
            if (lngLatStr.isEmpty()) continue // no points: "" or "[]"
            // Each non-empty piece needs two numeric parts; a piece without a comma or with
            // non-numeric text throws.
            val lngLat = lngLatStr.split(",")
            val long = lngLat[0].toDouble()
            val lat = lngLat[1].toDouble()
            val destLatLng = LatLng(lat, long)
            latLngs.add(destLatLng)
        }
        return latLngs
    }

    companion object {
        private const val TAG = "TrackActivity"

        //GPS数据广播
        private fun makeReceiverIntentFilter(): IntentFilter {
            // Lists exactly the two actions that gpsDataReceiver handles in its when branches.
            return IntentFilter().apply {
                //gatt断开连接广播
                addAction("com.evnedex.blegps.ACTION_GATT_DISCONNECTED")
                //接收到GPS信息
                addAction("com.evnedex.blegps.ACTION_GPS_DATA")
            }
        }
    }
}
