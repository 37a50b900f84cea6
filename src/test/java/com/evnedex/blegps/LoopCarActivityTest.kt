package com.evnedex.blegps

import cn.talrovio.four.v2.FV2Point
import cn.talrovio.four.v4.OperationV4Utils
import com.evnedex.blegps.Field.number
import com.evnedex.blegps.Field.send
import com.evnedex.blegps.activity.LoopCarActivity
import com.evnedex.blegps.common.App
import com.evnedex.blegps.model.Account
import com.evnedex.blegps.model.GPS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.LinkedList

/**
 * Car back-and-forth. The strip: north 0.001° from P0 to P1, over one car width to P2,
 * back south to P3. OperationV4Utils works on the WGS-84 fixes, 111284.75 units (metres) per
 * degree on both axes: L = 0.001 × 111284.75 = 111.28 m a pass, lanes 3 m apart; the buffer of
 * half the width (flat ends, corners cut by one segment) covers 6 × L, the band over the turn
 * 3 × 1.5 and two corner triangles 2 × 1.5² / 2: 667.71 + 4.5 + 2.25 = 674.46 m² (shown 674.5),
 * mu 674.46 / 667 = 1.01, big mu 0.67, money 101.0. Girth on AMap's 6371 km sphere
 * (111194.93 m per degree): 2 × 111.19 + 3 / 111284.75 × 111194.93 × cos 34° = 224.87 m
 * (GCJ-02 stretches it by less than 0.1 m).
 */
@RunWith(RobolectricTestRunner::class)
class LoopCarActivityTest {
    private val lane = 3 / 111284.7505893887
    private val strip = listOf(GPS(113.0, 34.0), GPS(113.0, 34.0005), GPS(113.0, 34.001),
        GPS(113.0 + lane, 34.001), GPS(113.0 + lane, 34.0005), GPS(113.0 + lane, 34.0))

    private fun open(): LoopCarActivity = Field.open(LoopCarActivity::class.java)

    @After
    fun close() = Field.closeAll()

    @Test
    fun drivenStripIsMeasuredRecalculatedSavedAndSpoken() {
        Field.settings(carWidth = 3f)
        App.setAccount(Account("13912345678", "pw"))
        val loop = open()
        val v = loop.mBinding
        send(strip[0], "3.1")
        Field.assertFixShownAndMapToggles("3.1", listOf(v.textviewCdop, v.tvSlope, v.tvPrice, v.tvAreaGaodeCentiare), v.bChange, v.map)

        v.btnStart.performClick()
        strip.take(3).forEach { send(it) }
        v.btnPause.performClick()
        send(GPS(113.01, 34.0)) // dropped while paused
        Field.pressBack(loop)
        assertFalse(loop.isFinishing)
        v.btnPause.performClick()
        strip.drop(3).forEach { send(it) }
        assertEquals(674.5, number(v.tvAreaGaodeCentiare.text), 0.001)
        assertEquals(224.87, number(v.tvGirth.text), 0.1)
        assertEquals(listOf(1.01, 0.67, 101.0), listOf(v.tvSmallMu, v.tvBigMu, v.tvMoney).map { number(it.text) })

        // calc recomputes with the settings now: 60° doubles it to 1348.92 m², mu 2.02, big mu 1.35, money 202.0
        App.setting.slope = 60f
        v.btnCalc.performClick()
        assertEquals(listOf(1348.9, 2.02, 1.35, 202.0),
            listOf(v.tvAreaGaodeCentiare, v.tvSmallMu, v.tvBigMu, v.tvMoney).map { number(it.text) })
        v.btnStart.performClick()
        assertEquals("开始", v.btnStart.text.toString())
        assertFalse(v.btnCalc.isEnabled)
        val record = Field.records().single()
        assertEquals(listOf("车载往复", "13912345678", 100f, 1348.9f, 202.0f, 6),
            listOf(record.way, record.user, record.price, record.area, record.cost, record.points.split("],").size))
        assertEquals(listOf("开始", "暂停", "恢复", "面积2.02亩,总价202.0元", "结束"), Field.spoken())
        v.linearLayoutBack.performClick()
        assertTrue(loop.isFinishing)
    }

    @Test
    fun aNewDriveStartsFreeOfAnEarlierLongDrive() {
        Field.settings(carWidth = 3f)
        val v = open().mBinding
        // a drive of over 1000 fixes leaves OperationV4Utils' page cache behind
        val long = LinkedList<FV2Point>((0..1001).map { FV2Point(113.0 + it * 1e-5, 34.0) })
        OperationV4Utils.calcAreaWithDrawV4(long, 3.0)
        v.btnStart.performClick()
        strip.forEach { send(it) }
        assertEquals(674.5, number(v.tvAreaGaodeCentiare.text), 0.001)
    }

    @Test
    fun aZeroAreaSavesNothing() {
        Field.settings()
        val v = open().mBinding
        v.btnStart.performClick()
        send(strip[0]) // one fix: no strip
        v.btnStart.performClick()
        assertTrue(Field.records().isEmpty())
        assertEquals(listOf("开始", "结束"), Field.spoken())
    }
}
