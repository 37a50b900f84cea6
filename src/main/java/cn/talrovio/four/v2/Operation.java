/*
 * Wraps a GeoTools-supplied JTS GeometryFactory and a WKTReader in order to create coordinates,
 * parse WKT into geometries and build line strings from coordinate lists. OperationUtils routes
 * its geometry work through one shared instance of this class.
 */
package cn.talrovio.four.v2;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import java.util.List;

import org.geotools.geometry.jts.JTSFactoryFinder;

public class Operation {
    private GeometryFactory geometryFactory = JTSFactoryFinder.getGeometryFactory(null);
    private WKTReader reader = new WKTReader();

    /**
     * 输入点
     */
    public Coordinate point(double X, double Y) {
        return new Coordinate(X, Y);
    }

    public Geometry buildGeo(String s) {
        try {
            return reader.read(s);
        } catch (ParseException e) {
            // The checked ParseException is rethrown unchecked with its cause attached, so callers
            // need no throws clause, and malformed WKT surfaces as a RuntimeException.
            throw new RuntimeException("buildGeometry Error", e);
        }
    }

    public LineString createLine(List<Coordinate> coordinates) {
        Coordinate[] array = new Coordinate[coordinates.size()];
        array = coordinates.toArray(array);
        return geometryFactory.createLineString(array);
    }
}
