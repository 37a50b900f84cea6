/*
 * Robolectric tests of CarActivity's loop measurement. GPS fixes arrive as broadcasts from
 * Field.send, and the wake word arrives as a result from the shadow speech recognizer. Each test
 * then checks the shown area, girth, mu and money, the saved record and the list of spoken texts.
 * The tests share state through App.setting, the App account, App.myWakeup, the text-to-speech
 * shadow and the LitePal store. Settings and the account must be set before a screen opens, and
 * wakeUp must run before hear. After each test, close tears down every screen opened through
 * Field.open.
 */
package com.evnedex.blegps

import android.os.Bundle
import android.os.Looper
import android.speech.SpeechRecognizer
import com.evnedex.blegps.Field.a
import com.evnedex.blegps.Field.b
import com.evnedex.blegps.Field.c
import com.evnedex.blegps.Field.d
import com.evnedex.blegps.Field.f
import com.evnedex.blegps.Field.g
import com.evnedex.blegps.Field.number
import com.evnedex.blegps.Field.send
import com.evnedex.blegps.activity.CarActivity
import com.evnedex.blegps.activity.HandActivity
import com.evnedex.blegps.common.App
import com.evnedex.blegps.model.Account
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer

/**
 * Car loop. The square A, B, C, D of side 100 m, car width 3 m: AMap area 10000 m² (111319.49
 * m per degree), girth 4 × 99.888 = 399.55 m (lines on AMap's 6371 km sphere), and the screen adds
 * the half-width strip girth × 0.5 × 3 = 599.33 and the corners 0.5 × 3 × 3 × 0.5 × 4 = 9:
 * 10608.33 m², mu 10608.33 / 667 = 15.90, big mu 10.61, money 15.90 × 100 = 1590.0. Closing by F and G
 * adds 4.5 m² and 6 × 0.99888 m of girth: 10004.5 + 405.54 × 1.5 + 9 = 10621.8 m², mu 15.92, big mu
 * 10.62, money 1592.0.
 */
@RunWith(RobolectricTestRunner::class)
class CarActivityTest {
    /**
     * Going through Field.open registers the controller, which lets close destroy the screen after
     * the test.
     */
    private fun open(): CarActivity = Field.open(CarActivity::class.java)

    /**
     * Runs after every test, so a later test's fixes reach only the screens that test opens.
     */
    @After
    fun close() = Field.closeAll()

    /**
     * Hands the word to the most recently created recognizer as its only result. It then idles the
     * main looper so work posted from the result has run before the next assertion.
     */
    private fun hear(word: String) {
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(Bundle().apply {
            putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(word))
        })
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A fresh initWakeup makes a new recognizer the latest one, which is the one hear drives. The
     * looper idle lets its posted setup finish.
     */
    private fun wakeUp() {
        App.myWakeup = null // the wrapper outlives a test in this JVM
        App.instance.initWakeup()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun squareDrivenAfterTheWakeWordIsMeasuredEndsByItselfSavedAndSpoken() {
        Field.settings(carWidth = 3f)
        App.setAccount(Account("13912345678", "pw"))
        wakeUp()
        val car = open()
        val v = car.mBinding
        // A fix before the start only updates the display; its GDOP text must appear unchanged.
        send(a, "0.9")
        Field.assertFixShownAndMapToggles("0.9", listOf(v.textviewCdop, v.tvSlope, v.tvPrice, v.tvAreaGaodeCentiare), v.bChange, v.map)

        // The wake word starts a measurement here, which the button text "结束" confirms.
        hear("小北小北")
        assertEquals("结束", v.btnStart.text.toString())
        listOf(a, b, c).forEach { send(it) }
        v.btnPause.performClick()
        send(Field.at(500.0, 500.0)) // dropped while paused
        // Back does not finish the screen while a measurement is running.
        Field.pressBack(car)
        assertFalse(car.isFinishing)
        v.btnPause.performClick()
        listOf(d, a, a, f).forEach { send(it) }
        hear("小北小北") // running: only told so
        assertEquals("结束", v.btnStart.text.toString())
        // G is the fourth fix in a row within 5 m of A after the track left it (A, A, F, G). That
        // fourth fix ends the measurement, while three such fixes leave it running.
        send(g)
        assertEquals("开始", v.btnStart.text.toString())

        // The tolerances absorb the rounding of the shown text.
        assertEquals(10621.8, number(v.tvAreaGaodeCentiare.text), 0.5)
        assertEquals(405.54, number(v.tvGirth.text), 0.05)
        assertEquals(15.92, number(v.tvSmallMu.text), 0.0051)
        assertEquals(10.62, number(v.tvBigMu.text), 0.011)
        assertEquals(1592.0, number(v.tvMoney.text), 1.1)
        // Exactly one record is saved, and its area and money equal the values on screen.
        Field.assertSavedAsShown("车载绕圈", v.tvAreaGaodeCentiare, v.tvMoney)
        assertEquals(listOf("车载绕圈测量开始", "暂停", "恢复", "车载绕圈正在进行中", "起始点距离小于5.0米，已结束测量",
            "面积${v.tvSmallMu.text}亩,总价${v.tvMoney.text}元"), Field.spoken())
        // Once the measurement has ended, the back link finishes the screen.
        v.linearLayoutBack.performClick()
        assertTrue(car.isFinishing)
    }

    /**
     * Going out from A to B and back encloses no area, so ending the loop saves nothing.
     */
    @Test
    fun closingNeedsTheTrackToLeaveTheStartAndAZeroAreaSavesNothing() {
        Field.settings()
        Field.assertClosesOnlyAfterLeavingTheStart(open().mBinding.btnStart, a, b)
    }

    @Test
    fun slopeDividesTheAreaByItsCosine() {
        // 60°: 10608.33 / cos 60° = 21216.66 m², mu 31.81, big mu 21.22, money 3181.0
        Field.settings(carWidth = 3f, slope = 60f)
        App.setAccount(Account("13912345678", "pw"))
        val v = open().mBinding
        v.btnStart.performClick()
        listOf(a, b, c, d, a).forEach { send(it) } // back at A: the girth takes the fourth side too
        // Here the second click ends the run by hand instead of by closing at the start.
        v.btnStart.performClick()
        assertEquals(21216.66, number(v.tvAreaGaodeCentiare.text), 1.0)
        assertEquals(31.81, number(v.tvSmallMu.text), 0.011)
        assertEquals(21.22, number(v.tvBigMu.text), 0.011)
        assertEquals(3181.0, number(v.tvMoney.text), 1.1)
        // The stored area is the slope-corrected value.
        assertEquals(21216.66, Field.records().single().area.toDouble(), 1.0)
        assertEquals(listOf("面积${v.tvSmallMu.text}亩,总价${v.tvMoney.text}元", "结束"), Field.spoken().takeLast(2))
    }

    /**
     * CarActivity is open but not in front when the wake word arrives.
     */
    @Test
    fun theWakeWordStartsNothingWhenAnotherScreenIsOnTop() {
        Field.settings()
        wakeUp()
        val v = open().mBinding
        // Opening this second screen puts it on top of CarActivity.
        Field.open(HandActivity::class.java)
        hear("小北小北")
        assertEquals("开始", v.btnStart.text.toString())
        assertFalse(Field.spoken().contains("车载绕圈测量开始"))
    }
}
