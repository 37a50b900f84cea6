/*
 * Parses a straight line from 0 0 to 3 3, buffers it by 1 with the default round ends, and prints
 * the area.
 */
package cn.talrovio.four.v2;

import com.vividsolutions.jts.geom.Geometry;

public class Buffers {

    public static void main(String[] args) {

        String lineString = "LINESTRING (0 0, 1 1, 2 2," + "3 3)";

        Geometry le = OperationUtils.buildGeo(lineString);

        Geometry r = le.buffer(1);

        double v = r.getArea();
        System.out.println(v);
    }
}
