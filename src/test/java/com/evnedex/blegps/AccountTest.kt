/*
 * Drives the login, registration and password-reset screens under Robolectric, with requests going
 * to the AppServer held in TestApp. The tests check what each screen shows, what LitePal stores
 * and what the server receives. Each test builds its screens, fills fields through text and
 * presses buttons through click. It then polls through waitFor until a Snackbar message, a
 * finishing screen or a stored flag shows up, because answers arrive only after the main looper
 * has run. Register and reset tests read the code the server sent through lastCode, and
 * returnsToTheLogin hands their result back to the login screen.
 */
package com.evnedex.blegps

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.evnedex.blegps.StartTest.Companion.texts
import com.evnedex.blegps.activity.*
import com.evnedex.blegps.common.App
import com.evnedex.blegps.common.TestApp
import com.evnedex.blegps.model.*
import com.evnedex.blegps.net.Network
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.AppServer
import java.net.ServerSocket
import java.time.Duration
import kotlin.concurrent.thread

/** Login, register, reset password, through their screens against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * setup() runs the activity through create, start and resume, so its views exist and any
     * remembered account is already filled in when this returns.
     */
    private fun login(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /**
     * Fills both fields and the remember box before the click, since the button's handler reads
     * them when pressed.
     */
    private fun LoginActivity.logIn(user: String, pwd: String, remember: Boolean) {
        text(R.id.et_user, user)
        text(R.id.et_pwd, pwd)
        findViewById<CheckBox>(R.id.cb_remember).isChecked = remember
        click(R.id.btn_login)
    }

    @Test
    fun onlineLoginSavesTheAccountGivesAnonymousRecordsTheUserAndUploadsThem() {
        val user = "13800000101"
        registerOnServer(user, "secret1")
        // Counted first so the one record this login uploads can be told apart from records
        // already on the server.
        val before = server.records().size
        // A record saved before anyone logs in; the test later expects it to carry the user and to
        // be marked uploaded.
        TestRecord(false, "", "20240520100000", "手持绕圈", "[]", 1.5f, 100f, 150f, "东地").save()
        val login = login()
        login.logIn(user, "secret1", true)
        // Polls the stored record until it is marked uploaded; the screen and account checks that
        // follow rely on the login having finished by then.
        waitFor { LitePal.findAll(TestRecord::class.java)[0].isUploaded }
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(login.isFinishing)
        // App.account and the Account table must both match, with the remember flag as ticked.
        assertEquals(Account(user, "secret1", true), App.account)
        assertEquals(listOf(Account(user, "secret1", true)), LitePal.findAll(Account::class.java))
        assertEquals(user, LitePal.findAll(TestRecord::class.java)[0].user)
        // single() fails if the login sent no record or more than one.
        val sent = server.records().drop(before).single()
        assertEquals(user, sent["user"].asString)
        assertEquals("20240520100000", sent["datetime"].asString)
        // the next start fills in the remembered account
        val again = login()
        assertEquals(user, again.findViewById<EditText>(R.id.et_user).text.toString())
        assertEquals("secret1", again.findViewById<EditText>(R.id.et_pwd).text.toString())
        assertTrue(again.findViewById<CheckBox>(R.id.cb_remember).isChecked)
    }

    @Test
    fun onlineLoginKeepsOneLocalAccountAndUpdatesIt() {
        val user = "13800000102"
        registerOnServer(user, "pw2")
        // Another user's account is already stored, so the table holds exactly one row both before
        // and after this login.
        Account("13900000000", "other", true).save()
        val first = login()
        first.logIn(user, "pw2", false)
        waitFor { first.isFinishing }
        // no local account of this user: the one there is (another user's) is overwritten
        assertEquals(listOf(Account(user, "pw2", false)), LitePal.findAll(Account::class.java))
        val second = login()
        // The same user again with remember on: still one row, now with the flag set.
        second.logIn(user, "pw2", true)
        waitFor { second.isFinishing }
        assertEquals(listOf(Account(user, "pw2", true)), LitePal.findAll(Account::class.java))
    }

    @Test
    fun loginRefusesEmptyFieldsAndShowsTheServersMessageForAWrongPassword() {
        registerOnServer("13800000103", "right")
        val login = login()
        // Both fields empty: refused with the empty-fields message.
        login.click(R.id.btn_login)
        waitFor { snackbar(login) == "用户名和密码都不能为空！" }
        login.logIn("13800000103", "wrong", true)
        waitFor { snackbar(login) == "用户名或密码错误" } // AppServer.login's answer
        // A refused login starts no activity, keeps the screen open and stores no account.
        assertNull(shadowOf(login).nextStartedActivity)
        assertFalse(login.isFinishing)
        assertTrue(LitePal.findAll(Account::class.java).isEmpty())
    }

    @Test
    fun unreachableServerLogsInAgainstTheLocalAccounts() {
        // The port is kept so the same address can be served again: first by a socket that drops
        // connections, then by a new AppServer in finally.
        val port = server.port
        server.stop() // nothing listens on the port now: each request fails with ConnectException
        try {
            val login = login()
            ServerSocket(port).use { dropping -> // a server that drops each connection: not refused
                thread(isDaemon = true) { runCatching { while (true) dropping.accept().close() } }
                // The request fails while no Account is stored, so the answer is the message
                // asking for an online login.
                login.logIn("13800000104", "pw", false)
                waitFor { snackbar(login) == "本地无账号信息,请联网登录" }
            }
            // Past the use block the socket is closed and the port refuses connections; logins are
            // now checked against this saved account: a wrong password is refused, the right one
            // opens the main screen and stores the remember flag.
            Account("13800000104", "pw", false).save()
            login.logIn("13800000104", "bad", false)
            waitFor { snackbar(login) == "用户名或密码有误！" }
            login.logIn("13800000104", "pw", true)
            waitFor { login.isFinishing }
            assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
            assertEquals(Account("13800000104", "pw", true), App.account)
            assertEquals(listOf(Account("13800000104", "pw", true)), LitePal.findAll(Account::class.java))
        } finally {
            // Puts a fresh server on the same port into TestApp.server, so the server getter works
            // for the tests that follow.
            TestApp.server = AppServer(port).also { it.start() }
        }
    }

    @Test
    fun registerReturnsTheNewUserToTheLoginScreenWhichDropsTheOldLocalAccount() {
        val user = "13800000105"
        // An older local account of the same user, which returnsToTheLogin expects to be gone once
        // the registration comes back.
        Account(user, "old", true).save()
        val login = login()
        login.click(R.id.tv_register)
        // The login screen starts registration for a result with request code 1; reset uses 2.
        val request = shadowOf(login).nextStartedActivityForResult
        assertEquals(1, request.requestCode)
        // Built from the login screen's intent, so its result can be handed back through
        // receiveResult.
        val register = Robolectric.buildActivity(RegisterActivity::class.java, request.intent).setup().get()
        // The agreement item opens ProtocolActivity, and its back row closes it again.
        register.click(R.id.tv_item)
        val protocolIntent = shadowOf(register).nextStartedActivity
        val protocol = Robolectric.buildActivity(ProtocolActivity::class.java, protocolIntent).setup().get()
        assertTrue(texts(protocol.window.decorView).contains(protocol.getString(R.string.protocol)))
        protocol.click(R.id.linearLayout_back)
        assertTrue(protocol.isFinishing)

        // Gets a register code and fills the form, then ticks the agreement box and submits; a
        // successful registration finishes the screen.
        register.fillInWithASentCode(user, AppServer.REGISTER, "newpw")
        register.findViewById<CheckBox>(R.id.check).isChecked = true
        register.click(R.id.btn_login)
        waitFor { register.isFinishing }
        returnsToTheLogin(login, request, register, user)
    }

    @Test
    fun registerChecksRunInOrderAndTheServerRefusesAnExistingUserAndAWrongCode() {
        // This user exists, so the server refuses it both a registration code and a registration.
        registerOnServer("13800000106", "pw")
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        val codeButton = register.findViewById<Button>(R.id.btn_getVerifyCode)
        // Ten digits: refused with the wrong-number message.
        register.text(R.id.et_user, "1380000010")
        register.click(R.id.btn_getVerifyCode)
        waitFor { snackbar(register) == "请输入正确的手机号码！" }
        register.text(R.id.et_user, "13800000106")
        register.click(R.id.btn_getVerifyCode)
        waitFor { snackbar(register) == "用户已存在" }
        assertTrue(codeButton.isEnabled) // only a sent code starts the countdown
        // A new number does get a code, and the button goes off for the countdown.
        register.text(R.id.et_user, "13800000111")
        register.click(R.id.btn_getVerifyCode)
        waitFor { snackbar(register) == "验证码已发送" }
        assertFalse(codeButton.isEnabled)
        // Back to the existing user before the helper, whose last press then fails first on the
        // unticked agreement box.
        register.text(R.id.et_user, "13800000106")

        register.refusesEmptyFieldsDifferentPasswordsAndNoCode()
        waitFor { snackbar(register) == "阅读并同意协议" }
        register.findViewById<CheckBox>(R.id.check).isChecked = true
        // With the box ticked the request reaches the server, which refuses the existing user.
        register.click(R.id.btn_login)
        waitFor { snackbar(register) == "用户已存在" }
        register.text(R.id.et_user, "13800000107") // no code was sent to it
        register.click(R.id.btn_login)
        waitFor { snackbar(register) == "验证码错误" }
        assertFalse(register.isFinishing)
    }

    @Test
    fun resetPasswordReturnsTheUserToTheLoginScreenWhichDropsTheOldLocalAccount() {
        val user = "13800000108"
        registerOnServer(user, "old")
        Account(user, "old", true).save()
        val login = login()
        login.click(R.id.tv_resetPwd)
        val request = shadowOf(login).nextStartedActivityForResult
        assertEquals(2, request.requestCode)
        val reset = Robolectric.buildActivity(ResetPwdActivity::class.java, request.intent).setup().get()
        // lastCode looks codes up by user and business, so the reset business must be named here.
        reset.fillInWithASentCode(user, AppServer.RESET_PWD, "new")
        reset.click(R.id.btn_login)
        waitFor { reset.isFinishing }
        returnsToTheLogin(login, request, reset, user)
        // The server now accepts the new password for this user.
        assertEquals(200, runBlocking { Network.login(LoginRequest(user, "new")) }.code)
    }

    @Test
    fun resetPasswordChecksRunInOrderAndTheServerRefusesAnUnknownUserAndAWrongCode() {
        registerOnServer("13800000109", "pw")
        val reset = Robolectric.buildActivity(ResetPwdActivity::class.java).setup().get()
        // Nine digits: refused, and the button stays on.
        reset.text(R.id.et_user, "138000001")
        reset.click(R.id.btn_getVerifyCode)
        waitFor { snackbar(reset) == "请输入正确的手机号码！" }
        assertTrue(reset.findViewById<Button>(R.id.btn_getVerifyCode).isEnabled)
        reset.text(R.id.et_user, "13800000110")
        reset.click(R.id.btn_getVerifyCode)
        waitFor { snackbar(reset) == "用户不存在" }
        assertFalse(reset.findViewById<Button>(R.id.btn_getVerifyCode).isEnabled) // the countdown runs all the same

        reset.refusesEmptyFieldsDifferentPasswordsAndNoCode()
        // The helper's last press, with a code typed, still carries the unknown user and is
        // refused with that message.
        waitFor { snackbar(reset) == "用户不存在" }
        reset.text(R.id.et_user, "13800000109") // no code was sent to it
        reset.click(R.id.btn_login)
        waitFor { snackbar(reset) == "验证码错误" }
        assertFalse(reset.isFinishing)
    }

    /**
     * The screen's button, pressed while a countdown runs, refuses empty fields, then differing passwords, then an
     * empty code, in that order; the first press stops the countdown, so a new code can be asked for. Ends with a
     * code typed and the button pressed once more.
     */
    private fun Activity.refusesEmptyFieldsDifferentPasswordsAndNoCode() {
        val codeButton = findViewById<Button>(R.id.btn_getVerifyCode)
        click(R.id.btn_login)
        waitFor { snackbar(this) == "用户名和密码都不能为空！" }
        assertTrue(codeButton.isEnabled)
        assertEquals("获取验证码", codeButton.text.toString())
        text(R.id.et_pwd, "a")
        text(R.id.et_repwd, "b")
        click(R.id.btn_login)
        waitFor { snackbar(this) == "两次输入密码不一致！" }
        text(R.id.et_repwd, "a")
        click(R.id.btn_login)
        waitFor { snackbar(this) == "验证码不能为空" }
        // Any six digits; only the server decides whether they match.
        text(R.id.et_verifyCode, "000000")
        click(R.id.btn_login)
    }

    /**
     * The code button is off for 60 s (CountDownTimer(60000, 1000)), then reads as before. The timer began a little
     * before this point (the looper's frames move the clock while the answer is awaited), less than a second before.
     */
    /** Asks a code for [user], sees the countdown, and fills in the code the server sent for [business] and the password twice. */
    private fun Activity.fillInWithASentCode(user: String, business: String, pwd: String) {
        text(R.id.et_user, user)
        click(R.id.btn_getVerifyCode)
        waitFor { snackbar(this) == "验证码已发送" }
        // The countdown is checked before the code is read, so the full 60 s pass on the looper
        // clock here.
        countsDownSixtySeconds(findViewById(R.id.btn_getVerifyCode))
        text(R.id.et_verifyCode, server.lastCode(user, business))
        text(R.id.et_pwd, pwd)
        text(R.id.et_repwd, pwd)
    }

    /**
     * idleFor moves the main looper's clock: after 59 s the button is still off, and after one
     * more second it is back on with its first label.
     */
    private fun countsDownSixtySeconds(button: Button) {
        assertFalse(button.isEnabled)
        assertTrue(button.text.endsWith("s"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59))
        assertFalse(button.isEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(button.isEnabled)
        assertEquals("获取验证码", button.text.toString())
    }

    private fun returnsToTheLogin(login: LoginActivity, request: org.robolectric.shadows.ShadowActivity.IntentForResult,
                                  screen: Activity, user: String) {
        // Both register and reset finish with result code 2.
        assertEquals(2, shadowOf(screen).resultCode)
        // Hands the screen's result intent to the login screen as if it had returned; the login
        // then shows the user, clears the password and the remember box, and deletes the stored
        // accounts.
        shadowOf(login).receiveResult(request.intent, 2, shadowOf(screen).resultIntent)
        assertEquals(user, login.findViewById<EditText>(R.id.et_user).text.toString())
        assertEquals("", login.findViewById<EditText>(R.id.et_pwd).text.toString())
        assertFalse(login.findViewById<CheckBox>(R.id.cb_remember).isChecked)
        assertTrue(LitePal.findAll(Account::class.java).isEmpty())
    }

    companion object {
        /**
         * Read on each use, so once TestApp.server is replaced the new server is the one used.
         */
        val server: AppServer get() = TestApp.server!!

        /**
         * The code request comes first, because registration is checked against the code the
         * server recorded for this user and business.
         */
        fun registerOnServer(user: String, pwd: String) = runBlocking {
            Network.getVerifyCode(GetVerifyCodeRequest(user, AppServer.REGISTER))
            assertEquals(200, Network.register(RegisterRequest(user, pwd, server.lastCode(user, AppServer.REGISTER))).code)
        }

        /** Lets the main looper run until [done] holds, for at most 5 s of waiting for the server. */
        fun waitFor(done: () -> Boolean) {
            // 250 rounds of idle plus a 20 ms sleep; the sleep lets replies from other threads
            // post to the main looper before the next idle.
            repeat(250) {
                shadowOf(Looper.getMainLooper()).idle()
                
                if (done()) return
                Thread.sleep(20)
            }
            fail("not reached within 5 s")
        }

        /** The text of the Snackbar last shown in the activity, if any. */
        fun snackbar(activity: Activity): String? = snackbarTexts(activity.window.decorView).lastOrNull()

        /**
         * Walks the whole view tree depth first, so lastOrNull in snackbar takes the last match in
         * child order.
         */
        private fun snackbarTexts(view: View): List<String> = when {
            view is TextView && view.id == com.google.android.material.R.id.snackbar_text -> listOf(view.text.toString())
            view is ViewGroup -> (0 until view.childCount).flatMap { snackbarTexts(view.getChildAt(it)) }
            else -> emptyList()
        }

        /**
         * Sets the text directly, with no key events.
         */
        fun Activity.text(id: Int, value: String?) = findViewById<EditText>(id).setText(value)

        /**
         * performClick runs the view's click listener at once on this thread.
         */
        fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    }
}
