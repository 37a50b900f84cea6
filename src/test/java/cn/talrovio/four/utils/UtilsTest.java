/*
 * Pins the scaled polygon and round-ended line-buffer areas of EsriGeometryUtils, DoubleUtils
 * rounding and comparison at eight decimals, the mu to square metre conversion and the eight-way
 * direction of one point from another.
 */
package cn.talrovio.four.utils;

import cn.talrovio.four.enums.DirecEnum;
import cn.talrovio.four.v3.FV3Point;

import org.junit.Test;

import java.util.Arrays;
import java.util.LinkedList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * EsriGeometryUtils, DoubleUtils, UnitUtils and DirecEnum.
 */
public class UtilsTest {

    /**
     * Factor per unit of polygon area that calcAreaWithPolygon is expected to apply; the 2 x 3
     * rectangle expects 6 times it.
     */
    private static final double GPS_AREA = 9101160000.085981D;

    private static LinkedList<FV3Point> list(FV3Point... points) {
        return new LinkedList<>(Arrays.asList(points));
    }

    @Test
    public void calcAreaWithPolygonScalesTheAreaWhateverTheWinding() {
        // 2 x 3 rectangle, either direction
        assertEquals(6 * GPS_AREA, EsriGeometryUtils.calcAreaWithPolygon(list(
                new FV3Point(0, 0), new FV3Point(2, 0), new FV3Point(2, 3), new FV3Point(0, 3))), 1e-3);
        // Reversed vertex order must give the same positive area.
        assertEquals(6 * GPS_AREA, EsriGeometryUtils.calcAreaWithPolygon(list(
                new FV3Point(0, 0), new FV3Point(0, 3), new FV3Point(2, 3), new FV3Point(2, 0))), 1e-3);
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void calcAreaWithPolygonRefusesAnEmptyList() {
        // An empty list is expected to throw IndexOutOfBoundsException rather than return zero.
        EsriGeometryUtils.calcAreaWithPolygon(list());
    }

    @Test
    public void calcAreaWithLineBufferHasRoundEnds() {
        // 0.0001 degree becomes 10; buffer 1: 10 x 2 strip plus two half discs of radius 1
        assertEquals(20 + Math.PI, EsriGeometryUtils.calcAreaWithLineBuffer(list(
                new FV3Point(0, 0), new FV3Point(0.0001, 0)), 1), 0.01);
    }

    @Test
    public void doubleUtilsCompareAndAddAtEightDecimals() {
        // The ninth digit 9 carries 0.123456789 up to 0.12345679. A 1e-9 difference vanishes, so
        // eq holds and gt fails, while a 1e-8 difference survives.
        assertEquals(0.12345679, DoubleUtils.format(0.123456789), 0);
        assertTrue(DoubleUtils.eq(1.000000001, 1.0));
        assertTrue(DoubleUtils.gt(1.00000001, 1.0));
        assertTrue(DoubleUtils.lt(1.0, 1.00000001));
        assertFalse(DoubleUtils.gt(1.000000001, 1.0));
        assertTrue(DoubleUtils.gte(1.000000001, 1.0) && DoubleUtils.lte(1.000000001, 1.0));
        // The sum must be exactly 0.3, not the plain double 0.30000000000000004, and no arguments
        // sum to 0.
        assertEquals(0.3, DoubleUtils.add(0.1, 0.2), 0);
        assertEquals(0, DoubleUtils.add(), 0);
    }

    @Test(expected = NumberFormatException.class)
    public void doubleUtilsRefuseNaN() {
        DoubleUtils.format(Double.NaN);
    }

    @Test
    public void muToPingFangMiRoundsHalfUp() {
        assertEquals(66666.66666667, UnitUtils.muToPingFangMi(100.0), 0);
        // 1.5 * 666.6666666666666 = 999.9999999999999
        assertEquals(1000.0, UnitUtils.muToPingFangMi(1.5, 2), 0);
    }

    @Test
    public void calcPointBDirRelativePointA() {
        FV3Point a = new FV3Point(0, 0);
        double[][] b = {{0, 1}, {0, -1}, {-1, 0}, {1, 0}, {-1, 1}, {-1, -1}, {1, 1}, {1, -1}, {0.000000001, 0}};
        DirecEnum[] expected = {DirecEnum.UP, DirecEnum.DOWN, DirecEnum.LEFT, DirecEnum.RIGHT, DirecEnum.LEFT_UP,
                DirecEnum.LEFT_DOWN, DirecEnum.RIGHT_UP, DirecEnum.RIGHT_DOWN, DirecEnum.EQ};
        for (int i = 0; i < b.length; i++) {
            // y grows upward, and a 1e-9 offset counts as the same point, in line with the
            // eight-decimal rounding.
            assertEquals(expected[i], DirecEnum.calcPointBDirRelativePointA(a, new FV3Point(b[i][0], b[i][1])));
        }
    }
}
