package cn.talrovio.four.v2;

import cn.talrovio.four.v2.graham.GrahamUtils;

import org.junit.Test;

import java.util.Arrays;
import java.util.LinkedList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * OperationUtils, GrahamUtils and MergerLine. Buffer inputs are given in scaled units: u(x, y) is
 * the point whose coordinates become x and y after multiplying by B = 100000.
 */
public class OperationUtilsTest {

    private static final double W_C_B = 0.9478935698447895;
    private static final double GPS_AREA = 9.101160000085981E09;

    private static FV2Point u(double x, double y) {
        return new FV2Point(x / 100000, y / 100000);
    }

    private static LinkedList<FV2Point> list(FV2Point... points) {
        return new LinkedList<>(Arrays.asList(points));
    }

    private static String xy(LinkedList<FV2Point> points) {
        StringBuilder s = new StringBuilder();
        for (FV2Point p : points) {
            s.append(p.getX()).append(',').append(p.getY()).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void calcLineBuffersAreaIsAFlatEndedStripTimesTheCorrection() {
        // line of length 3, distance 1 on each side, flat ends: 3 x 2 rectangle
        assertEquals(6 * W_C_B, OperationUtils.calcLineBuffersArea(list(u(0, 0), u(3, 0)), 1), 1e-6);
        // the sign of the distance is dropped
        assertEquals(6 * W_C_B, OperationUtils.calcLineBuffersArea(list(u(0, 0), u(3, 0)), -1), 1e-6);
    }

    @Test(expected = IllegalArgumentException.class)
    public void calcLineBuffersAreaRefusesASinglePoint() {
        OperationUtils.calcLineBuffersArea(list(u(0, 0)), 1);
    }

    @Test
    public void calcAreaWithGSScalesTheWholeArea() {
        // 2 x 2 square, open or closed: 4 * GPS_AREA
        assertEquals(4 * GPS_AREA, OperationUtils.calcAreaWithGS(list(
                new FV2Point(0, 0), new FV2Point(2, 0), new FV2Point(2, 2), new FV2Point(0, 2))), 0);
        assertEquals(4 * GPS_AREA, OperationUtils.calcAreaWithGS(list(
                new FV2Point(0, 0), new FV2Point(2, 0), new FV2Point(2, 2), new FV2Point(0, 2), new FV2Point(0, 0))), 0);
        // a triangle of area 0.4 keeps its fraction
        assertEquals(0.4 * GPS_AREA, OperationUtils.calcAreaWithGS(list(
                new FV2Point(0, 0), new FV2Point(1, 0), new FV2Point(0, 0.8))), 1e-3);
    }

    @Test
    public void calcAreaWithWFTakesTheConvexHull() {
        // square of side 2 with an inner point: hull area 4
        assertEquals(4 * GPS_AREA, OperationUtils.calcAreaWithWF(list(
                new FV2Point(0, 0), new FV2Point(0, 2), new FV2Point(2, 2), new FV2Point(2, 0), new FV2Point(1, 1))), 0);
        // fewer than two points
        assertEquals(0, OperationUtils.calcAreaWithWF(list(new FV2Point(1, 1))), 0);
        assertEquals(0, OperationUtils.calcAreaWithWF(null), 0);
    }

    @Test
    public void calcConvexHullKeepsTheCornersCounterclockwiseFromTheLowestAndClosesTheRing() {
        LinkedList<FV2Point> hull = GrahamUtils.calcConvexHull(list(
                new FV2Point(0, 2), new FV2Point(2, 2), new FV2Point(1, 1), new FV2Point(2, 0), new FV2Point(0, 0)));
        assertEquals("0.0,0.0 2.0,0.0 2.0,2.0 0.0,2.0 0.0,0.0", xy(hull));
    }

    @Test
    public void calcConvexHullReturnsShortInputAsItIs() {
        LinkedList<FV2Point> one = list(new FV2Point(1, 1));
        assertSame(one, GrahamUtils.calcConvexHull(one));
        LinkedList<FV2Point> none = list();
        assertSame(none, GrahamUtils.calcConvexHull(none));
    }

    @Test
    public void mergeAndCalcAreaWithNothingCollectedIsZero() {
        assertEquals(0, new MergerLine().mergeAndCalcArea(), 0);
    }
}
