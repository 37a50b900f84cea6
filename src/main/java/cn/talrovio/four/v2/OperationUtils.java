/*
 * Static helpers turn lists of FV2Point track points into JTS geometry and compute areas. On the
 * buffer path, coordinates are scaled by B, and optionally also by DISTANCE_WUCHA_BI, then built
 * into a LineString that is buffered with flat ends; the buffer area is multiplied by W_C_B. On
 * the hull path, GrahamUtils builds a convex hull and its shoelace area is scaled by GPS_AREA.
 * Every point, line and WKT parse goes through the shared static Operation.
 */
package cn.talrovio.four.v2;

import cn.talrovio.four.v2.graham.GrahamUtils;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;

import java.util.LinkedList;

public class OperationUtils {

    /**
     * 经放大的 倍数
     */
    protected static final int B = 100000;

    private static final double DISTANCE_WUCHA_BI = 1.112847505893887;

    protected static final double GPS_AREA = 9.101160000085981E09;

    private static final double W_C_B = 0.9478935698447895;


    /**
     * Shared by all helpers here; after refreshOperation replaces it, later calls use a new
     * factory and reader.
     */
    protected static Operation operation = new Operation();

    public static void refreshOperation() {
        operation = new Operation();
    }

    /**
     * 轨迹点集合 计算 - 缓冲区域
     *      包含：矫正
     */
    public static double calcLineBuffersArea(LinkedList<FV2Point> pList, double distance) {

        // 乘以 距离误差比例
        return buildLineBuffers(pList, distance).getArea() * W_C_B;
    }

    /**
     * 轨迹点集合 构建 缓冲区域
     */
    protected static Geometry buildLineBuffers(LinkedList<FV2Point> pList, double distance) {
        // The distance is taken as a magnitude, because a negative buffer of a line yields an
        // empty geometry. It is not scaled with the points, so with B = 100000 a distance of 1
        // equals 0.00001 of an input unit.
        distance = Math.abs(distance);
        LinkedList<Coordinate> coordinateList = new LinkedList<Coordinate>();
        for (FV2Point fv2Point : pList) {
            coordinateList.add(createPoint(fv2Point.getX(), fv2Point.getY()));
        }
        // The LineString overload writes the line as WKT, parses it back through the shared
        // reader, then buffers it with one segment per quarter circle and flat ends, so a 1-unit
        // segment with distance 1 gives a 1 x 2 rectangle.
        return buildLineBuffers(createLine(coordinateList), distance);
    }

    /**
     * 轨迹点集合 构建 缓冲区域 (点 乘以 距离误差比例)
     */
    protected static Geometry buildLineBuffersV2(LinkedList<FV2Point> pList, double distance) {
        // The distance is again used as is, while the coordinates grow by B * DISTANCE_WUCHA_BI,
        // about 111284.75 per input unit.
        distance = Math.abs(distance);
        LinkedList<Coordinate> coordinateList = new LinkedList<Coordinate>();
        for (FV2Point fv2Point : pList) {
            coordinateList.add(createPointV2(fv2Point.getX(), fv2Point.getY()));
        }
        return buildLineBuffers(createLine(coordinateList), distance);
    }

    /**
     * 判断 item 参数 是否 可用
     */
    protected static boolean paramOk(LinkedList<FV2Point> pList) {
        // A line string needs two coordinates, so null, empty and one-point lists are rejected.
        return pList != null && pList.size() >= 2;
    }

    /**
     * 使用 参数 构建 线串
     */
    protected static LineString createLineString(FV2Point pointA, FV2Point pointB) {
        LinkedList<Coordinate> coordinateList = new LinkedList<Coordinate>();
        // Any exception, for example from a null point, is logged together with both inputs and
        // becomes a null return, so callers must check for null.
        try {
            Coordinate pStart = createPoint(pointA.getX(), pointA.getY());
            Coordinate pEnd = createPoint(pointB.getX(), pointB.getY());
            coordinateList.add(pStart);
            coordinateList.add(pEnd);

            return createLine(coordinateList); // 生成线
        } catch (Exception e) {
            PrintUtils.print("[error]创建线失败,errMsg:", e.getMessage(), e);
            PrintUtils.print("[error]创建线失败,pointA:", pointA);
            PrintUtils.print("[error]创建线失败,pointB:", pointB);
            return null;
        }
    }

    /**
     * 构建：线串
     */
    protected static LineString createLineString(LinkedList<FV2Point> pList) {
        LinkedList<Coordinate> coordinateList = new LinkedList<Coordinate>();
        for (FV2Point fv2Point : pList) {
            // Unlike the two-point overload, this one scales with DISTANCE_WUCHA_BI as well as B.
            coordinateList.add(createPointV2(fv2Point.getX(), fv2Point.getY()));
        }
        return createLine(coordinateList);
    }

    /**
     * 创建点：升级到米，方便求面积
     */
    protected static Coordinate createPoint(double x, double y) {
        // For example, x = 113.71411 becomes about 11371411.0, so differences in the fifth decimal
        // place become whole units.
        return operation.point(x * B, y * B);
    }

    /**
     * 优化-升级到微小米：利于高斯公式求面积精确
     */
    protected static Coordinate createPointV2(double x, double y) {
        return operation.point(x * B * DISTANCE_WUCHA_BI, y * B * DISTANCE_WUCHA_BI);
    }


