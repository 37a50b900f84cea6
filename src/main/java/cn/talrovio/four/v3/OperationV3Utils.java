/*
 * Computes the area of an outline given as a point list with JTS geometry. Each coordinate reaches
 * JTS multiplied by B through createPoint. calcAreaWithCheZaiV1 first strips near-neighbour points
 * from the caller's list in place, then adds half of a line-buffer area to the triangulated
 * outline area. calcAreaWithCheZaiV2 requires a closed outline and returns the area of the union
 * of buffer and outline, by inclusion–exclusion. validate and its helpers repair invalid polygons
 * through Polygonizer, and inner and boundary test a point against a vertex list.
 */
package cn.talrovio.four.v3;

import cn.talrovio.four.v2.FV2Point;
import cn.talrovio.four.v2.FormatUtils;
import cn.talrovio.four.v2.Operation;
import cn.talrovio.four.v2.OperationUtils;
import cn.hutool.core.collection.CollUtil;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.operation.polygonize.Polygonizer;
import com.vividsolutions.jts.triangulate.ConformingDelaunayTriangulationBuilder;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * 利用 jts 工具计算的点面积
 *
 * 面积公式：多边形面积 + 线缓冲区面积/2
 * 车载补采概述：
 * 不规则两侧延伸面积
 */
public class OperationV3Utils extends OperationUtils{

    /**
     * 放大倍数
     */
    private static final int B = 100000;

    /**
     * C(i) 点的邻近点的最小距离
     */
    protected static final double MIN_DISTANCE_Polygon = 0.3605551283987969;

    private static final double RATIO = 0.097617205;
    private static final Operation operation = new Operation();

    /**
     * @param buffer     线缓冲宽度
     * @param inputPList 入参，点集合
     *
     * 第一步：过滤相邻的近点
     * 第二步：查看点集合的个数，如果 < 3 个点集合，直接返回套内面积 S=0
     * 第三步：Geometry.buffer() 方法生成线的缓冲区面积。
     * 第四步：点集合生成面 Geometry, Geometry.area()
     * 第五步：线缓冲区面积/2 + 多边形面积
     * 第六步：返回
     */
    public static double calcAreaWithCheZaiV1(final LinkedList<FV2Point> inputPList, double buffer) {
        /**
         * 套内面积
         */
        double result = 0;

        FormatUtils.hr();
        FormatUtils.print("入参节点:", inputPList);
        FormatUtils.print("附近节点过滤前-入参节点:", inputPList.size());
        // Mutates inputPList itself, so the caller's list loses the filtered points.
        checkAndRemove(inputPList);
        FormatUtils.print("附近节点过滤后-入参节点:", inputPList.size());

        /**
         * 第二步
         */
        if (inputPList == null || !(inputPList.size() >= 3)) {
            FormatUtils.print("节点少于3，面积返回：0");
            FormatUtils.hr();
            return result;
        }

        /**
         * 第三步
         */
        Geometry lineBuffer = buildLineBuffers(inputPList, Math.abs(buffer));
        if (lineBuffer == null) {
            hr();
            print("线缓冲区创建失败，请将数据一并反馈给技术老师，排查问题");
            hr();
            return result;
        }

        /**
         * 第四步
         */
        Geometry polygon = OperationV3Utils.buildPolygon(inputPList);
        if (polygon == null) {
            hr();
            print("创建面区域失败，请将数据一并反馈给技术老师，排查问题");
            hr();
            return result;
        }

        double polygonArea = polygon.getArea();

        /**
         * 第五步
         */
        result = polygonArea + lineBuffer.getArea() / 2;

        /**
         * 第六步：返回
         */
        FormatUtils.print("多边形面积-A:", polygonArea);
        FormatUtils.print("线缓冲面积:", lineBuffer.getArea());
        FormatUtils.print("线缓冲面积/2-B:", lineBuffer.getArea() / 2);
        FormatUtils.print("最终面积-A+B:", result);
        return result;
    }

