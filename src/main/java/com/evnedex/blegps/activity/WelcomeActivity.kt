/*
 * Acts as the launch screen and requests location, storage, audio and network-state permissions.
 * Only when all are granted does it ask SophixManager for a new patch and, three seconds later,
 * start the app services and open MainActivity. If any permission is refused, it shows a message
 * and stays on this screen.
 */
package com.evnedex.blegps.activity

import android.content.Intent
import com.permissionx.guolindev.PermissionX
import com.taobao.sophix.SophixManager
import com.evnedex.blegps.common.App
import com.evnedex.blegps.databinding.ActivityWelcomeBinding
import com.evnedex.blegps.util.SnackbarHelper

/**
 * 启动页面
 */
class WelcomeActivity : BaseActivity<ActivityWelcomeBinding>() {
    override fun init() {
        grant()
    }

    private fun grant() {
        PermissionX.init(this)
            .permissions(
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.RECORD_AUDIO",
                "android.permission.ACCESS_NETWORK_STATE"
            )
            .request { allGranted: Boolean, grantedList: List<String?>?, deniedList: List<String?>? ->
                if (allGranted) {
                    SophixManager.getInstance().queryAndLoadNewPatch();
                    afterGrant()
                } else {
                    SnackbarHelper.showSnackbar(
                        mBinding.linearLayoutBack,
                        this,
                        "您拒绝了一些应用必需的权限！"
                    )
                }
            }
    }

    private fun afterGrant() {
        // The 3000 ms delay keeps the welcome screen visible. The finish() call afterwards removes
        // it from the back stack, so Back from MainActivity does not return here.
        mBinding.linearLayoutBack.postDelayed({
            App.instance.initWakeup()
            App.instance.start()
            App.welcomeIsShow = true
            startActivity(Intent(this@WelcomeActivity, MainActivity::class.java))
            finish()
        }, 3000)
    }
}
