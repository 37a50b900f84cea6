/*
 * Unions three crossing line strings one after another and prints each component of the result as
 * WKT. Union nodes lines where they cross, so the output is split at the intersection points
 * instead of repeating the three inputs.
 */
package cn.talrovio.four.v2;

import com.vividsolutions.jts.geom.Geometry;

import java.util.ArrayList;
import java.util.List;

public class UnionLine {

    public static void main(String[] args) {

        List<Geometry> list = new ArrayList<Geometry>();
        list.add(OperationUtils.buildGeo("LINESTRING (10 10,2 2,0 0)"));
        list.add(OperationUtils.buildGeo("LINESTRING (10 0,6 6,0 10)"));
        list.add(OperationUtils.buildGeo("LINESTRING (1 1,3 1,10 1)"));

        Geometry o = list.get(0);
        for (int i = 1; i < list.size(); i++) {
            o = o.union(list.get(i));
        }

        int numGeometries = o.getNumGeometries();

        for (int i = 0; i < numGeometries; i++) {
            Geometry g = o.getGeometryN(i);
            System.out.println(g.toText());
        }
    }
}