    /**
     * 过滤近点
     *
     * @param inputPList
     */
    protected static void checkAndRemove(LinkedList<FV2Point> inputPList) {
        if (CollUtil.isEmpty(inputPList)) {
            return;
        }
        if (!(inputPList.size() >= 2)) {
            return;
        }

        // Pairs run from (0,1) to (size-1, size), so the loop bound is the last pair's first
        // index.
        int size = inputPList.size() - 1;
        LinkedList<FV2Point> removeList = new LinkedList();
        for (int i = 0; i < size; i++) {

            /**
             * 第一个点的计算距离
             */
            FV2Point start = inputPList.get(i);
            FV2Point end = inputPList.get(i + 1);
            LineString line = OperationV3Utils.createLineString(start, end);
            // A null segment counts as length 0 and is therefore always treated as too close.
            double distanceStart = line == null ? 0.0 : line.getLength();

            /**
             * 过滤方案：两点的距离不大于 C(i) 的点都过滤
             */
            if (distanceStart <= MIN_DISTANCE_Polygon) {
                /**
                 * 即将过滤的点
                 */
                FV2Point delete = inputPList.get(i + 1);
                // A closed outline keeps its closing point; its near neighbour goes instead.
                if (i + 1 == size && delete.getX() == inputPList.getFirst().getX()
                        && delete.getY() == inputPList.getFirst().getY()) {
                    delete = start;
                }

                /**
                 * 最终过滤
                 */
                removeList.add(delete);
                // Only the first close pair of a pass is handled; the recursive call below rescans
                // the shortened list for the next one.
                break;
            }

        }

        if (CollUtil.isNotEmpty(removeList)) {
            // removeAll drops every element that equals delete, not only the one at i + 1.
            inputPList.removeAll(removeList);
            // removeAll always removes at least the element it was given, so the list shrinks on
            // each pass and the recursion ends once no adjacent pair is within
            // MIN_DISTANCE_Polygon or fewer than two points remain.
            checkAndRemove(inputPList);
        }
    }

    /**
     * @param inputPList
     * @param buffer
     *
     * 第一步：校验首尾点一致
     * 第二步：查看点集合的个数，如果 < 3 个点集合，直接返回套内面积 S=0
     * 第三步：Geometry.buffer() 方法生成线的缓冲区面积。
     * 第四步：点集合生成面 Geometry, Geometry.area()
     * 第五步：线缓冲面积 + 多边形面积 - 重叠面积
     */
    public static double calcAreaWithCheZaiV2(final LinkedList<FV3Point> inputPList, double buffer) {
        System.out.println("--------------------");
        System.out.println("节点集合： " + inputPList);
        System.out.println("节点集合.个数： " + inputPList.size());
        /**
         * 第二步
         */
        if (inputPList == null || !(inputPList.size() >= 3)) {
            System.out.println("-----------------");
            System.out.println("calcExtensionArea(),error,errMsg:集合长度需大于3");
            System.out.println("-----------------");
            return 0;
        }
        final FV3Point lon0 = inputPList.get(0);
        final FV3Point lon1 = inputPList.get(inputPList.size() - 1);
        // A closed outline must repeat its first point exactly at the end; eq compares the
        // coordinates with ==.
        if (!lon0.eq(lon1)) {
            System.out.println("-----------------");
            System.out.println("calcExtensionArea(),error,errMsg:第一个点需要与最后一个点保持一致");
            System.out.println("-----------------");
            return 0;
        }

        // Negative widths are treated as their magnitude, so -2 and 2 give the same buffer.
        buffer = Math.abs(buffer);

        /**
         * 第三步
         */
        Geometry lineBuffer = buildLineBuffers(v3ToV2(inputPList), buffer);
        if (lineBuffer == null) {
            hr();
            print("线缓冲区创建失败，请将数据一并反馈给技术老师，排查问题");
            hr();
            return 0;
        }

        /**
         * 第四步
         */
        // Returns null, and the method returns 0 here, when the triangulation yields nothing.
        Geometry polygon = OperationV3Utils.buildPolygon(inputPList);
        if (polygon == null) {
            hr();
            print("创建面区域失败，请将数据一并反馈给技术老师，排查问题");
            hr();
            return 0;
        }

        Geometry intersection = lineBuffer.intersection(polygon);
        // Inclusion–exclusion gives the area of the union of buffer and outline; for example,
        // buffer 4, polygon 10 and overlap 1 give 13.
        final double area = lineBuffer.getArea() + polygon.getArea() - intersection.getArea();

        /**
         * 第五步：返回
         */
        FormatUtils.print("多边形面积-A:", polygon.getArea());
        FormatUtils.print("线缓冲面积-B:", lineBuffer.getArea());
        FormatUtils.print("重叠面积-C:", intersection.getArea());
        FormatUtils.print("最终面积-A+B-C:", area);
        return area;
    }

    protected static final void hr(){
        System.out.println("-----------------");
    }

    protected static final void print(String name){
        System.out.println(name);
    }

