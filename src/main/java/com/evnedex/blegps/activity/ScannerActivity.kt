/*
 * Shows a list of nearby Bluetooth LE devices and returns the chosen device's address to the
 * caller. onCreate exits early when BLE is unavailable, otherwise builds the list and starts a
 * timed scan. Scan callbacks feed addDevice on the UI thread, which fills deviceList and
 * devRssiValues, and DeviceAdapter reads both to draw rows. A tap stops scanning and finishes with
 * RESULT_OK, while pausing, stopping or destroying the screen halts the scan.
 */
package com.evnedex.blegps.activity

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.evnedex.blegps.R
import com.evnedex.blegps.util.LogUtil
import com.evnedex.blegps.util.SnackbarHelper

class ScannerActivity : AppCompatActivity() {

    private var mBluetoothAdapter: BluetoothAdapter? = null
    private var mEmptyList: TextView? = null
    /**
     * True from the start of a scan until it is stopped; it decides both the button label and what
     * the button does.
     */
    private var mScanning = false
    private var mHandler: Handler? = null

    private var deviceAdapter: DeviceAdapter? = null
    val deviceList: MutableList<BluetoothDevice> = ArrayList()
    /**
     * Keyed by device address; every device placed in deviceList has an entry here, which getView
     * relies on.
     */
    var devRssiValues: MutableMap<String, Int>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.d(TAG, "onCreate")
        setContentView(R.layout.activity_scanner)
        mEmptyList = findViewById(R.id.empty)

        val window=window
        // Moves the window toward the top of the screen, with a y offset of 200 pixels.
        val layoutParams=window.attributes.apply {
            gravity=Gravity.TOP
            y=200
        }