    /**
     * 创建点：直引用 地理点
     *      测试 查看 创建线的正确性
     */
    protected static Coordinate createPointTest(double x, double y) {
        // The coordinates are not scaled, so a line built from these points stays in the input's
        // own units.
        return operation.point(x, y);
    }

    protected static LineString createLine(LinkedList<Coordinate> c) {
        return operation.createLine(c);
    }

    /**
     * 描述：buildLineBuffers(创建线的缓冲区域)
     * @param line 线
     * @param distance 半径
     */
    protected static Geometry buildLineBuffers(LineString line, double distance) {
        // 每四分之一圆 1 段，端点样式 2 (平头)
        return buildGeo(line.toString()).buffer(distance, 1, 2);
    }

    public static Geometry buildGeo(String s) {
        return operation.buildGeo(s);
    }

    protected static void hr() {
        hr(20);
    }

    protected static void hr(int num) {
        // The loop checks the count only after printing, so hr(0) or a negative count still prints
        // one dash, and hr() prints 20.
        while (true) {
            System.out.print("-");
            if (--num <= 0) {
                break;
            }
        }
        System.out.println();   // hr 完成后，输入一行
    }

    protected static void print(String s1) {
        System.out.println(s1);
    }

    /**
     * 高斯公式求多边形的面积
     */
    public static double calcAreaWithGS(LinkedList<FV2Point> pList) {
        // The index wraps to the first point, so an explicitly closed ring adds nothing. Example: a
        // 2 x 2 square gives 4 * GPS_AREA.
        int i, j;
        int size = pList.size();
        double area = 0;
        double area1 = 0;
        for (i = 0; i < size; i++) {
            j = i + 1;
            area += pList.get(i).getX() * (j < size ? pList.get(j) : pList.get(0)).getY();
            area1 += pList.get(i).getY() * (j < size ? pList.get(j) : pList.get(0)).getX();
        }

        // The absolute value makes the result independent of orientation, since clockwise vertices
        // give a negative signed sum. An empty list yields 0.
        return Math.abs((area - area1) * 0.5) * GPS_AREA;
    }

    /**
     * 凸包 计算 面积
     */
    public static double calcAreaWithWF(LinkedList<FV2Point> pList) {
        FormatUtils.hr();
        FormatUtils.print("入参节点:", pList);
        double area = 0;

        // 如果 节点数 小于2 则 直接返回面积0
        if (!paramOk(pList)) {
            FormatUtils.print("节点少于2，面积返回：0");
            FormatUtils.hr();
            return area;
        }

        // 计算 凸包
        LinkedList<FV2Point> convexHull = GrahamUtils.calcConvexHull(pList);
        // Unlike the buffer path, these points are not scaled by B; the area is taken in raw input
        // units and multiplied by GPS_AREA. The hull list is closed in place before the area is
        // summed.
        FormatUtils.print("凸包节点:", convexHull);

        // 闭线
        convexHull.add(convexHull.get(0));

        // 扩展 面积
        area = calcAreaWithGS(convexHull);
        FormatUtils.print("凸包节点面积:", area);

        FormatUtils.hr();

        return area;
    }

    /**
     * Gives the z-component of (p1 - p0) x (p2 - p0), which is twice the signed triangle area and
     * is positive when p2 lies counter-clockwise of p0 -> p1. For example, (0,0), (1,0), (0,1)
     * gives 1.
     */
    protected static double crossProduct(FV2Point p0, FV2Point p1, FV2Point p2) {
        return (p1.getX() - p0.getX()) * (p2.getY() - p0.getY()) - (p2.getX() - p0.getX()) * (p1.getY() - p0.getY());
    }

    protected static double dis(FV2Point p1, FV2Point p2) {
        return Math.sqrt((p1.getX() - p2.getX()) * (p1.getX() - p2.getX()) + (p1.getY() - p2.getY()) * (p1.getY() - p2.getY()));
    }

    /**
     * 旋转卡壳：求凸包节点间的最大距离
     */
    protected static double rotatingCaliper(LinkedList<FV2Point> pList) {

        // Expects hull vertices in order and returns the largest distance between any two of them.
        // span marks the vertex farthest from the current edge and only moves forward as the edges
        // advance.
        double maxD = 0;
        int span = 2;
        int size = pList.size();
        // Two points need no walk; their distance is the answer.
        if (size == 2) {
            maxD = dis(pList.get(0), pList.get(1));
        } else {
            // Appending the first vertex mutates the caller's list, but it lets list[start + 1]
            // and list[span + 1] stay in bounds while indices run up to size.
            pList.add(pList.get(0));
            FV2Point[] list = pList.toArray(new FV2Point[pList.size()]);
            int start = 0;
            int end;
            while (start < size) {
                // span advances while the next vertex gives a larger triangle on edge start ->
                // start + 1, which means it lies farther from that edge. For the square (0,0),
                // (2,0), (2,2), (0,2), the first edge stops at span 2 with equal values 4 and 4.
                while (crossProduct(list[start], list[start + 1], list[span]) < crossProduct(list[start], list[start + 1], list[(span + 1)])) {
                    span = (span + 1) % size;
                }
                end = span;
                // The farthest pair for an edge is its antipodal vertex paired with one of the
                // edge's endpoints; in the square example this gives dis((2,2),(0,0)) of about
                // 2.828.
                maxD = Math.max(maxD, Math.max(dis(list[end], list[start]), dis(list[end], list[start + 1])));
                start++;
            }
        }

        return maxD;
    }
}
