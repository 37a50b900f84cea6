/*
 * Login screen. It prefills a remembered account, rejects empty fields, then asks the server in a
 * coroutine on the activity's main scope. On code 200 it syncs the single stored Account, opens
 * MainActivity, hands the account to App, tags records with an empty user and asks App to upload
 * offline data; an IOException falls back to offlineLogin, which checks local rows instead.
 * Returning from register or reset with result code 2 fills in the returned user, clears the
 * password and deletes that user's stored row.
 */
package com.evnedex.blegps.activity

import android.content.ContentValues
import android.content.Intent
import com.evnedex.blegps.common.App
import com.evnedex.blegps.databinding.ActivityLoginBinding
import com.evnedex.blegps.model.Account
import com.evnedex.blegps.model.LoginRequest
import com.evnedex.blegps.model.TestRecord
import com.evnedex.blegps.net.Network
import com.evnedex.blegps.util.LogUtil
import com.evnedex.blegps.util.SnackbarHelper
import java.io.IOException
import kotlinx.coroutines.launch
import org.litepal.LitePal

class LoginActivity : BaseActivity<ActivityLoginBinding>() {

    override fun init() {
        // Prefill runs before the listeners are set, so the first tap already sees remembered
        // values.
        checkIsRememberPwd()
        mBinding.btnLogin.setOnClickListener {
            closeInput()
            val user = mBinding.etUser.text.toString()
            val pwd = mBinding.etPwd.text.toString()
            val rbIsChecked = mBinding.cbRemember.isChecked
            // Nothing is sent and no Account is built when either field is empty.
            if (user.isEmpty() || pwd.isEmpty()) {
                SnackbarHelper.showSnackbar(mBinding.btnLogin, this, "用户名和密码都不能为空！")
                return@setOnClickListener
            }
            val account = Account(user, pwd, rbIsChecked)
            onLineLogin(account)
        }

        mBinding.tvResetPwd.setOnClickListener {
            val intent = Intent(this, ResetPwdActivity::class.java)
            startActivityForResult(intent, 2)
        }

        mBinding.tvRegister.setOnClickListener {
            val intent = Intent(this, RegisterActivity::class.java)
            startActivityForResult(intent, 1)
        }
    }

    /**
     * 判断是否有记住密码的账号
     */
    private fun checkIsRememberPwd() {
        // Only the first remembered row is used; with none the fields keep their current text.
        val accounts = LitePal.where("remember=?", "1").find(Account::class.java)
        if (accounts.size > 0) {
            mBinding.etUser.setText(accounts[0].user)
            mBinding.etPwd.setText(accounts[0].pwd)
            mBinding.cbRemember.isChecked = accounts[0].remember
        }
    }

    /**
     * 联网登陆
     */

