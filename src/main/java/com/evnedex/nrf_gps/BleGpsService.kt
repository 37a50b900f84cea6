/*
 * Started service that keeps a GATT link to the address in App.setting and turns the device's
 * notifications into position broadcasts. The callback discovers services and enables
 * notifications on the UART TX characteristic. onDataReceived collects notified bytes into the
 * shared sentence buffer and passes complete sentences to parseSentence. Fixes and disconnects go
 * out through LocalBroadcastManager, which MainActivity listens to.
 */
package com.evnedex.nrf_gps

import android.annotation.SuppressLint
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.evnedex.blegps.common.App
import com.evnedex.blegps.model.ReceivedGPSData
import com.evnedex.blegps.util.CommonUtil
import com.evnedex.blegps.util.EncodeGIS
import com.evnedex.blegps.util.LogUtil
import java.io.ByteArrayOutputStream
import java.util.UUID

/**
 * 蓝牙GPS服务：连接已绑定的设备(Nordic UART)，把通知的字节拼成一句
 * "$ddmmyy,hhmmss.ss,ddmm.mmmmm,N,dddmm.mmmmm,E,gdop*"，解密、换算后广播位置
 */
@SuppressLint("MissingPermission")
class BleGpsService : Service() {
    private var bluetoothGatt: BluetoothGatt? = null
    private val sentence = ByteArrayOutputStream()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        connect(App.setting.blueAddress)
        // START_STICKY asks the system to recreate the service after it is killed. Every start
        // reconnects to the currently stored address.
        return START_STICKY
    }

    private fun connect(address: String) {
        // The old link is closed first so repeated starts never leave two connections. A missing
        // adapter or an invalid or empty address leaves no link at all.
        bluetoothGatt?.close()
        bluetoothGatt = null
        val adapter = (getSystemService(BLUETOOTH_SERVICE) as BluetoothManager).adapter
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) return
        bluetoothGatt = adapter.getRemoteDevice(address).connectGatt(this, true, gattCallback, BluetoothDevice.TRANSPORT_LE)
    }

    override fun onDestroy() {
        bluetoothGatt?.close()
        bluetoothGatt = null
        super.onDestroy()
    }

    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices()
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A partial sentence from before the drop is discarded so it cannot join data that
                // arrives after reconnecting.
                sentence.reset()
                LocalBroadcastManager.getInstance(this@BleGpsService).sendBroadcast(Intent(ACTION_GATT_DISCONNECTED))
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            // Without the UART service or TX characteristic, nothing is enabled and no data
            // arrives. Writing the standard 0x2902 descriptor tells the peripheral itself to start
            // notifying.
            val tx = gatt.getService(UART_SERVICE)?.getCharacteristic(UART_TX) ?: return
            gatt.setCharacteristicNotification(tx, true)
            tx.getDescriptor(CLIENT_CONFIG)?.let {
                it.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                gatt.writeDescriptor(it)
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            // Both overloads feed onDataReceived, since the platform calls one or the other
            // depending on the Android release.
            onDataReceived(characteristic.value ?: return)
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
            onDataReceived(value)
        }
    }

    /**
     * '$' 开始一句，'*' 结束一句
     */
    private fun onDataReceived(bytes: ByteArray) {
        for (b in bytes) {
            // Sentences may span notifications: "$1,2" followed by "3*" yields "$1,23*". Data
            // ending at a '*' with no '$' since the last reset does not start with '$' and is
            // dropped.
            if (b == '$'.code.toByte()) sentence.reset()
            sentence.write(b.toInt())
            if (b == '*'.code.toByte()) {
                val data = sentence.toByteArray()
                sentence.reset()
                if (data[0] == '$'.code.toByte()) parseSentence(data)
            }
        }
    }

    private fun parseSentence(data: ByteArray) {
        try {
            // The raw sentence, markers included, is hex-encoded for decodeGIS. Fields 4 and 2 are
            // joined in that order for ddmmTodd, and field 6 becomes the gdop shown by
            // MainActivity. Too few fields or a decode failure is caught and logged, and a null
            // from ddmmTodd drops the sentence silently.
            val fields = EncodeGIS.decodeGIS(EncodeGIS.bytesToHexString(data)).trimEnd('*').split(",")
            val gps = CommonUtil.ddmmTodd("${fields[4]},${fields[2]}") ?: return
            val intent = Intent(ACTION_GPS_DATA).putExtra("gps", ReceivedGPSData(gps, fields[6]))
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        } catch (e: RuntimeException) {
            LogUtil.e(TAG, "broken sentence: ${String(data)}")
        }
    }

    companion object {
        private const val TAG = "BleGpsService"
        const val ACTION_GPS_DATA = "com.evnedex.blegps.ACTION_GPS_DATA"
        const val ACTION_GATT_DISCONNECTED = "com.evnedex.blegps.ACTION_GATT_DISCONNECTED"
        val UART_SERVICE: UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e")
        val UART_TX: UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e")
        val CLIENT_CONFIG: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}
