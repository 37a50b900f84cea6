/*
 * Tests the scanner screen and the BLE GPS service against Robolectric's Bluetooth shadows.
 * Scanner tests feed results through the adapter's LE scan callback, then read the device list and
 * the activity result. Service tests first run startBoundService, which stores a device address,
 * starts the service as the app does and connects it to a GATT offering a UART service.
 * GpsReceiverStandIn then pushes sentence bytes through that GATT's callback. The listen helper
 * collects the local broadcasts the service sends, and fix reads each broadcast's position and
 * gdop.
 */
package com.evnedex.blegps

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.Button
import android.widget.ListView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.evnedex.blegps.StartTest.Companion.texts
import com.evnedex.blegps.activity.MainActivity
import com.evnedex.blegps.activity.ScannerActivity
import com.evnedex.blegps.common.App
import com.evnedex.blegps.model.GPS
import com.evnedex.blegps.model.ReceivedGPSData
import com.evnedex.nrf_gps.BleGpsService
import device.GpsReceiverStandIn
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BluetoothTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val adapter: BluetoothAdapter get() = app.getSystemService(BluetoothManager::class.java).adapter
    private val address = "C8:47:8C:00:12:34"

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun openScanner(intent: Intent? = null): ScannerActivity {
        // The scanner checks this feature; without it the screen shows its message and closes, as
        // a later test shows.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        return Robolectric.buildActivity(ScannerActivity::class.java, intent).setup().get()
    }

    /** Begins behind checkBlueMac: the address is stored directly, then the app's start runs. */
    private fun startBoundService(): Pair<BluetoothDevice, BluetoothGattCharacteristic> {
        // Storing the address and calling start means a bound device is already known, so start
        // launches the service.
        App.setting.blueAddress = address
        App.setting.save()
        App.instance.start()
        val intent = shadowOf(app).nextStartedService
        assertEquals(BleGpsService::class.java.name, intent.component!!.className)
        // Robolectric does not run a started service by itself; create and startCommand make it
        // connect, which gives the device its one GATT.
        Robolectric.buildService(BleGpsService::class.java, intent).create().startCommand(0, 1)
        val device = adapter.getRemoteDevice(address)
        val gatt = shadowOf(device).bluetoothGatts.single()
        // The TX characteristic needs the CLIENT_CONFIG descriptor and must be discoverable before
        // the connection change, because the service looks it up on connecting and writes the
        // notification value to it.
        val tx = BluetoothGattCharacteristic(BleGpsService.UART_TX, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
        tx.addDescriptor(BluetoothGattDescriptor(BleGpsService.CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE))
        val uart = BluetoothGattService(BleGpsService.UART_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        uart.addCharacteristic(tx)
        shadowOf(gatt).addDiscoverableService(uart)
        shadowOf(gatt).allowCharacteristicNotification(tx)
        // Connecting triggers discovery; the idle lets the service's callbacks run, so the
        // descriptor write can be checked.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
        idle()
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowOf(gatt).latestWrittenBytes)
        return device to tx
    }

    private fun receiverOf(device: BluetoothDevice, tx: BluetoothGattCharacteristic): GpsReceiverStandIn {
        val gatt = shadowOf(device).bluetoothGatts.single()
        // Uses the same GATT and the callback the service registered, so the bytes sent arrive as
        // the service's notifications.
        return GpsReceiverStandIn(gatt, tx, shadowOf(gatt).gattCallback)
    }

    private fun listen(): MutableList<Intent> {
        val heard = mutableListOf<Intent>()
        val filter = IntentFilter(BleGpsService.ACTION_GPS_DATA)
        filter.addAction(BleGpsService.ACTION_GATT_DISCONNECTED)
        // The returned list is the one this receiver fills, so callers read it after letting the
        // looper run.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                heard.add(intent)
            }
        }, filter)
        return heard
    }

    /**
     * Pairs the position with its gdop, which the broadcast carries as text with two decimals.
     */
    private fun fix(intent: Intent) = (intent.getSerializableExtra("gps") as ReceivedGPSData).let { it.gps to it.gdop }

    @Test
    fun selectOpensTheScannerWhichListsNamedDevicesOnceAndReturnsThePick() {
        App.welcomeIsShow = true
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.mBinding.btnSelect.performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(ScannerActivity::class.java.name, request.intent.component!!.className)
        val scanner = openScanner(request.intent)
        val scan = shadowOf(adapter).singleLeScanCallback // scanning began on opening
        val gps = adapter.getRemoteDevice(address)
        shadowOf(gps).setName("BLE-GPS")
        // The same device twice: it is listed once, with the later signal strength shown.
        scan.onLeScan(gps, -70, ByteArray(0))
        scan.onLeScan(gps, -67, ByteArray(0))
        scan.onLeScan(adapter.getRemoteDevice("11:22:33:44:55:66"), -50, ByteArray(0)) // no name: not listed
        idle()
        val list = scanner.findViewById<ListView>(R.id.new_devices)
        assertEquals(1, list.adapter.count)
        val row = list.adapter.getView(0, null, list)
        assertEquals(listOf("BLE-GPS", address, "信号强度 = -67"), texts(row))
        // Picking the row stops the scan and returns the address as the result.
        list.performItemClick(row, 0, 0)
        assertTrue(scanner.isFinishing)
        assertTrue(shadowOf(adapter).leScanCallbacks.isEmpty())
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        assertEquals(address, shadowOf(scanner).resultIntent.getStringExtra(BluetoothDevice.EXTRA_DEVICE))
    }

    @Test
    fun scanEndsAfterTenSecondsAndTheButtonTogglesScanAndCancel() {
        val scanner = openScanner()
        val button = scanner.findViewById<Button>(R.id.btn_cancel)
        assertEquals("取消", button.text.toString())
        // At 9.9 s the scan still runs; at 10.1 s it has stopped and the button offers to scan
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9900))
        assertEquals(1, shadowOf(adapter).leScanCallbacks.size)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(shadowOf(adapter).leScanCallbacks.isEmpty())
        assertEquals("扫描", button.text.toString())
        button.performClick() // idle: scans again
        assertEquals(1, shadowOf(adapter).leScanCallbacks.size)
        assertEquals("取消", button.text.toString())
        assertFalse(scanner.isFinishing)
        button.performClick() // scanning: cancel closes the screen
        assertTrue(scanner.isFinishing)
    }

    @Test
    fun withoutBluetoothLeTheScannerSaysSoAndCloses() {
        // Set to false before the screen is built, so its opening check sees no LE support.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false)
        val scanner = Robolectric.buildActivity(ScannerActivity::class.java).setup().get()
        idle()
        assertTrue(texts(scanner.window.decorView).contains("该设备不支持低功耗蓝牙"))
        assertTrue(scanner.isFinishing)
        assertTrue(shadowOf(adapter).leScanCallbacks.isEmpty()) // and no scan began
    }

    @Test
    fun boundDeviceConnectsAtStartAndItsFixesShowOnTheMainScreen() {
        App.welcomeIsShow = true
        val (device, tx) = startBoundService()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The main screen was built after the connection, and before any sentence arrives its
        // status reads not connected.
        assertEquals("未连接", main.mBinding.tvConnectStatusMsg.text.toString())
        val heard = listen()
        // Two fixes in one send; the screen then shows the second one, the last received.
        receiverOf(device, tx).send(doubleArrayOf(113.709577, 34.730539, 0.58), doubleArrayOf(116.391, 39.9075, 1.2))
        idle()
        // The sentences carry 11342.57462/3443.83234 and 11623.46000/3954.45000 (minutes = fraction * 60);
        // back: 113 + 42.57462/60 = 113.709577, 34 + 43.83234/60 = 34.730539 (6 places),
        // 116 + 23.46/60 = 116.391, 39 + 54.45/60 = 39.9075; gdop as sent, two decimals.
        assertEquals(listOf(GPS(113.709577, 34.730539) to "0.58", GPS(116.391, 39.9075) to "1.20"), heard.map { fix(it) })
        assertEquals("已连接", main.mBinding.tvConnectStatusMsg.text.toString())
        assertEquals("位置：116.391,39.9075", main.mBinding.tvLocation.text.toString())
        assertEquals("精度因子：1.20", main.mBinding.tvCdop.text.toString())
        // A disconnect is broadcast and changes the status text.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED)
        idle()
        assertEquals(BleGpsService.ACTION_GATT_DISCONNECTED, heard.last().action)
        assertEquals("连接已断开", main.mBinding.tvConnectStatusMsg.text.toString())
    }

    @Test
    fun aSentenceRunsFromDollarToStarAndBrokenOrTornOnesAreDropped() {
        val (device, tx) = startBoundService()
        val heard = listen()
        val receiver = receiverOf(device, tx)
        // "$010170,000000.00,3445.00000,N,11330.00000,E,0.58*": 50 bytes, latitude at 18..27
        val a = GpsReceiverStandIn.encode(GpsReceiverStandIn.sentence(113.5, 34.75, 0.58, 0))
        val b = GpsReceiverStandIn.encode(GpsReceiverStandIn.sentence(116.391, 39.9075, 1.2, 1000))
        receiver.notify(a.copyOfRange(0, 30) + b) // a new '$' before '*': the torn start is dropped
        // Bytes 20 to 39 are missing: the piece still runs from '$' to '*', but it lacks fields
        // and is dropped.
        receiver.notify(a.copyOfRange(0, 20) + a.copyOfRange(40, a.size)) // a piece lost: fields missing
        receiver.notify(a.copyOfRange(0, 30))
        // The disconnect clears the half sentence, so the tail sent after it is thrown away and
        // only the full sentence that follows counts.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED)
        receiver.notify(a.copyOfRange(30, a.size)) // the rest after a disconnect makes no sentence
        receiver.notify(a)
        idle()
        // 116 + 23.46/60 = 116.391, 39 + 54.45/60 = 39.9075; 113 + 30/60 = 113.5, 34 + 45/60 = 34.75
        assertEquals(listOf(GPS(116.391, 39.9075) to "1.20", GPS(113.5, 34.75) to "0.58"),
            heard.filter { it.action == BleGpsService.ACTION_GPS_DATA }.map { fix(it) })
    }
}