    private fun onLineLogin(account: Account) {
        val requestData = LoginRequest(account.user, account.pwd)

        // Because the scope is MainScope, the view calls below run on the main thread and the job
        // is cancelled in onDestroy.
        launch {
            try {

                val result = Network.login(requestData)
                when (result.code) {
                    200 -> {
                        val accounts = LitePal.select("id", "user", "pwd", "remember")
                                .where("user=? and pwd=?", account.user, account.pwd)
                                .find(Account::class.java)
                        // Same user and password already stored: only its remember flag really
                        // changes.
                        if (accounts.size > 0) { //修改数据库中的数据
                            val acc = accounts[0]
                            val values = ContentValues()
                            values.put("remember", account.remember)
                            values.put("user", account.user)
                            values.put("pwd", account.pwd)
                            LitePal.update(Account::class.java, values, acc.id.toLong())
                        } else { //将数据保存到数据库中
                            // A login never adds a row to a non-empty table: with rows (a,1) and
                            // login (b,2), the first row becomes (b,2).
                            val all = LitePal.findAll(Account::class.java)
                            if (all.size == 0) { //数据库没有数据
                                account.save()
                            } else { //不是第一次登陆
                                val acc = all[0]
                                val values = ContentValues()
                                values.put("remember", account.remember)
                                values.put("user", account.user)
                                values.put("pwd", account.pwd)
                                LitePal.update(Account::class.java, values, acc.id.toLong())
                            }
                        }
                        // finish only schedules destruction, so the lines after it still run in
                        // this coroutine.
                        startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                        finish()
                        App.setAccount(account)

                        val values = ContentValues()
                        values.put("user", account.user)
                        // Records saved with an empty user are assigned to this user before the
                        // upload is started.
                        LitePal.updateAll(TestRecord::class.java, values, "user='' ")
                        App.getInstance().uploadOffLineData()
                    }
                    // 500 shows the server's message; other codes are only logged.
                    500 -> {
                        SnackbarHelper.showSnackbar(mBinding.btnLogin, this@LoginActivity, result.msg)
                    }
                    else -> {
                        LogUtil.d(TAG, "onLineLogin else: ${result.code}")
                    }

                }

            } catch (ioException: IOException) {
                // Refused, unknown host, timed out or dropped: the server can't be had, so the local
                // accounts decide.
                ioException.printStackTrace()
                // A fresh Account with the same values is checked against the local table.
                offlineLogin(Account(account.user, account.pwd, account.remember))
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                // When the exception has no message, nothing is shown to the user.
                throwable.message?.let { SnackbarHelper.showSnackbar(mBinding.btnLogin, this@LoginActivity, it) }
            }


        }


    }

    /**
     * 离线登陆
     */
    private fun offlineLogin(account: Account) {
        val accounts = LitePal.select("id", "user", "pwd", "remember")
                .where("user=? and pwd=?", account.user, account.pwd)
                .find(Account::class.java)
        // Credentials match a local row, so the user gets in offline and only the remember choice
        // is stored.
        if (accounts.size > 0) { //有本地账号
            val acc = accounts[0]
            val values = ContentValues()
            values.put("remember", account.remember) //只修改记住密码选项
            LitePal.update(Account::class.java, values, acc.id.toLong())
            startActivity(Intent(this, MainActivity::class.java))
            finish()
            App.setAccount(account)
        } else { //本地无账号
            // No match: an empty table means no one has ever logged in online; otherwise the
            // credentials are wrong.
            val all = LitePal.findAll(Account::class.java)
            if (all.size == 0) { //本地无任何账号
                SnackbarHelper.showSnackbar(mBinding.btnLogin, this, "本地无账号信息,请联网登录")
            } else { //本地有账号但是用户名或密码错误
                SnackbarHelper.showSnackbar(mBinding.btnLogin, this, "用户名或密码有误！")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == 2) {
            // If data or the extra is missing, toString on null gives the text "null", which is
            // then shown and used below.
            val user = data?.getStringExtra("user").toString()
            mBinding.etUser.setText(user)
            mBinding.etPwd.setText("")
            mBinding.cbRemember.isChecked = false
            mBinding.etPwd.requestFocus()
            // Removing the stored row stops the old password from prefilling or passing
            // offlineLogin.
            deleteLocalOldAccount(user)

        }

        // Reset returns the same way as register and gets the same handling.
        if (requestCode == 2 && resultCode == 2) {
            val user = data?.getStringExtra("user").toString()
            mBinding.etUser.setText(user)
            mBinding.etPwd.setText("")
            mBinding.cbRemember.isChecked = false
            mBinding.etPwd.requestFocus()
            deleteLocalOldAccount(user)
        }
    }

    private fun deleteLocalOldAccount(user: String) {
        // Only the first row for this user is deleted.
        val accounts = LitePal.select("id", "user", "pwd", "remember").where("user=? ", user).find(Account::class.java)
        if (accounts.size > 0) {
            LitePal.delete(Account::class.java, accounts[0].id.toLong())
        }
    }

    companion object {
        private const val TAG = "LoginActivity"

    }
}
