/*
 * Screen showing the R.string.protocol text under a fixed title; tapping the back area finishes
 * it.
 */
package com.evnedex.blegps.activity

import com.evnedex.blegps.R
import com.evnedex.blegps.databinding.ActivityProtocolBinding

/**
 * 用户协议
 */
class ProtocolActivity : BaseActivity<ActivityProtocolBinding>() {
    override fun init() {
        mBinding.textViewMain.text = "用户协议"
        mBinding.tvProtocol.text = getString(R.string.protocol)
        mBinding.linearLayoutBack.setOnClickListener { finish() }
    }
}
