package cn.talrovio.four.v3;

import cn.talrovio.four.v2.FV2Point;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKTReader;

import org.junit.Test;

import java.util.Arrays;
import java.util.LinkedList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * OperationV3Utils and PythonUtils. u(x, y) is the point whose coordinates become x and y after
 * the B = 100000 scaling.
 *
 * The 10 x 5 ring (0,0) (10,0) (10,5) (0,5) (0,0) with buffer 1: the polygon is 50. The line
 * buffer has flat ends at (0,0) and one-segment (chamfer) joins at the other corners: outer
 * 12 x 7 = 84 less three corner triangles of 0.5 and the whole 1 x 1 corner at (0,0), minus the
 * 8 x 3 = 24 hole, gives 57.5; buffer and polygon together cover 84 - 1.5 - 1 = 81.5.
 */
public class OperationV3UtilsTest {

    private static FV3Point u(double x, double y) {
        return new FV3Point(x / 100000, y / 100000);
    }

    private static LinkedList<FV3Point> ring() {
        return new LinkedList<>(Arrays.asList(u(0, 0), u(10, 0), u(10, 5), u(0, 5), u(0, 0)));
    }

    private static Geometry wkt(String s) throws Exception {
        return new WKTReader().read(s);
    }

    @Test
    public void calcAreaWithCheZaiV1AddsHalfTheLineBufferAndDropsNearPoints() {
        LinkedList<FV2Point> points = OperationV3Utils.v3ToV2(ring());
        // 0.2 from (10,0), within MIN_DISTANCE_Polygon: removed from the caller's list
        points.add(2, new FV2Point(10 / 100000.0, 0.2 / 100000));
        assertEquals(50 + 57.5 / 2, OperationV3Utils.calcAreaWithCheZaiV1(points, 1), 1e-6);
        assertEquals(5, points.size());
        // near the closing point: the point before it goes, and the ring stays closed
        LinkedList<FV2Point> nearEnd = OperationV3Utils.v3ToV2(ring());
        nearEnd.add(4, new FV2Point(0, 0.2 / 100000));
        assertEquals(50 + 57.5 / 2, OperationV3Utils.calcAreaWithCheZaiV1(nearEnd, 1), 1e-6);
    }

    @Test
    public void aConcaveOutlineKeepsItsShape() {
        // an L of 10 x 2 and 2 x 3: 26, where its hull would give 38
        LinkedList<FV3Point> l = new LinkedList<>(Arrays.asList(
                u(0, 0), u(10, 0), u(10, 2), u(2, 2), u(2, 5), u(0, 5), u(0, 0)));
        assertEquals(26, OperationV3Utils.calcAreaWithCheZaiV1(OperationV3Utils.v3ToV2(l), 0), 1e-6);
    }

    @Test
    public void calcAreaWithCheZaiV1NeedsThreePointsAfterFiltering() {
        LinkedList<FV2Point> points = OperationV3Utils.v3ToV2(
                new LinkedList<>(Arrays.asList(u(0, 0), u(10, 0), u(10, 0.1))));
        assertEquals(0, OperationV3Utils.calcAreaWithCheZaiV1(points, 1), 0);
    }

    @Test
    public void calcAreaWithCheZaiV2IsTheUnionOfBufferAndPolygon() {
        assertEquals(81.5, OperationV3Utils.calcAreaWithCheZaiV2(ring(), 1), 1e-6);
    }

    @Test
    public void calcAreaWithCheZaiV2RefusesAnOpenRingOrTooFewPoints() {
        LinkedList<FV3Point> open = ring();
        open.removeLast();
        assertEquals(0, OperationV3Utils.calcAreaWithCheZaiV2(open, 1), 0);
        assertEquals(0, OperationV3Utils.calcAreaWithCheZaiV2(
                new LinkedList<>(Arrays.asList(u(0, 0), u(10, 0))), 1), 0);
    }

    @Test
    public void validateNormalizesValidPolygonsAndRebuildsInvalidOnes() throws Exception {
        Geometry square = wkt("POLYGON ((0 0, 0 2, 2 2, 2 0, 0 0))");
        Geometry valid = OperationV3Utils.validate(square);
        assertSame(square, valid);
        assertTrue(valid.equalsExact(wkt("POLYGON ((0 0, 0 2, 2 2, 2 0, 0 0))").norm()));

        // bow tie crossing at (1,1): two triangles of area 1
        Geometry fixed = OperationV3Utils.validate(wkt("POLYGON ((0 0, 2 2, 2 0, 0 2, 0 0))"));
        assertTrue(fixed.isValid());
        assertEquals(2, fixed.getNumGeometries());
        assertEquals(2, fixed.getArea(), 1e-9);

        Geometry line = wkt("LINESTRING (0 0, 1 1)");
        assertSame(line, OperationV3Utils.validate(line));
    }

    @Test
    public void innerAndBoundary() {
        LinkedList<FV3Point> square = new LinkedList<>(Arrays.asList(
                new FV3Point(0, 0), new FV3Point(2, 0), new FV3Point(2, 2), new FV3Point(0, 2)));
        assertTrue(OperationV3Utils.inner(square, new FV3Point(1, 1)));
        assertFalse(OperationV3Utils.inner(square, new FV3Point(3, 1)));
        assertTrue(OperationV3Utils.boundary(square, new FV3Point(2, 1)));
        assertTrue(OperationV3Utils.boundary(square, new FV3Point(1, 0)));
        assertFalse(OperationV3Utils.boundary(square, new FV3Point(1, 1)));
        // the ray through (1,1) meets the diamond's vertex (4,1), where its outline passes by
        LinkedList<FV3Point> diamond = new LinkedList<>(Arrays.asList(
                new FV3Point(0, 1), new FV3Point(2, 0), new FV3Point(4, 1), new FV3Point(2, 2)));
        assertTrue(OperationV3Utils.inner(diamond, new FV3Point(1, 1)));
    }

    @Test
    public void tuplesToListAndListToTuplesAreInverse() {
        LinkedList<FV3Point> points = PythonUtils.tuplesToList("[[113.5,34.25], [1,2]]");
        assertEquals(2, points.size());
        assertEquals(113.5, points.get(0).getX(), 0);
        assertEquals(34.25, points.get(0).getY(), 0);
        assertEquals("[[113.5,34.25],[1,2]]", PythonUtils.listToTuples(points));
        assertEquals(2, PythonUtils.tuplesToList(PythonUtils.listToTuples(points)).get(1).getY(), 0);
    }

    @Test
    public void tuplesToListReadsAnEmptyListAsNoPoints() {
        assertTrue(PythonUtils.tuplesToList(PythonUtils.listToTuples(new LinkedList<FV3Point>())).isEmpty());
    }

    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void tuplesToListRefusesATupleWithOneValue() {
        PythonUtils.tuplesToList("[[1]]");
    }
}
