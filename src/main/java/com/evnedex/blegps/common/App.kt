/*
 * Application object that keeps process-wide state in its companion: the LitePal Setting row, the
 * account, the text-to-speech engine and the wake-word recognizer. onCreate must run before any
 * code reads instance, context or setting. start, initWakeup and uploadOffLineData can then be
 * called to connect the bound GPS, begin voice wake-up and send pending records.
 */
package com.evnedex.blegps.common

import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.speech.tts.TextToSpeech
import com.evnedex.blegps.model.Account
import com.evnedex.blegps.model.Setting
import com.evnedex.blegps.model.TestRecord
import com.evnedex.blegps.model.UploadTestRecordRequest
import com.evnedex.blegps.net.Network
import com.evnedex.blegps.util.LogUtil
import com.evnedex.nrf_gps.BleGpsService
import java.util.Locale
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.litepal.LitePal

open class App : Application() {
    private var onWakeupListener: ((String) -> Unit)? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        context = applicationContext
        LitePal.initialize(this)
        // When no Setting row exists it falls back to fixed defaults. That default is not saved
        // here, only once something calls save.
        setting = LitePal.findFirst(Setting::class.java) ?: Setting(3f, 100f, 0f, 667f, true, true, "")
        textToSpeech = TextToSpeech(this) { status ->
            if (status == TextToSpeech.SUCCESS) textToSpeech.language = Locale.CHINA
        }
    }

    /**
     * 语音播报
     */
    fun textToSpeech(text: String) {
        // QUEUE_ADD lines each call up after any speech already playing, and the text doubles as
        // the utterance id.
        textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, text)
    }

    /**
     * 开启语音唤醒，识别到的词交给唤醒监听
     */
    fun initWakeup() {
        // The null check stops a second call from creating another recognizer. Each word goes to
        // whatever listener is set at that moment and is dropped if none is set.
        if (setting.voiceWakeUp && myWakeup == null) {
            myWakeup = MyWakeup(this) { word -> onWakeupListener?.invoke(word) }
            myWakeup?.start()
        }
    }

    fun setOnWakeupListener(listener: (String) -> Unit) {
        onWakeupListener = listener
    }

    /**
     * 连接已绑定的蓝牙GPS
     */
    fun start() {
        if (setting.blueAddress.isNotEmpty()) {
            // Each call reaches BleGpsService.onStartCommand, which closes any current GATT link
            // and reconnects.
            startService(Intent(this, BleGpsService::class.java))
        }
    }

    /**
     * 上传有用户、未上传的测试记录
     */
    fun uploadOffLineData() {
        // Selects rows whose isuploaded is 0 and whose user is non-empty. Uploads run one by one,
        // and a failing record is logged and skipped. Only records answered with 200 are marked,
        // so the rest are retried on the next call.
        val records = LitePal.where("isuploaded=? and user!=''", "0").find(TestRecord::class.java)
        if (records.isEmpty()) return
        MainScope().launch {
            for (record in records) {
                try {
                    val request = UploadTestRecordRequest(record.user, record.datetime, record.way, record.points,
                        record.area, record.price, record.cost, record.tag)
                    if (Network.uploadTestRecord(request).code == 200) {
                        val values = ContentValues()
                        values.put("isuploaded", true)
                        LitePal.update(TestRecord::class.java, values, record.id)
                    }
                } catch (throwable: Throwable) {
                    LogUtil.e(TAG, "uploadOffLineData: ${throwable.message}")
                }
            }
        }
    }

    companion object {
        private const val TAG = "App"

        /**
         * The JvmName renames keep the generated accessors from clashing with getInstance and
         * setAccount below.
         */
        @get:JvmName("instance")
        lateinit var instance: App
        lateinit var context: Context
        lateinit var setting: Setting
        @set:JvmName("assignAccount")
        lateinit var account: Account
        lateinit var textToSpeech: TextToSpeech
        var welcomeIsShow = false
        var myWakeup: MyWakeup? = null

        fun getInstance() = instance

        fun setAccount(account: Account) {
            this.account = account
        }

        /**
         * Reading account before it is assigned throws, so callers can test this first.
         */
        fun accountIsInitialized() = ::account.isInitialized
    }
}
