/*
 * A small stand-in for GeoTools' org.geotools.geometry.jts.JTSFactoryFinder (org.geotools:gt-main),
 * which is not available to this build. It holds only the one method the library calls and hands
 * on to JTS.
 */
package org.geotools.geometry.jts;

import com.vividsolutions.jts.geom.GeometryFactory;

import java.util.Map;

public class JTSFactoryFinder {

    /**
     * The hints are not read: every call returns a new JTS GeometryFactory with the default
     * precision model and SRID 0.
     */
    public static GeometryFactory getGeometryFactory(Map<?, ?> hints) {
        return new GeometryFactory();
    }
}
