/*
 * Checks CommonUtil's conversion from square metres to mu and big mu: two decimals, string and
 * BigDecimal input, and a dot as separator even under a German default locale.
 */
package com.evnedex.blegps.util

import com.evnedex.blegps.common.App
import com.evnedex.blegps.model.Setting
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class CommonUtilTest {
    @Test
    fun muKeepsTwoDecimalsWhateverTheAreaScale() {
        // The 667 here is the divisor the expected mu values rely on.
        App.setting = Setting(3f, 100f, 0f, 667f, true, true, "")
        // 1100 / 667 = 1.6492 -> 1.65, also for an area written with one decimal
        assertEquals("1.65", CommonUtil.squareMeterToMu("1100.0"))
        assertEquals("1.65", CommonUtil.squareMeterToMu(BigDecimal("1100")))
        // 1500 m² × 0.001 = 1.5 big mu
        assertEquals("1.5", CommonUtil.squareMeterToBigMu("1500"))
        // The saved locale is restored in finally, so the tests that follow keep their own
        // default.
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY) // its decimal separator is a comma
        try {
            assertEquals("1.65", CommonUtil.squareMeterToMu("1100"))
        } finally {
            Locale.setDefault(locale)
        }
    }
}
