/*
 * Holds three independent JTS demos that share no state. main joins line strings end to end with
 * LineMerger and prints each merged line as WKT. overlaps runs the four overlay operations on two
 * overlapping rectangles. mergeAndCalcArea dissolves a collection of polygons into one geometry
 * and returns its area.
 */
package cn.talrovio.four.v2;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;
import com.vividsolutions.jts.operation.linemerge.LineMerger;
import com.vividsolutions.jts.operation.overlay.OverlayOp;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class MergerLine {

    public static void main(String[] args) {

        LineMerger lineMerger = new LineMerger();

        List list = new ArrayList();

        // The three lines meet pairwise at 3 3 and 0 10, and each of these nodes touches exactly
        // two lines, so the merger can join them into one line through 0 0, 3 3, 0 10 and 10 1.
        list.add(OperationUtils.buildGeo("LINESTRING (3 3,2 2,0 0)"));
        list.add(OperationUtils.buildGeo("LINESTRING (3 3,6 6,0 10)"));
        list.add(OperationUtils.buildGeo("LINESTRING (0 10,3 1,10 1)"));

        lineMerger.add(list);

        Collection mergedLineStrings = lineMerger.getMergedLineStrings();

        Iterator iterator = mergedLineStrings.iterator();
        while (iterator.hasNext()) {
            Geometry next = (Geometry) iterator.next();
            System.out.println(next.toText());
        }
    }

    public void overlaps() throws ParseException, FileNotFoundException {
        WKTReader wktReader = new WKTReader();
        // The 2 x 2 square and the 4 x 1 rectangle share the strip from x 0 to 2 and y 0 to 1, so
        // the intersection has area 2 and the union has area 4 + 4 - 2 = 6.
        Polygon polygon = (Polygon) wktReader.read("POLYGON((0 0, 2 0 ,2 2, 0 2,0 0))");
        Polygon polygon2 = (Polygon) wktReader.read("POLYGON((0 0, 4 0 , 4 1, 0 1, 0 0))");
        // Each result below is computed and not kept, so the method only exercises the overlay
        // calls.
        OverlayOp o = new OverlayOp(polygon, polygon2);

        //交集
        o.getResultGeometry(OverlayOp.INTERSECTION);
        //普通并集
        o.getResultGeometry(OverlayOp.UNION);

        //普通差集
        o.getResultGeometry(OverlayOp.DIFFERENCE);

        //对称差集
        o.getResultGeometry(OverlayOp.SYMDIFFERENCE);
        o.getGraph();
    }

    public double mergeAndCalcArea() {
        List list = new ArrayList();

        Polygon[] lrs = (Polygon[]) list.toArray(new Polygon[list.size()]);

        GeometryFactory geometryFactory = new GeometryFactory();
        GeometryCollection geos = new GeometryCollection(lrs, geometryFactory);

        // A zero-width buffer of a collection merges overlapping members into their union, which
        // comes back as a Polygon or a MultiPolygon.
        Geometry o = geos.buffer(0d);

        System.out.println(o);
        String geometryType = o.getGeometryType();

        System.out.println(geometryType);
        // The area stays 0 when the result type matches neither branch.
        double area = 0d;
        if (geometryType == "Polygon") {
            Polygon region = (Polygon) o;
            System.out.println(region.getArea());
            area = region.getArea();
        } else if (geometryType == "MultiPolygon") {
            MultiPolygon region2 = (MultiPolygon) o;
            System.out.println(region2.getArea());
            area = region2.getArea();
        }

        return area;
    }
}
