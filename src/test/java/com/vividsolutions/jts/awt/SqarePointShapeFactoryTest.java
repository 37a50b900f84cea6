/*
 * Checks that SqarePointShapeFactory returns a square of the given side centred on the point, with
 * side 3 from the no-argument constructor. For (10, 20) and side 3, the corner is (10 - 1.5, 20 -
 * 1.5) = (8.5, 18.5); for side 4, it is (8, 18).
 */
package com.vividsolutions.jts.awt;

import org.junit.Test;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import static org.junit.Assert.assertEquals;

public class SqarePointShapeFactoryTest {

    @Test
    public void createPointCentersASquareOnThePoint() {
        // default size 3
        assertEquals(new Rectangle2D.Double(8.5, 18.5, 3, 3),
                new SqarePointShapeFactory().createPoint(new Point2D.Double(10, 20)));
        assertEquals(new Rectangle2D.Double(8, 18, 4, 4),
                new SqarePointShapeFactory(4).createPoint(new Point2D.Double(10, 20)));
    }
}
