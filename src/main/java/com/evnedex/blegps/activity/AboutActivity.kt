/*
 * Shows the about screen: the back row closes it, and a long press on the image saves the bundled
 * picture to the gallery and reports success or failure in a snackbar.
 */
package com.evnedex.blegps.activity

import android.graphics.BitmapFactory
import com.evnedex.blegps.R
import com.evnedex.blegps.databinding.ActivityAboutBinding
import com.evnedex.blegps.util.PhotoUtils
import com.evnedex.blegps.util.SnackbarHelper

class AboutActivity : BaseActivity<ActivityAboutBinding>() {

    override fun init() {
        mBinding.linearLayoutBack.setOnClickListener { finish() }
        mBinding.imageWeixin.setOnLongClickListener {
            val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.about_weixin)
            if (PhotoUtils.saveBitmapGallery(this@AboutActivity, bitmap)) {
                SnackbarHelper.showSnackbar(mBinding.imageWeixin, this, "保存成功")
            } else SnackbarHelper.showSnackbar(mBinding.imageWeixin, this, "保存失败")
            // Returning false leaves the long press unconsumed, so the view may still handle it
            // after the save.
            return@setOnLongClickListener false
        }

    }

}