        mHandler = Handler()
        // Both checks show a snackbar and finish before any list or scan setup, so later code can
        // treat mBluetoothAdapter as non-null.
        if (!packageManager
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
        ) {
            SnackbarHelper.showSnackbar(
                mEmptyList!!, this,
                resources.getString(R.string.ble_not_supported)
            )
            finish()
            return
        }
        val bluetoothManager =
            getSystemService(BLUETOOTH_SERVICE) as BluetoothManager
        mBluetoothAdapter = bluetoothManager.adapter
        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            SnackbarHelper.showSnackbar(
                mEmptyList!!, this,
                resources.getString(R.string.ble_not_supported)
            )
            finish()
            return
        }
        populateList()
        val cancelButton = findViewById<Button>(R.id.btn_cancel)
        // The one button toggles: when idle it restarts a scan, and while scanning it closes the
        // screen without setting a result.
        cancelButton.setOnClickListener {
            if (!mScanning) {
                scanLeDevice(true)
            } else {
                finish()
            }
        }
    }

    private fun populateList() {
        // Initializes list view adapter.
        Log.d(TAG, "populateList")
        deviceAdapter = DeviceAdapter(this, deviceList)
        // The RSSI map is created here, before scanLeDevice starts the callbacks that write into
        // it.
        devRssiValues = HashMap()
        val newDevicesListView = findViewById<ListView>(R.id.new_devices)
        newDevicesListView.adapter = deviceAdapter
        newDevicesListView.onItemClickListener = mDeviceClickListener
        scanLeDevice(true)
    }

    // Device scan callback.
    private val mLeScanCallback =
        BluetoothAdapter.LeScanCallback { device, rssi, _ ->
            runOnUiThread {
                runOnUiThread { addDevice(device, rssi) }
            }
        }
    private val mDeviceClickListener = AdapterView.OnItemClickListener { _, _, i, _ ->
        val intent: Intent
        // The scan is stopped first so no callback adds rows while the screen closes; the address
        // goes back under BluetoothDevice.EXTRA_DEVICE.
        val device = deviceList[i]
        mBluetoothAdapter!!.stopLeScan(mLeScanCallback)
        val b = Bundle()
        b.putString(BluetoothDevice.EXTRA_DEVICE, deviceList[i].address)
        intent = Intent()
        intent.putExtras(b)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun scanLeDevice(enable: Boolean) {
        val cancelButton = findViewById<Button>(R.id.btn_cancel)
        if (enable) {
            // Scans are bounded: after SCAN_PERIOD, 10000 ms or 10 seconds, this runnable stops
            // the scan and the button reads scan again.
            mHandler!!.postDelayed(Runnable {
                mScanning = false
                mBluetoothAdapter!!.stopLeScan(mLeScanCallback)
                cancelButton.setText(R.string.scan)
            }, SCAN_PERIOD)
            mScanning = true
            mBluetoothAdapter!!.startLeScan(mLeScanCallback)
            cancelButton.setText(R.string.cancel)
        } else {
            mScanning = false
            mBluetoothAdapter!!.stopLeScan(mLeScanCallback)
            cancelButton.setText(R.string.scan)
        }
    }

    // Adds the found bluetooth device to the list if it's not already present.
    fun addDevice(device: BluetoothDevice, rssi: Int) {
        var deviceFound = false
        // Duplicates are found by address. The RSSI is still stored for repeats, so any later
        // redraw shows the newest reading even though only new devices call notifyDataSetChanged.
        for (listDev in deviceList) {
            if (listDev.address == device.address) {
                deviceFound = true
                break
            }
        }
        devRssiValues!![device.address] = rssi
        if (!deviceFound && !deviceList.contains(device)) {
            // A device with a null or empty name is never listed, though its RSSI is still kept in
            // the map.
            if(!device.name.isNullOrEmpty()){
                LogUtil.d(TAG,"device.address=${device.address}")
                deviceList.add(device)

                // Hides the empty-list message once the first named device appears.
                mEmptyList!!.visibility = View.GONE
                deviceAdapter!!.notifyDataSetChanged()
            }
        }
    }

    public override fun onStop() {
        super.onStop()
        mBluetoothAdapter!!.stopLeScan(mLeScanCallback)
    }

    override fun onDestroy() {
        super.onDestroy()
        mBluetoothAdapter!!.stopLeScan(mLeScanCallback)
    }

    override fun onPause() {
        super.onPause()
        // Stops the scan and resets the button label, so returning to the screen needs a button
        // press to scan again.
        scanLeDevice(false)
    }

    inner class DeviceAdapter(
        var context: Context,
        var devices: List<BluetoothDevice>
    ) :
        BaseAdapter() {
        var inflater: LayoutInflater = LayoutInflater.from(context)

        override fun getCount(): Int {
            return devices.size
        }

        override fun getItem(position: Int): Any {
            return devices[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var view = convertView
            // A recycled row is reused when offered; a new one is inflated only otherwise.
            if (view == null) {
                view = inflater.inflate(R.layout.item_scanner, null)
            }
            val device = devices[position]
            val address: TextView = view!!.findViewById(R.id.address)
            val name: TextView = view.findViewById(R.id.name)
            val rssi: TextView = view.findViewById(R.id.rssi)
            rssi.visibility = View.VISIBLE

            // The stored RSSI is narrowed to a Byte. A reading of -67 shows as 信号强度 = -67, while a
            // reading of 0 leaves the text as this call found it.
            val rssival: Byte = devRssiValues!!.get(device.address)!!.toByte()
            if (rssival.toInt() != 0) {
                rssi.text = "信号强度 = $rssival"
            }
            name.text = device.name
            address.text = device.address
            if (device.bondState == BluetoothDevice.BOND_BONDED) {
                Log.i(TAG, "device::" + device.name)
                name.setTextColor(Color.WHITE)
                address.setTextColor(Color.WHITE)
                rssi.visibility = View.VISIBLE
                rssi.setTextColor(Color.WHITE)
            } else {
                name.setTextColor(Color.WHITE)
                address.setTextColor(Color.WHITE)
                rssi.visibility = View.VISIBLE
                rssi.setTextColor(Color.WHITE)
            }
            return view
        }
    }

    companion object {
        private const val SCAN_PERIOD: Long = 10000
        const val TAG = "DeviceListActivity"
    }
}
