/*
 * A plain stand-in for the BLE GPS receiver device (the device itself is hardware, not rebuilt).
 * Given points (longitude, latitude in degrees, gdop) it builds the device's sentences
 * "$ddmmyy,hhmmss.ss,ddmm.mmmmm,N,dddmm.mmmmm,E,gdop*" (UTC, one second apart), encodes each with
 * EncodeGIS.encodeGIS and hands the bytes, 20 a notification, to the app's BluetoothGattCallback
 * as changes of the Nordic UART TX characteristic.
 */
package device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import com.evnedex.blegps.util.EncodeGIS;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GpsReceiverStandIn {
    public static final int NOTIFICATION_SIZE = 20;

    private final BluetoothGatt gatt;
    private final BluetoothGattCharacteristic tx;
    private final BluetoothGattCallback callback;
    private long time = System.currentTimeMillis() / 1000 * 1000;

    public GpsReceiverStandIn(BluetoothGatt gatt, BluetoothGattCharacteristic tx, BluetoothGattCallback callback) {
        this.gatt = gatt;
        this.tx = tx;
        this.callback = callback;
    }

    /** One sentence, before encoding: degrees become ddmm.mmmmm (dddmm.mmmmm for longitude). */
    public static String sentence(double lng, double lat, double gdop, long millis) {
        SimpleDateFormat format = new SimpleDateFormat("ddMMyy,HHmmss", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return String.format(Locale.ROOT, "$%s.00,%010.5f,N,%011.5f,E,%.2f*",
                format.format(new Date(millis)), ddmm(lat), ddmm(lng), gdop);
    }

    private static double ddmm(double degrees) {
        int whole = (int) degrees;
        return whole * 100 + (degrees - whole) * 60;
    }

    /** The bytes the device sends for one sentence. */
    public static byte[] encode(String sentence) {
        String hex = EncodeGIS.bytesToHexString(sentence.getBytes(StandardCharsets.US_ASCII));
        return EncodeGIS.hexStringToBytes(EncodeGIS.encodeGIS(hex));
    }

    /** Sends each point {lng, lat, gdop} as one encoded sentence; the stream goes out in pieces. */
    public void send(double[]... points) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        for (double[] point : points) {
            byte[] bytes = encode(sentence(point[0], point[1], point[2], time));
            stream.write(bytes, 0, bytes.length);
            time += 1000;
        }
        notify(stream.toByteArray());
    }

    /** Hands the bytes to the app as notifications of at most 20 bytes. */
    public void notify(byte[] bytes) {
        for (int start = 0; start < bytes.length; start += NOTIFICATION_SIZE) {
            byte[] value = Arrays.copyOfRange(bytes, start, Math.min(bytes.length, start + NOTIFICATION_SIZE));
            tx.setValue(value);
            callback.onCharacteristicChanged(gatt, tx, value);
        }
    }
}
