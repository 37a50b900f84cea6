/*
 * Shows and edits the stored Setting record, always using the first LitePal row and ignoring any
 * others. On open it fills the form from that row, creating a default row first when the table is
 * empty. Saving parses the four numeric fields and two checkboxes, writes them to that row,
 * refreshes App.Companion.setting and closes the screen. The other buttons clear the stored
 * Bluetooth address on the same row or open the AMap offline map download screen.
 */
package com.evnedex.blegps.activity

import android.content.Intent
import com.amap.api.maps.offlinemap.OfflineMapActivity
import com.evnedex.blegps.common.App
import com.evnedex.blegps.databinding.ActivitySettingBinding
import com.evnedex.blegps.model.Setting
import com.evnedex.blegps.util.SnackbarHelper
import org.litepal.LitePal

/**
 * 设置
 */
class SettingActivity : BaseActivity<ActivitySettingBinding>() {
    /**
     * The form is filled first, so pressing Save without edits writes the stored values back
     * instead of failing on blank fields.
     */
    override fun init() {
        show()

        mBinding.apply {
            linearLayoutBack.setOnClickListener { finish() }
            btnSave.setOnClickListener {
                try {
                    // A blank or non-numeric field makes toFloat throw. The catch below then shows
                    // an input-error message, nothing is saved and the screen stays open.
                    val carWidth = etCar.text.toString().toFloat()
                    val price = etPrice.text.toString().toFloat()
                    val slope = etSlope.text.toString().toFloat()
                    val unit = etUnit.text.toString().toFloat()
                    val keepScreen = cbKeepScreen.isChecked
                    val voiceWakeUp = cbVoiceWakeUp.isChecked
                    saveOrUpdateSetting(keepScreen, voiceWakeUp, carWidth, price, slope, unit)
                    finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                    SnackbarHelper.showSnackbar(btnSave, this@SettingActivity, "数据输入有误")
                }
            }
            btnDeleteBlueAddress.setOnClickListener {
                deleteBleAddress()
                SnackbarHelper.showSnackbar(
                    btnSave,
                    this@SettingActivity,
                    "已经解绑蓝牙地址,重启应用重新绑定新的蓝牙"
                )
            }

            btnDownloadMap.setOnClickListener {
                val intent = Intent(App.context, OfflineMapActivity::class.java)
                startActivity(intent)
            }
        }
    }

    /**
     * Only blueAddress on the first Setting row is cleared. When there is no row, nothing is
     * written.
     */
    private fun deleteBleAddress() {
        val settings = LitePal.findAll(Setting::class.java)
        if (settings.size > 0) {
            val setting = settings[0]
            setting.blueAddress = ""
            setting.saveOrUpdate()
        }
    }

    private fun show() {
        val settings = LitePal.findAll(Setting::class.java)
        if (settings.size > 0) {
            val setting = settings[0]
            mBinding.etCar.setText(setting.carWidth.toString())
            mBinding.etPrice.setText(setting.price.toString())
            mBinding.etSlope.setText(setting.slope.toString())
            mBinding.etUnit.setText(setting.unit.toString())
            mBinding.cbKeepScreen.isChecked = setting.keepScreen
            mBinding.cbVoiceWakeUp.isChecked = setting.voiceWakeUp
        } else {
            // With an empty table, saves a default row (car width 3, price 100, slope 0, unit 667,
            // both checkboxes on) that keeps the address already held in App.Companion.setting. It
            // then calls itself, so the first branch fills the form from that new row.
            Setting(3f, 100f, 0f, 667f, true, true, App.Companion.setting.blueAddress).save()
            show()
        }
    }

    private fun saveOrUpdateSetting(
        keepScreen: Boolean,
        voiceWakeUp: Boolean,
        carWidth: Float,
        price: Float,
        slope: Float,
        unit: Float
    ) {
        val settings = LitePal.findAll(Setting::class.java)
        if (settings.size > 0) {
            val setting = settings[0]
            setting.keepScreen = keepScreen
            setting.voiceWakeUp = voiceWakeUp
            setting.carWidth = carWidth
            setting.price = price
            setting.slope = slope
            setting.unit = unit
            setting.saveOrUpdate()
            // Re-reads the first row so the app-wide copy in App.Companion.setting matches what
            // was just stored.
            App.Companion.setting = LitePal.findFirst(Setting::class.java)
            SnackbarHelper.showSnackbar(mBinding.btnSave, this, "修改成功")
        } else {
            // With no row yet, inserts one built from the parsed values and the address held in
            // App.Companion.setting.
            Setting(
                carWidth,
                price,
                slope,
                unit,
                keepScreen,
                voiceWakeUp,
                App.Companion.setting.blueAddress
            ).save()
            SnackbarHelper.showSnackbar(mBinding.btnSave, this, "保存完成")
        }
    }
}
