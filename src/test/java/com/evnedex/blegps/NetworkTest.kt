/*
 * Robolectric tests of network flows against the AppServer reached through AccountTest's companion
 * helpers. The flows are the upload of offline records, the version dialog on the main screen and
 * the server check of a picked Bluetooth device. The network results arrive asynchronously, so
 * each test polls with waitFor before it asserts. App.welcomeIsShow is set to true before every
 * test.
 */
package com.evnedex.blegps

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.evnedex.blegps.AccountTest.Companion.registerOnServer
import com.evnedex.blegps.AccountTest.Companion.server
import com.evnedex.blegps.AccountTest.Companion.snackbar
import com.evnedex.blegps.AccountTest.Companion.waitFor
import com.evnedex.blegps.StartTest.Companion.texts
import com.evnedex.blegps.activity.MainActivity
import com.evnedex.blegps.activity.ScannerActivity
import com.evnedex.blegps.common.App
import com.evnedex.blegps.model.Setting
import com.evnedex.blegps.model.TestRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The upload of offline records, the main screen's version check and the device check after a pick. */
@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    @Before
    fun setUp() {
        App.welcomeIsShow = true
    }

    /**
     * setup() takes the screen through create, start and resume, which lets its startup requests
     * run. These screens are not tracked for teardown.
     */
    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Of the four saved records, only the one whose user the server knows and that is not yet
     * uploaded should be sent and marked as uploaded.
     */
    @Test
    fun uploadSendsTheRecordsWithAUserNotYetUploadedAndMarksThem() {
        val user = "13800000201"
        registerOnServer(user, "pw")
        // Counting the server's records first lets the test compare only what this upload adds.
        val before = server.records().size
        // saved in this order, sent in it: the refused one is answered before the accepted one
        val stranger = TestRecord(false, "13800000299", "20240520090000", "手持绕圈", "[]")
        val waiting = TestRecord(false, user, "20240520100000", "车载绕圈", "[[116.1,39.1]]", 2.5f, 100f, 250f, "北地")
        val anonymous = TestRecord(false, "", "20240520110000", "手持绕圈", "[]")
        val uploaded = TestRecord(true, user, "20240520120000", "手持绕圈", "[]")
        // Saving assigns the ids used in the lookup below.
        listOf(stranger, waiting, anonymous, uploaded).forEach { it.save() }
        // The upload finishes off the test thread, so waitFor polls until the row of the waiting
        // record reads uploaded.
        App.instance.uploadOffLineData()
        waitFor { LitePal.where("id=?", waiting.id.toString()).find(TestRecord::class.java)[0].isUploaded }
        // AppServer refuses a user it does not know ("用户不存在"): that record waits for the next upload
        assertEquals(listOf(false, true, false, true), LitePal.findAll(TestRecord::class.java).map { it.isUploaded })
        // Exactly one record has been added on the server since before was counted.
        val sent = server.records().drop(before).single()
        assertEquals(listOf(user, "20240520100000", "车载绕圈", "[[116.1,39.1]]", "北地"),
            listOf("user", "datetime", "way", "points", "tag").map { sent[it].asString })
        // The numeric fields are read as floats and compared exactly with the saved values.
        assertEquals(listOf(2.5f, 100f, 250f), listOf("area", "price", "cost").map { sent[it].asFloat })
    }

    @Test
    fun mainScreenOffersTheServersNewerVersion() {
        val main = main()
        // The version check is asynchronous, so the test waits until its dialog is showing.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        // server/version.json: versionCode "3" (the app is 2), content "版本 1.5.3"
        assertTrue(texts(dialog.window!!.decorView).containsAll(listOf("3", "版本 1.5.3")))
        dialog.findViewById<View>(R.id.btn_update_sure).performClick()
        assertFalse(dialog.isShowing)
        // Confirming the dialog starts an ACTION_VIEW activity on the download address.
        val download = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, download.action)
        assertEquals(Uri.parse("http://127.0.0.1:8888/blegps/download/blegps-1.5.3.apk"), download.data)

        // A second MainActivity runs its own check. The wait requires a dialog other than the
        // first one.
        val again = main()
        waitFor { ShadowDialog.getLatestDialog().let { it !== dialog && it.isShowing } }
        // Cancelling dismisses the dialog and starts no activity.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_update_cancel).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertNull(shadowOf(again).nextStartedActivity)
    }

    @Test
    fun pickedDeviceIsRefusedByTheServerAndNothingIsBound() {
        val main = main()
        main.findViewById<View>(R.id.btn_select).performClick()
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(ScannerActivity::class.java.name, pick.intent.component!!.className)
        // The scanner result carries the address as a string extra.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putExtra(BluetoothDevice.EXTRA_DEVICE, "C4:4F:33:12:34:56"))
        // The refusal appears only as snackbar text.
        waitFor { snackbar(main) == "设备未授权: C4:4F:33:12:34:56" } // AppServer.checkBlueMac's refusal
        // After the refusal, neither App.setting nor the stored Setting holds an address, and no
        // service is started.
        assertEquals("", App.setting.blueAddress)
        assertEquals("", LitePal.findFirst(Setting::class.java)?.blueAddress ?: "")
        assertEquals("未绑定设备", main.findViewById<TextView>(R.id.tv_connectStatusMsg).text.toString())
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedService)
    }
}
