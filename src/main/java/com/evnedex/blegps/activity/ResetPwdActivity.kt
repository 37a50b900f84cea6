/*
 * Screen for resetting a password with a phone number and an SMS-style verification code.
 * Requesting a code and submitting the new password each run a network call in a coroutine and
 * report results through snackbars anchored on the submit button. A 60-second countdown shared
 * through countDownTimer locks the code button between requests; submitting or destroying the
 * screen cancels it. On success the screen returns the account name to its caller through the
 * activity result and closes.
 */
package com.evnedex.blegps.activity

import android.content.Intent
import android.os.CountDownTimer
import com.evnedex.blegps.databinding.ActivityResetpwdBinding
import com.evnedex.blegps.model.Account
import com.evnedex.blegps.model.GetVerifyCodeRequest
import com.evnedex.blegps.model.ResetPwdRequest
import com.evnedex.blegps.net.Network
import com.evnedex.blegps.util.CommonUtil
import com.evnedex.blegps.util.LogUtil
import com.evnedex.blegps.util.SnackbarHelper
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.regex.Pattern
import kotlinx.coroutines.launch

class ResetPwdActivity : BaseActivity<ActivityResetpwdBinding>() {
    companion object {
        private const val TAG = "ResetPwdActivity"
    }

    /**
     * Created only after a valid phone number is entered, so every other use checks isInitialized
     * first to avoid UninitializedPropertyAccessException.
     */
    lateinit var countDownTimer: CountDownTimer

    override fun init() {

        // Back opens the login screen explicitly and finishes this one.
        mBinding.linearLayoutBack.setOnClickListener {
            startActivity(Intent(this@ResetPwdActivity, LoginActivity::class.java))
            this@ResetPwdActivity.finish()
        }

        mBinding.btnGetVerifyCode.setOnClickListener {
            val user = mBinding.etUser.text.toString()
            // A number failing CommonUtil's check sends no request and starts no countdown.
            if (!CommonUtil.isPhoneNumber(user)) {
                SnackbarHelper.showSnackbar(
                    mBinding.btnLogin, this@ResetPwdActivity, "请输入正确的手机号码！"
                )
                return@setOnClickListener
            }
            // The countdown starts right after the request is launched, without waiting for its
            // outcome, so it still runs if the request fails.
            requestSendVerifyCode(user)
            //开始倒计时
            countDownTimer = object :
                CountDownTimer(60 * 1000, 1000) {
                override fun onTick(millisUnitFinished: Long) {
                    mBinding.btnGetVerifyCode.isEnabled = false
                    // Integer division rounds down, so the +1 keeps the label from reaching zero
                    // early; with 59500 ms left, 59 + 1 shows "60s".
                    val countNum = millisUnitFinished / 1000 + 1
                    mBinding.btnGetVerifyCode.text = countNum.toString() + "s"
                }

                // Restores the original label and re-enables the button so a new code can be
                // requested.
                override fun onFinish() {
                    mBinding.btnGetVerifyCode.isEnabled = true
                    mBinding.btnGetVerifyCode.text = "获取验证码"
                }
            }
            countDownTimer.start()
        }

        mBinding.btnLogin.setOnClickListener {
            // Submitting stops any running countdown and unlocks the code button right away.
            if (this::countDownTimer.isInitialized) {
                countDownTimer.cancel()
                mBinding.btnGetVerifyCode.text = "获取验证码"
                mBinding.btnGetVerifyCode.isEnabled = true
            }
            this@ResetPwdActivity.closeInput()
            val user = mBinding.etUser.text.toString()
            val verifyCode = mBinding.etVerifyCode.text.toString()
            val pwd = mBinding.etPwd.text.toString()
            val repwd = mBinding.etRepwd.text.toString()

            // Checks run in order: empty account or password, then password mismatch, then empty
            // code; only the first failure is shown.
            if (user.isEmpty() || pwd.isEmpty()) {
                SnackbarHelper.showSnackbar(
                    mBinding.btnLogin, this@ResetPwdActivity, "用户名和密码都不能为空！"
                )
                return@setOnClickListener
            }

            if (pwd != repwd) {
                SnackbarHelper.showSnackbar(
                    mBinding.btnLogin, this@ResetPwdActivity, "两次输入密码不一致！"
                )
                return@setOnClickListener
            }

            if (verifyCode.isEmpty()) {
                SnackbarHelper.showSnackbar(
                    mBinding.btnLogin, this@ResetPwdActivity, "验证码不能为空"
                )
                return@setOnClickListener
            }

            // The Account is built with the verification code as a named argument and the other
            // fields left at their defaults.
            onLineResetPwd(Account(user, pwd, verifyCode = verifyCode)) //在线

        }

    }

