/*
 * Home screen of the GPS app. While App.welcomeIsShow is false it forwards to WelcomeActivity;
 * otherwise it shows a three-column grid of feature screens, the app version and the connection
 * state. Binding a device runs from ScannerActivity's result through a server check to App.start,
 * which starts BleGpsService. That service's local broadcasts then update the status, position and
 * gdop labels. A server version check runs on each init and may open an update dialog.
 */
package com.evnedex.blegps.activity

import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import com.evnedex.blegps.BuildConfig
import com.evnedex.blegps.R
import com.evnedex.blegps.adapter.BaseAdapter
import com.evnedex.blegps.adapter.MainRVAdapter
import com.evnedex.blegps.common.App
import com.evnedex.blegps.databinding.ActivityMainBinding
import com.evnedex.blegps.databinding.ViewUpdateDialogCustomBinding
import com.evnedex.blegps.model.BlueMacRequest
import com.evnedex.blegps.model.Module
import com.evnedex.blegps.model.ReceivedGPSData
import com.evnedex.blegps.model.Version
import com.evnedex.blegps.model.VersionRequest
import com.evnedex.blegps.net.Network
import com.evnedex.blegps.util.AcitivityManager
import com.evnedex.blegps.util.LogUtil
import com.evnedex.blegps.util.SnackbarHelper
import kotlinx.coroutines.launch

/**
 * 首页：功能模块、设备绑定、GPS状态、版本检查
 */
class MainActivity : BaseActivity<ActivityMainBinding>() {
    /**
     * Kept index-aligned with screens: the grid position of a tapped module picks the activity, so
     * both lists must keep the same length and order. For example, position 3 (面积勾画) opens
     * MapBoxActivity.
     */
    private val modules = listOf(
        Module(R.mipmap.module_hand, "手持绕圈"),
        Module(R.mipmap.module_car, "车载绕圈"),
        Module(R.mipmap.module_loopcar, "车载往复"),
        Module(R.mipmap.module_mapbox, "面积勾画"),
        Module(R.mipmap.module_record, "测量记录"),
        Module(R.mipmap.module_setting, "设置"),
        Module(R.mipmap.module_about, "关于"),
        Module(R.mipmap.module_login, "登录")
    )
    private val screens = listOf(
        HandActivity::class.java, CarActivity::class.java, LoopCarActivity::class.java, MapBoxActivity::class.java,
        RecordActivity::class.java, SettingActivity::class.java, AboutActivity::class.java, LoginActivity::class.java
    )