    /**
     * 创建图形
     */
    protected static LineString buildLine(final LinkedList<FV3Point> aList) {
        LinkedList<Coordinate> aLonList = new LinkedList();
        for (int i = 0; i < aList.size(); i++) {
            final FV3Point tempPoint = aList.get(i);
            aLonList.add(createPoint(tempPoint.getX(), tempPoint.getY()));
        }
        // Points keep their list order, and each coordinate is multiplied by B on the way in.
        return createLine(aLonList);
    }

    protected static Coordinate createPoint(double aLon, double aLat) {
        // Every geometry built from points passes through here, so all of them share the same
        // scale factor B.
        return operation.point(aLon * B, aLat * B);
    }

    protected static LineString createLine(LinkedList<Coordinate> pList) {
        return operation.createLine(pList);
    }

    protected static Geometry buildLineBuffers(LineString line, double aBuffer) {
        // Passes the line's WKT text (JTS toString) to buildGeo and buffers the resulting geometry
        // by aBuffer.
        return buildGeo(line.toString()).buffer(aBuffer);
    }

    /**
     * 校验多边形：有效则规范化，无效则通过 Polygonizer 重建
     */
    public static Geometry validate(Geometry geom) {
        Geometry result = geom;

        if(geom instanceof Polygon) {
            if(geom.isValid()) {
                // normalize rewrites the given geometry in place, and that same object is returned
                // rather than a copy.
                geom.normalize();
                return geom;
            }

            Polygonizer polygonizer = new Polygonizer();
            addPolygon((Polygon)geom, polygonizer);
            // Polygonizer builds faces from the rings' linework, so a ring that crosses itself
            // becomes the separate areas that it encloses.
            return toPolygonGeometry(polygonizer.getPolygons(), geom.getFactory());
        }
        else if(geom instanceof MultiPolygon) {
            if(geom.isValid()) {
                geom.normalize();
                return geom;
            }
            Polygonizer polygonizer = new Polygonizer();

            // Each part is assumed to be a Polygon; the cast throws ClassCastException otherwise.
            for(int i=geom.getNumGeometries() - 1; i>=0; --i) {
                addPolygon((Polygon) geom.getGeometryN(i), polygonizer);
            }
            return toPolygonGeometry(polygonizer.getPolygons(), geom.getFactory());
        }

        // Geometries that are not polygonal are returned unchanged.
        return result;
    }

    static void addPolygon(Polygon poly, Polygonizer polygonizer) {
        addLineString(poly.getExteriorRing(), polygonizer);
        for(int i=poly.getNumInteriorRing() - 1; i>=0; --i){
            addLineString(poly.getInteriorRingN(i), polygonizer);
        }
    }

    static void addLineString(LineString line, Polygonizer polygonizer) {
        if(line instanceof LinearRing) {
            // A LinearRing is copied into a plain LineString over the same coordinates before the
            // union.
            line = line.getFactory().createLineString(line.getCoordinateSequence());
        }
        // Union with a point on the line nodes it at its self-crossings; Polygonizer only forms
        // faces from noded edges.
        polygonizer.add(line.union(line.getFactory().createPoint(line.getCoordinateN(0))));
    }

    static Geometry toPolygonGeometry(Collection<Polygon> polygons, GeometryFactory factory) {
        switch (polygons.size()) {
            case 0:
                // Returns null when no face was formed; buildPolygon then falls back to the
                // untrimmed triangulation.
                return null;
            case 1:
                return polygons.iterator().next();
        }

        return factory.createMultiPolygon(polygons.toArray(new Polygon[polygons.size()]));
    }

    /**
     * @param inputPList
     */
    protected static Geometry buildPolygon(final LinkedList<? extends FV2Point> inputPList) {
        final int size = inputPList.size();
        final Coordinate toList[] = new Coordinate[size];
        for (int i = 0; i < size; i++) {
            final FV2Point tempPoint = inputPList.get(i);
            toList[i] = createPoint(tempPoint.getX(), tempPoint.getY());
        }

        GeometryFactory geometryFactory = new GeometryFactory();
        Polygon polygon = geometryFactory.createPolygon(geometryFactory.createLinearRing(toList), null);

        /**
         * 不规则多边形
         * 最后一步：面积的三角化
         *
         * 1、三角测量
         */
        ConformingDelaunayTriangulationBuilder dtb = new ConformingDelaunayTriangulationBuilder();
        dtb.setSites(polygon);
        Geometry aGeom = dtb.getTriangles(geometryFactory).buffer(0);
        // Only the part inside the outline counts, so a concave outline is not filled out to its
        // hull. A self-crossing outline counts as the faces it encloses.
        Geometry outline = validate(polygon);
        return outline == null ? aGeom : aGeom.intersection(outline.buffer(0));
    }

