package com.evnedex.blegps

import com.evnedex.blegps.StartTest.Companion.texts
import com.evnedex.blegps.activity.HandActivity
import com.evnedex.blegps.common.App
import com.evnedex.blegps.model.Account
import com.evnedex.blegps.Field.a
import com.evnedex.blegps.Field.b
import com.evnedex.blegps.Field.c
import com.evnedex.blegps.Field.d
import com.evnedex.blegps.Field.f
import com.evnedex.blegps.Field.g
import com.evnedex.blegps.Field.number
import com.evnedex.blegps.Field.send
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Hand loop. The square: A, B, C, D 100 m apart. By AMap's rules (area: 111319.49 m per
 * degree; lines: a 6371 km sphere, so each 100 m side reads 100 × 6371000 / 6378137 = 99.888 m):
 * area 10000 m², girth 4 × 99.888 = 399.55 m, mu 10000 / 667 = 14.99, big mu 10000 × 0.001 = 10.0,
 * money 14.99 × 100 = 1499.0. Closing by F and G adds 4.5 m² and 6 × 0.99888 m of girth: 10004.5 m²,
 * girth 405.54 m, mu 15.0, big mu 10.0, money 1500.0.
 */
@RunWith(RobolectricTestRunner::class)
class HandActivityTest {
    private fun open(): HandActivity = Field.open(HandActivity::class.java)

    @After
    fun close() = Field.closeAll()

    @Test
    fun walkedSquareIsMeasuredEndsByItselfSavedAndSpoken() {
        Field.settings()
        App.setAccount(Account("13912345678", "pw"))
        val hand = open()
        val v = hand.mBinding
        send(a, "2.5") // before start: shown, not measured
        Field.assertFixShownAndMapToggles("2.5", listOf(v.textviewCdop, v.tvSlope, v.tvPrice, v.tvAreaGaodeCentiare), v.bChange, v.map)

        v.btnStart.performClick()
        listOf(a, b, c).forEach { send(it) }
        v.btnPause.performClick()
        send(Field.at(500.0, 500.0)) // dropped while paused
        Field.pressBack(hand)
        assertFalse(hand.isFinishing)
        assertTrue(texts(hand.window.decorView).contains("请先结束测量"))
        v.btnPause.performClick()
        listOf(d, a, a, f).forEach { send(it) }
        assertEquals("结束", v.btnStart.text.toString()) // three fixes back: not yet closed
        send(g)
        assertEquals("开始", v.btnStart.text.toString())

        assertEquals(10004.5, number(v.tvAreaGaodeCentiare.text), 0.5)
        assertEquals(405.54, number(v.tvGirth.text), 0.05)
        assertEquals(15.0, number(v.tvSmallMu.text), 0.0051)
        assertEquals(10.0, number(v.tvBigMu.text), 0.011)
        assertEquals(1500.0, number(v.tvMoney.text), 1.1)
        Field.assertSavedAsShown("手持绕圈", v.tvAreaGaodeCentiare, v.tvMoney)
        assertEquals(listOf("开始", "暂停", "恢复", "起始点距离小于5.0米，已结束测量",
            "面积${v.tvSmallMu.text}亩,总价${v.tvMoney.text}元"), Field.spoken())
        v.linearLayoutBack.performClick()
        assertTrue(hand.isFinishing)
    }

    @Test
    fun closingNeedsTheTrackToLeaveTheStartAndAZeroAreaSavesNothing() {
        Field.settings()
        Field.assertClosesOnlyAfterLeavingTheStart(open().mBinding.btnStart, a, b)
    }

    @Test
    fun slopeDividesTheAreaByItsCosine() {
        // 60°: 10000 / cos 60° = 20000 m², mu 20000 / 667 = 29.985 (printed 29.98 or 29.99),
        // big mu 20.0, money mu × 100 = 2998.5 ± 0.5
        Field.settings(slope = 60f)
        App.setAccount(Account("13912345678", "pw"))
        val v = open().mBinding
        v.btnStart.performClick()
        listOf(a, b, c, d).forEach { send(it) }
        v.btnStart.performClick()
        assertEquals(20000.0, number(v.tvAreaGaodeCentiare.text), 1.0)
        assertEquals(29.985, number(v.tvSmallMu.text), 0.006)
        assertEquals(20.0, number(v.tvBigMu.text), 0.011)
        assertEquals(2998.5, number(v.tvMoney.text), 0.6)
        assertEquals(20000.0, Field.records().single().area.toDouble(), 1.0)
        assertEquals(listOf("面积${v.tvSmallMu.text}亩,总价${v.tvMoney.text}元", "结束"), Field.spoken().takeLast(2))
    }
}