    /**
     * The action strings must match BleGpsService's ACTION_GPS_DATA and ACTION_GATT_DISCONNECTED
     * constants, or nothing is received.
     */
    private val gpsDataReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.evnedex.blegps.ACTION_GPS_DATA" -> {
                    // The cast throws if the gps extra is missing or of another type. The label
                    // shows connected whenever a fix arrives, not at the GATT connect event
                    // itself.
                    val data = intent.getSerializableExtra("gps") as ReceivedGPSData
                    mBinding.tvConnectStatusMsg.text = "已连接"
                    mBinding.tvLocation.text = "位置：${data.gps.toString2()}"
                    mBinding.tvCdop.text = "精度因子：${data.gdop}"
                }
                "com.evnedex.blegps.ACTION_GATT_DISCONNECTED" -> mBinding.tvConnectStatusMsg.text = "连接已断开"
            }
        }
    }

    override fun init() {
        // Returns before the receiver is registered or the version is checked, so both happen only
        // on the screen that stays open.
        if (!App.welcomeIsShow) { // 首次启动先到欢迎页
            startActivity(Intent(this, WelcomeActivity::class.java))
            finish()
            return
        }
        mBinding.tvShowVersion.text = "版本：${BuildConfig.VERSION_NAME}"
        // An empty stored address means no device is bound. Otherwise the label waits for the
        // first GPS broadcast before switching to connected.
        mBinding.tvConnectStatusMsg.text = if (App.setting.blueAddress.isEmpty()) "未绑定设备" else "未连接"
        val adapter = MainRVAdapter(modules)
        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener<Module> {
            override fun onItemClick(item: Module, position: Int) {
                startActivity(Intent(this@MainActivity, screens[position]))
            }
        })
        // Three columns, so the eight modules fill rows of 3, 3 and 2.
        mBinding.rvModule.layoutManager = GridLayoutManager(this, 3)
        mBinding.rvModule.adapter = adapter
        mBinding.btnSelect.setOnClickListener {
            startActivityForResult(Intent(this, ScannerActivity::class.java), REQUEST_SELECT_DEVICE)
        }
        val filter = IntentFilter("com.evnedex.blegps.ACTION_GPS_DATA")
        filter.addAction("com.evnedex.blegps.ACTION_GATT_DISCONNECTED")
        // Registered here and removed in onDestroy, so the labels update only while this activity
        // exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(gpsDataReceiver, filter)
        checkVersion()
    }

    private fun checkVersion() {
        launch {
            try {
                // Sends the running version code as a string. The dialog appears only when the
                // server answers 200 with a version object; any exception is only logged.
                val result = Network.version(VersionRequest(BuildConfig.VERSION_CODE.toString()))
                val version = result.version
                if (result.code == 200 && version != null) showUpdateDialog(version)
            } catch (throwable: Throwable) {
                LogUtil.e(TAG, "checkVersion: ${throwable.message}")
            }
        }
    }

    private fun showUpdateDialog(version: Version) {
        val dialog = Dialog(this)
        val binding = ViewUpdateDialogCustomBinding.inflate(layoutInflater)
        // The name label shows the server's versionCode field. Confirming dismisses the dialog and
        // hands the url to whichever app handles ACTION_VIEW.
        binding.tvVersionName.text = version.versionCode
        binding.tvUpdateContent.text = version.content
        binding.btnUpdateSure.setOnClickListener {
            dialog.dismiss()
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(version.url)))
        }
        binding.btnUpdateCancel.setOnClickListener { dialog.dismiss() }
        dialog.setContentView(binding.root)
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The scanner must return the address as a string extra under
        // BluetoothDevice.EXTRA_DEVICE. A cancelled pick or another request code is ignored.
        val address = data?.getStringExtra(BluetoothDevice.EXTRA_DEVICE)
        if (requestCode == REQUEST_SELECT_DEVICE && resultCode == Activity.RESULT_OK && address != null) {
            checkBlueMac(address)
        }
    }

    /**
     * 设备须经服务器授权才能绑定
     */
    private fun checkBlueMac(address: String) {
        launch {
            try {
                val result = Network.checkBlueMac(BlueMacRequest(address))
                // The address is stored only after the server answers 200. Otherwise the server's
                // msg is shown and the previous setting stays.
                if (result.code == 200) {
                    App.setting.blueAddress = address
                    App.setting.save()
                    mBinding.tvConnectStatusMsg.text = "正在连接"
                    // The address must be assigned first, because BleGpsService.onStartCommand
                    // reads App.setting.blueAddress when App.start launches it.
                    App.instance.start()
                } else {
                    SnackbarHelper.showSnackbar(mBinding.btnSelect, this@MainActivity, result.msg)
                }
            } catch (throwable: Throwable) {
                throwable.message?.let { SnackbarHelper.showSnackbar(mBinding.btnSelect, this@MainActivity, it) }
            }
        }
    }

    override fun onBackPressed() {
        // super is not called, so the back key goes only to exitApp instead of just finishing this
        // screen.
        AcitivityManager.instance.exitApp(this)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(gpsDataReceiver)
        super.onDestroy()
    }

    companion object {
        private const val TAG = "MainActivity"
        private const val REQUEST_SELECT_DEVICE = 1
    }
}