    /**
     * 合法性的手机号码
     */
    private fun isChinaPhoneLegal(str: String): Boolean {
        // Requires the whole string to be 11 digits, a 3-digit prefix plus 8 more; for example
        // 13812345678 matches through 13[0-9].
        val regExp =
            "^((13[0-9])|(15[^4])|(18[0,2,3,5-9])|(17[0-8])|(147))\\d{8}$"
        val p = Pattern.compile(regExp)
        val m = p.matcher(str)
        return m.matches()
    }

    /**
     * 发送获取验证码请求
     */
    fun requestSendVerifyCode(account: String) {
        // The request pairs the account with a fixed purpose string.
        val verifyCodeInfo =
            GetVerifyCodeRequest(
                account,
                "修改密码"
            )
        launch {
            // UnknownHostException and SocketTimeoutException are caught before the general
            // Exception, so each network failure gets its own message.
            try {
                val response =
                    Network.getVerifyCode(verifyCodeInfo)
                // Codes 200 and 500 show the server's msg; any other code is only logged.
                when (response.code) {
                    200 -> {
                        SnackbarHelper.showSnackbar(mBinding.btnLogin, this@ResetPwdActivity, response.msg)
                        LogUtil.d(TAG, response.msg)
                    }

                    500 -> SnackbarHelper.showSnackbar(mBinding.btnLogin, this@ResetPwdActivity, response.msg)
                    else -> LogUtil.d(TAG, "requestSendVerifyCode else: ${response.code}")
                }

            } catch (e: UnknownHostException) {
                e.printStackTrace()
                SnackbarHelper.showSnackbar(
                    mBinding.btnLogin,
                    this@ResetPwdActivity,
                    "网络不通，请检测网络"
                )
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                SnackbarHelper.showSnackbar(
                    mBinding.btnLogin,
                    this@ResetPwdActivity,
                    "网络超时，请检测网络"
                )
            } catch (e: Exception) {
                e.printStackTrace()
                // An exception without a message shows nothing to the user.
                e.message?.let { SnackbarHelper.showSnackbar(mBinding.btnLogin, this@ResetPwdActivity, it) }
            }
        }
    }

    /**
     * Only the account, new password and code are sent; the repeated password was checked on
     * screen.
     */
    private fun onLineResetPwd(account: Account) {
        val accountInfo =
            ResetPwdRequest(
                account.user,
                account.pwd,
                account.verifyCode
            )
        launch {
            try {
                val response =
                    Network.resetPwd(accountInfo)
                when (response.code) {
                    200 -> {
                        val intent = Intent()
                        intent.putExtra("user", account.user)
                        // Result code 2 with the "user" extra lets the opening screen receive the
                        // account that was reset.
                        this@ResetPwdActivity.setResult(2, intent)
                        this@ResetPwdActivity.finish()
                    }

                    500 -> SnackbarHelper.showSnackbar(mBinding.btnLogin, this@ResetPwdActivity, response.msg)
                    else -> LogUtil.d(TAG, "onLineRegister else: ${response.code}")
                }

            } catch (e: UnknownHostException) {
                e.printStackTrace()
                SnackbarHelper.showSnackbar(
                    mBinding.btnLogin,
                    this@ResetPwdActivity,
                    "网络不通，请检测网络"
                )
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                SnackbarHelper.showSnackbar(
                    mBinding.btnLogin,
                    this@ResetPwdActivity,
                    "网络超时，请检测网络"
                )
            } catch (e: Exception) {
                e.printStackTrace()
                e.message?.let { SnackbarHelper.showSnackbar(mBinding.btnLogin, this@ResetPwdActivity, it) }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling keeps the timer's callbacks from touching views after the activity is
        // destroyed.
        if (this::countDownTimer.isInitialized) {
            countDownTimer.cancel()
            mBinding.btnGetVerifyCode.text = "获取验证码"
        }
    }

}
