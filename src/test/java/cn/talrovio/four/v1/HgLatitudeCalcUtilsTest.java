/*
 * Checks that calcArea returns the shoelace area times two constants as a seven-place decimal
 * string. The result must not depend on winding or a repeated closing point, and an empty list
 * must give zero.
 */
package cn.talrovio.four.v1;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.LinkedList;

import static org.junit.Assert.assertEquals;

public class HgLatitudeCalcUtilsTest {

    /**
     * Builds a Point by setting its public X and Y fields.
     */
    private static Point p(double x, double y) {
        Point p = new Point();
        p.X = x;
        p.Y = y;
        return p;
    }

    @Test
    public void calcAreaScalesTheShoelaceAreaAndRoundsToSevenDecimals() {
        // 2 x 3 rectangle: area 6, times XISHU and CHA_SUPER_MAP
        String area = HgLatitudeCalcUtils.calcArea(new LinkedList<>(Arrays.asList(
                p(0, 0), p(2, 0), p(2, 3), p(0, 3))));
        assertEquals(6 * 9.101160000085981E09 * 1.181575028883405, Double.parseDouble(area), 1e-4);
        // A BigDecimal scale of 7 means the string has exactly seven digits after the point.
        assertEquals(7, new BigDecimal(area).scale());
    }

    @Test
    public void calcAreaIgnoresWindingAndAClosingPoint() {
        String open = HgLatitudeCalcUtils.calcArea(new LinkedList<>(Arrays.asList(
                p(0, 0), p(2, 0), p(2, 3), p(0, 3))));
        // clockwise, with the first point repeated at the end
        String closedClockwise = HgLatitudeCalcUtils.calcArea(new LinkedList<>(Arrays.asList(
                p(0, 0), p(0, 3), p(2, 3), p(2, 0), p(0, 0))));
        assertEquals(open, closedClockwise);
    }

    @Test
    public void calcAreaOfAnEmptyListIsZero() {
        // signum accepts any spelling of zero, such as 0 or 0.0000000.
        assertEquals(0, new BigDecimal(HgLatitudeCalcUtils.calcArea(new LinkedList<>())).signum());
    }
}
