/*
 * Runs the registration screen, which checks a phone number, asks the server for a verification
 * code and then submits the user, password and code. A code request that returns 200 creates
 * countDownTimer, which locks the code button for 60 seconds. The register button and onDestroy
 * cancel that timer only when it has been created. A successful registration, online or offline,
 * hands the user name back to the calling screen with result code 2 and closes this screen.
 */
package com.evnedex.blegps.activity

import android.content.Intent
import android.os.CountDownTimer
import com.evnedex.blegps.databinding.ActivityRegisterBinding
import com.evnedex.blegps.model.Account
import com.evnedex.blegps.model.GetVerifyCodeRequest
import com.evnedex.blegps.model.RegisterRequest
import com.evnedex.blegps.net.Network
import com.evnedex.blegps.util.CommonUtil
import com.evnedex.blegps.util.LogUtil
import com.evnedex.blegps.util.SnackbarHelper
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.regex.Pattern
import kotlinx.coroutines.launch

class RegisterActivity : BaseActivity<ActivityRegisterBinding>() {

    /**
     * Created only after a code request returns 200, so every other use first checks
     * isInitialized.
     */
    private lateinit var countDownTimer: CountDownTimer

    override fun init() {
        // Back opens LoginActivity explicitly and finishes this screen, rather than relying on the
        // back stack.
        mBinding.linearLayoutBack.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
        mBinding.tvItem.setOnClickListener {
            val intent = Intent(this, ProtocolActivity::class.java)
            startActivity(intent)
        }
        mBinding.btnGetVerifyCode.setOnClickListener {
            val user = mBinding.etUser.text.toString()
            // A number that fails CommonUtil's check sends no request and starts no timer.
            if (!CommonUtil.isPhoneNumber(user)) {
                SnackbarHelper.showSnackbar(
                    mBinding.btnLogin, this@RegisterActivity,
                    "请输入正确的手机号码！"
                )
                return@setOnClickListener
            }
            requestSendVerifyCode(user)
        }
        mBinding.btnLogin.setOnClickListener {
            // The running countdown is cancelled and the code button re-enabled before any field
            // is validated, so this happens even when a later check rejects the input.
            if (this::countDownTimer.isInitialized) {
                countDownTimer.cancel()
                mBinding.btnGetVerifyCode.text = "获取验证码"
                mBinding.btnGetVerifyCode.isEnabled = true
            }
            closeInput()
            val user = mBinding.etUser.text.toString()
            val verifyCode = mBinding.etVerifyCode.text.toString()
            val pwd = mBinding.etPwd.text.toString()
            val repwd = mBinding.etRepwd.text.toString()
            // The checks run in a fixed order: empty fields, password mismatch, empty code, then
            // the agreement box. Each shows one message and stops at the first failure. An empty
            // repeat password is caught by the mismatch check.
            if (user.isEmpty() || pwd.isEmpty()) {
                SnackbarHelper.showSnackbar(
                    mBinding.btnLogin, this@RegisterActivity,
                    "用户名和密码都不能为空！"
                )
                return@setOnClickListener
            }
            if (pwd != repwd) {
                SnackbarHelper.showSnackbar(
                    mBinding.btnLogin, this@RegisterActivity,
                    "两次输入密码不一致！"
                )
                return@setOnClickListener
            }
            if (verifyCode.isEmpty()) {
                SnackbarHelper.showSnackbar(
                    mBinding.btnLogin, this@RegisterActivity,
                    "验证码不能为空"
                )
                return@setOnClickListener
            }
            if (!mBinding.check.isChecked) {
                SnackbarHelper.showSnackbar(
                    mBinding.btnLogin, this@RegisterActivity,
                    "阅读并同意协议"
                )
                return@setOnClickListener
            }
            // Only the verification code is given by name, so the other Account parameters keep
            // their defaults.
            val account = Account(user, pwd, verifyCode = verifyCode)
            onLineRegister(account)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops further onTick and onFinish callbacks from touching the binding
        // after the screen is gone.
        if (this::countDownTimer.isInitialized) {
            countDownTimer.cancel()
            mBinding.btnGetVerifyCode.text = "获取验证码"
        }
    }

    private fun requestSendVerifyCode(user: String) {
        // The second argument is a fixed purpose label sent with the phone number.
        val request = GetVerifyCodeRequest(user, "注册")
        launch {
            try {
                val result = Network.getVerifyCode(request)
                when (result.code) {
                    200 -> {
                        SnackbarHelper.showSnackbar(mBinding.btnLogin, this@RegisterActivity, result.msg)
                        LogUtil.d(TAG, result.msg)
                        //开始倒计时
                        countDownTimer = object : CountDownTimer(60000, 1000) {
                            //这里面的方法将在指定的定时间隔中执行，由上面等 interval 参数决定
                            override fun onTick(millisUntilFinished: Long) {
                                // With a 60000 ms total and a 1000 ms interval, the label is whole
                                // seconds plus one. For example, 59990 ms left shows 59 + 1 =
                                // "60s", and 999 ms shows "1s". The button is disabled again on
                                // every tick.
                                mBinding.btnGetVerifyCode.setEnabled(false)
                                mBinding.btnGetVerifyCode.setText((millisUntilFinished / 1000 + 1).toString() + "s")
                            }

                            override fun onFinish() {
                                // Once the countdown ends, the button can request a new code.
                                mBinding.btnGetVerifyCode.setEnabled(true)
                                mBinding.btnGetVerifyCode.setText("获取验证码")
                            }
                        }.start()
                        return@launch
                    }
                    // A 500 shows the server's message to the user. Any other code is only logged,
                    // so the user sees no feedback.
                    500 -> {
                        SnackbarHelper.showSnackbar(mBinding.btnLogin, this@RegisterActivity, result.msg)
                        return@launch
                    }
                    else -> {
                        LogUtil.d(TAG, "requestSendVerifyCode else: " + result.code)
                        return@launch
                    }
                }
            } catch (e: UnknownHostException) {
                // The specific network exceptions must be caught before the generic Exception, or
                // their custom messages would never show.
                e.printStackTrace()
                SnackbarHelper.showSnackbar(mBinding.btnLogin, this@RegisterActivity, "网络不通，请检测网络")
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                SnackbarHelper.showSnackbar(mBinding.btnLogin, this@RegisterActivity, "网络超时，请检测网络")
            } catch (e: Exception) {
                e.printStackTrace()
                // An exception with a null message is logged but shows nothing on screen.
                e.message?.let { SnackbarHelper.showSnackbar(mBinding.btnLogin, this@RegisterActivity, it) }
            }
        }
    }

    //网络注册
    private fun onLineRegister(account: Account) {
        val registerRequest =
            RegisterRequest(
                account.user,
                account.pwd,
                account.verifyCode
            )
        // Only the user name is logged, never the password or code.
        LogUtil.d(TAG, "网络注册: " + account.user)
        launch {
            try {
                val result = Network.register(registerRequest)
                LogUtil.d(TAG, "onDataReceived: " + result.code)
                when (result.code) {
                    200 -> {
                        // On success the user name goes back under the "user" extra with result
                        // code 2. The caller reads it from its result callback once finish() runs.
                        val intent = Intent()
                        intent.putExtra("user", account.user)
                        setResult(2, intent)
                        finish()
                    }
                    500 -> {
                        SnackbarHelper.showSnackbar(
                            mBinding.btnLogin, this@RegisterActivity,
                            result.msg
                        )
                    }
                    else -> {
                        LogUtil.d(TAG, "onLineRegister else: " + result.code)
                    }
                }
            } catch (e: UnknownHostException) {
                e.printStackTrace()
                SnackbarHelper.showSnackbar(mBinding.btnLogin, this@RegisterActivity, "网络不通，请检测网络")
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                SnackbarHelper.showSnackbar(mBinding.btnLogin, this@RegisterActivity, "网络超时，请检测网络")
            } catch (e: Exception) {
                e.printStackTrace()
                e.message?.let { SnackbarHelper.showSnackbar(mBinding.btnLogin, this@RegisterActivity, it) }
            }
        }
    }

    //离线注册
    private fun offLineRegister(user: String, pwd: String) {
        // This path checks the number with the local regex below instead of CommonUtil, then
        // stores the account through save() with no server call.
        if (!isChinaPhoneLegal(user)) {
            SnackbarHelper.showSnackbar(mBinding.btnLogin, this, "请输入正确的手机号！")
            return
        }
        val account = Account(user, pwd)
        val result = account.save()
        // save() reports success as a Boolean. Only true returns the result to the caller and
        // closes the screen.
        if (result) {
            SnackbarHelper.showSnackbar(mBinding.btnLogin, this, "注册成功！")
            val intent = Intent()
            intent.putExtra("user", user)
            setResult(2, intent)
            finish()
        } else {
            SnackbarHelper.showSnackbar(mBinding.btnLogin, this, "注册失败！")
        }
    }

    /*
     * 校验手机号码的合法性
     * @param value 输入的手机号码字符串
     * @return true 合法，false 非法
     */
    private fun isChinaPhoneLegal(value: String): Boolean {
        // The whole string must match: one of the three-digit prefixes listed, followed by exactly
        // 8 digits. For example, "13812345678" matches as "138" plus 8 digits, while "15412345678"
        // fails because 15 may not be followed by 4.
        val regex = "^((13[0-9])|(15[^4])|(18[0,2,3,5-9])|(17[0-8])|(147))\\d{8}\$"
        val p = Pattern.compile(regex)
        val m = p.matcher(value)
        return m.matches()
    }

    companion object {
        /**
         * Tag used for every LogUtil call in this class.
         */
        private const val TAG = "RegisterActivity"
    }
}
