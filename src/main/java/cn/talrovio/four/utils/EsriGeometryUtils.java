/*
 * Computes areas from ordered point lists using the Esri geometry library. calcAreaWithPolygon
 * builds a polygon from raw coordinates and scales its area by GPS_AREA; calcAreaWithLineBuffer
 * scales each coordinate by GPS_TO_MI, builds a polyline and buffers it into an area. Both
 * builders read s.get(0), so an empty list throws.
 */
package cn.talrovio.four.utils;

import cn.talrovio.four.constants.SysConstants;
import cn.talrovio.four.v2.FormatUtils;
import cn.talrovio.four.v3.FV3Point;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.OperatorBuffer;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.Polyline;
import com.esri.core.geometry.SpatialReference;

import java.util.LinkedList;

/**
 * Esri Geometry计算工具集
 * 1.可计算闭合面积
 * 2.可计算线行拼接面积
 */
public class EsriGeometryUtils {

    /**
     * 多边形（闭合图）面积计算
     * @param s
     * @return
     */
    public static double calcAreaWithPolygon(LinkedList<FV3Point> s){
        // Math.abs keeps the result non-negative whatever sign the library reports for the ring.
        return Math.abs(createPolygon(s).calculateArea2D() * SysConstants.GPS_AREA);
    }

    /**
     * 线型拼接成图计算面积
     * @param s
     * @return
     */
    public static double calcAreaWithLineBuffer(LinkedList<FV3Point> s, double buffer){
        Polyline polyline = createPolyLine(s);
        FormatUtils.print("节点："+polyline.getPointCount());
        FormatUtils.print("行程：", polyline.calculateLength2D());
        SpatialReference nwSpatial = SpatialReference.create(4326);

        Geometry p = OperatorBuffer.local().execute(polyline, nwSpatial, buffer, null);// buffer：覆盖缓冲
        // Any buffer result that is not a Polygon gives an area of 0.
        if(p instanceof Polygon){
            // Unlike calcAreaWithPolygon, this area is not multiplied by GPS_AREA, so it is in the
            // squared units of the scaled coordinates.
            double fr = ((Polygon)p).calculateArea2D();
            FormatUtils.print("面积：", fr);
            return fr;
        }

        return 0;
    }

    /**
     * Polygon：多边图
     * @param s
     * @return
     */
    static Polygon createPolygon(LinkedList<FV3Point> s){
        // Points are added in list order, and the first point is not repeated at the end to close
        // the ring.
        Polygon p = new Polygon();
        FV3Point start = s.get(0);
        p.startPath(start.getX(), start.getY());
        for (int i = 1; i < s.size(); i++) {
            FV3Point a = s.get(i);
            p.lineTo(a.getX(), a.getY());
        }
        return p;
    }

    /**
     * PolyLine：线段
     * @param s
     * @return
     */
    static Polyline createPolyLine(LinkedList<FV3Point> s){
        Polyline p = new Polyline();
        FV3Point start = s.get(0);
        p.startPath(toMi(start.getX()), toMi(start.getY()));
        for (int i = 1; i < s.size(); i++) {
            FV3Point a = s.get(i);
            p.lineTo(toMi(a.getX()), toMi(a.getY()));
        }
        return p;
    }

    /**
     * 经纬度坐标换算为米
     * @param d
     * @return
     */
    static double toMi(double d){
        // For example, 0.00123 becomes 123.
        return d * SysConstants.GPS_TO_MI;
    }

}