    /**
     * Builds new FV2Point objects holding only x and y, in the same order; the input list is not
     * changed.
     */
    public static LinkedList<FV2Point> v3ToV2(LinkedList<FV3Point> heads) {
        LinkedList<FV2Point> result = new LinkedList();
        heads.forEach(head -> {
            FV2Point node = new FV2Point();
            node.setX(head.getX());
            node.setY(head.getY());
            result.add(node);
        });
        return result;
    }

    /**
     * The reverse of v3ToV2: new FV3Point objects with the same x and y, in order.
     */
    public static LinkedList<FV3Point> v2ToV3(LinkedList<FV2Point> heads) {
        LinkedList<FV3Point> result = new LinkedList();
        heads.forEach(head -> {
            FV3Point node = new FV3Point();
            node.setX(head.getX());
            node.setY(head.getY());
            result.add(node);
        });
        return result;
    }

    /**
     * 不规则多边形求内点
     *
     * 原理：射线法：从此点向右画一条射线，射线与多边形交点数为奇数个则在多边形内，反之则在多边形外
     * <p>
     * 任一节点垂直线上是否存在多边形的边
     *
     * @param polygon 多边形点
     * @param p       指定点
     */
    public static <T extends FV2Point> boolean inner(List<T> polygon, T p) {
        // Edges run from each vertex to the next, wrapping from the last vertex to the first with
        // the modulo; a repeated closing point makes a zero-length edge that the equal-y check
        // skips.
        int count = 0;
        for (int i = 0; i < polygon.size(); i++) {
            FV2Point p1 = polygon.get(i);
            FV2Point p2 = polygon.get((i + 1) % polygon.size());

            if (p1.getY() == p2.getY())
                continue;
            // An edge spans its lower end but not its upper one, so a vertex level with p counts
            // once where the outline passes it and not at all where it turns.
            if (p.getY() < (p1.getY() < p2.getY() ? p1.getY() : p2.getY())
                    || p.getY() >= (p1.getY() > p2.getY() ? p1.getY() : p2.getY())) {
                continue;
            }
            // Takes the edge's x at height p.y and counts it only when it lies strictly to the
            // right of p. For the square (0,0),(2,0),(2,2),(0,2) and p = (1,1), only the edge at x
            // = 2 counts, so the count is 1 and p is inside; p = (2,1) gets 0 and is reported
            // outside.
            if ((p.getY() - p1.getY()) * (p2.getX() - p1.getX()) / (p2.getY() - p1.getY()) + p1.getX() > p.getX()) {
                count++;
            }
        }
        return count % 2 == 1;
    }

    /**
     * 判断点在多边形边界上
     *
     * @param polygon 多边形点
     * @param p       指定点
     */
    public static <T extends FV2Point> boolean boundary(List<T> polygon, T p) {
        // Unlike inner, the y range here includes both ends, so vertices and the tops of edges are
        // tested too.
        for (int i = 0; i < polygon.size(); i++) {
            FV2Point p1 = polygon.get(i);
            FV2Point p2 = polygon.get((i + 1) % polygon.size());
            if (p.getY() < (p1.getY() < p2.getY() ? p1.getY() : p2.getY())
                    || p.getY() > (p1.getY() > p2.getY() ? p1.getY() : p2.getY())) {
                continue;
            }
            if (p1.getY() == p2.getY()) {
                double border_min = p1.getX() < p2.getX() ? p1.getX() : p2.getX();
                double border_max = p1.getX() > p2.getX() ? p1.getX() : p2.getX();
                // Horizontal edges are handled apart from the others, because the interpolation
                // below would divide by zero.
                if (p.getY() == p1.getY() && p.getX() >= border_min && p.getX() <= border_max) {
                    return true;
                }
            } else {
                // Uses exact == on the interpolated x, so the point must lie on the edge without
                // rounding error.
                if ((p.getY() - p1.getY()) * (p2.getX() - p1.getX()) / (p2.getY() - p1.getY()) + p1.getX() == p.getX()) {
                    return true;
                }
            }
        }
        // Points on no edge, including any point when the list is empty, return false.
        return false;
    }

}
