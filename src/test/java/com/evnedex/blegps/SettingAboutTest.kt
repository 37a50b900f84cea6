/*
 * Checks SettingActivity and AboutActivity under Robolectric against the LitePal store and
 * App.setting. The settings tests compare the four number fields, the checkbox and the stored
 * Setting rows after a save, after bad input and after unbinding. The about tests long-press the
 * QR image and check the picture folder, the media-scan broadcast and the message that is shown.
 * Messages are found by idling the main looper and then collecting every TextView text under the
 * window's decor view.
 */
package com.evnedex.blegps

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.amap.api.maps.offlinemap.OfflineMapActivity
import com.evnedex.blegps.StartTest.Companion.texts
import com.evnedex.blegps.activity.AboutActivity
import com.evnedex.blegps.activity.SettingActivity
import com.evnedex.blegps.common.App
import com.evnedex.blegps.model.Setting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingAboutTest {
    /**
     * Idles first, because messages are posted to the main looper and are not in the view tree
     * until it has run.
     */
    private fun idleTexts(view: View): List<String> { shadowOf(Looper.getMainLooper()).idle(); return texts(view) }
    private fun SettingActivity.field(id: Int) = findViewById<TextView>(id)
    /**
     * The order matters: the values in the first test are zipped onto these fields in this order.
     */
    private val fields = listOf(R.id.et_car, R.id.et_price, R.id.et_slope, R.id.et_unit)

    @Test
    fun settingShowsDefaultsSavesNumbersAndOpensOfflineMaps() {
        App.setting = Setting(3f, 100f, 0f, 667f, true, true, "")
        val screen = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertEquals(listOf("3.0", "100.0", "0.0", "667.0"), fields.map { screen.field(it).text.toString() })
        // Opening the screen on its own leaves exactly one stored Setting, holding the defaults.
        assertEquals(1, LitePal.findAll(Setting::class.java).size) // the defaults were stored first

        screen.findViewById<View>(R.id.btn_downloadMap).performClick()
        assertEquals(OfflineMapActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        // Each field gets text that must be read as a number: 2.5, 120, 5 and 666.7.
        listOf("2.5", "120", "5", "666.7").zip(fields).forEach { (value, id) -> screen.field(id).text = value }
        screen.findViewById<CheckBox>(R.id.cb_keepScreen).isChecked = false
        screen.findViewById<View>(R.id.btn_save).performClick()
        assertTrue(screen.isFinishing)
        val expected = Setting(2.5f, 120f, 5f, 666.7f, false, true, "")
        // Saving updates App.setting and leaves one stored row, equal to the new values, instead
        // of adding a second.
        assertEquals(expected, App.setting) // the setting the app uses
        assertEquals(listOf(expected), LitePal.findAll(Setting::class.java))
    }

    @Test
    fun badInputSavesNothingAndUnbindClearsTheStoredAddress() {
        // App.setting gets a copy, so a change made through one object cannot show up in the
        // other.
        val bound = Setting(3f, 100f, 0f, 667f, true, true, "11:22:33:44:55:66").also { it.save() }
        App.setting = bound.copy()
        val screen = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // An empty price cannot be read as a number, so the save must show the error, keep the
        // screen open and leave both the stored row and App.setting unchanged, even the valid car
        // width of 4.
        screen.field(R.id.et_price).text = "" // a cleared field
        screen.field(R.id.et_car).text = "4"
        screen.findViewById<View>(R.id.btn_save).performClick()
        assertTrue(idleTexts(screen.window.decorView).contains("数据输入有误"))
        assertFalse(screen.isFinishing)
        assertEquals(listOf(bound), LitePal.findAll(Setting::class.java))
        assertEquals(3f, App.setting.carWidth)

        // Unbinding writes an empty blueAddress to the stored row, even after the failed save.
        screen.findViewById<View>(R.id.btn_deleteBlueAddress).performClick()
        assertTrue(idleTexts(screen.window.decorView).contains("已经解绑蓝牙地址,重启应用重新绑定新的蓝牙"))
        assertEquals(listOf(""), LitePal.findAll(Setting::class.java).map { it.blueAddress })
    }

    @Test
    fun aboutSavesTheQrImageToTheGalleryOnLongPressAndGoesBack() {
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        about.findViewById<View>(R.id.image_weixin).performLongClick()
        assertTrue(idleTexts(about.window.decorView).contains("保存成功"))
        // The Pictures folder must hold exactly one file after the save, and that file must decode
        // as a bitmap.
        val saved = pictures.listFiles()!!.single()
        assertNotNull(BitmapFactory.decodeFile(saved.path))
        // The last broadcast must be a media-scan request for the saved file's path.
        val scan = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.last()
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.action)
        assertEquals(saved.path, scan.data!!.path)

        about.findViewById<View>(R.id.linearLayout_back).performClick()
        assertTrue(about.isFinishing)
    }

    @Test
    fun aboutSaysSaveFailedWhenTheGalleryCannotBeWritten() {
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // A plain file put where the Pictures folder should be makes writing the image fail, which
        // must show the failure message.
        pictures.deleteRecursively()
        pictures.parentFile!!.mkdirs()
        pictures.writeText("a file where the folder should be")
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        about.findViewById<View>(R.id.image_weixin).performLongClick()
        assertTrue(idleTexts(about.window.decorView).contains("保存失败"))
    }
}
