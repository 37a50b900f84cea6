/*
 * Computes the area and travel distance of a spreading run from a sequence of track points, mostly
 * by buffering the track line on each side and taking the buffer's area. calcBackUpArea first
 * drops reversing segments whose buffer overlaps the previous segment's buffer by more than 80%.
 * To do this it calls splitLine, removeBackUp and checkBackUp in that order. The incremental
 * variants V4, V5 and V6 keep running totals and point lists in static fields that outlive each
 * call and are shared by every caller, so the matching cleanCache method must be called before a
 * new track starts. gpsToTen and splitVal convert the fractional part of a coordinate value.
 */
package cn.talrovio.four.v4;

import cn.talrovio.four.timer.RunTimer;
import cn.talrovio.four.utils.EsriGeometryUtils;
import cn.talrovio.four.v2.FV2Point;
import cn.talrovio.four.v2.FormatUtils;
import cn.talrovio.four.v2.OperationUtils;
import cn.talrovio.four.v2.PrintUtils;
import cn.talrovio.four.v3.FV3Point;
import cn.talrovio.four.v3.OperationV3Utils;
import cn.hutool.core.collection.CollUtil;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedList;

/**
 * @explain: 计算：撒料面积，撒料行程、撒料亩数
 * <p>
 * 场景一：基于线 做buffer 求面积
 * 算法说明：倒车（与上一段缓冲区重叠超过80%） 不作为计算主体
 */
public class OperationV4Utils extends OperationV3Utils {

    /**
     * 倒车阀值：缓冲区交集面积占比
     */
    private static final double BACK_UP_RATIO = 0.8;

    /**
     * Decimal places and rounding mode that gpsToTen uses when it rounds its result.
     */
    protected static final int DEFAULT_SCALE = 8;
    protected static final RoundingMode DEFAULT_MODE = RoundingMode.HALF_UP;

    /**
     * 拆分线
     *
     * @param mainPointList
     * @return : java.util.LinkedList<java.util.LinkedList>
     */
    protected static LinkedList<LinkedList> splitLine(LinkedList<FV3Point> mainPointList) {

        // Holds one entry per adjacent pair of points, so n points give n-1 two-point segments.
        // With fewer than two points the loop never runs and the list stays empty. The segments
        // hold the same point objects as the input, and removeBackUp relies on this when it
        // removes them from the list.
        LinkedList<LinkedList> lineList = new LinkedList<>();

        for (int i = 0; i < mainPointList.size() - 1; i++) {
            LinkedList<FV3Point> line = new LinkedList<>();
            FV3Point start = mainPointList.get(i);
            FV3Point end = mainPointList.get(i + 1);

            line.add(start);
            line.add(end);

            lineList.add(line);
        }

        return lineList;
    }

    /**
     * 计算面积
     *
     * @param mainPointList
     * @param length
     * @return : double
     */
    public static double calcBackUpArea(LinkedList<FV3Point> mainPointList, double length) {
        hr();
        System.out.println("计算倒车，入参： mainPointList: " + mainPointList);
        // Works on a copy, so the caller's list keeps its reversing points. Null input, or a list
        // with fewer than two points, returns 0.0.
        if (mainPointList != null && mainPointList.size() >= 2) {
            // 复制集合（注意：不能直接操作mainPointList，这是引用）
            LinkedList<FV3Point> list = new LinkedList<>();
            list.addAll(mainPointList);

            // 倒车计算核心操作
            System.out.println("删除倒车点前，点集合：" + list.size());
            removeBackUp(list, length);
            System.out.println("删除倒车点后，点集合：" + list.size());

            // FV3Point -> FV2Point
            LinkedList<FV2Point> new2DList = new LinkedList<>();
            list.forEach(v3Point -> {
                new2DList.add(new FV2Point(v3Point.getX(), v3Point.getY()));
            });

            double calcAreaWithChezai = calcAreaWithCheZaiV1(new2DList, length);
            System.out.println("面积计算: " + calcAreaWithChezai);

            hr();
            return calcAreaWithChezai;
        }

        System.out.println("节点数，，，至少为2");
        return 0.0;
    }

    /**
     * 去除倒车点
     *
     * @param list   由于做移除操作，这里传递的是FV3Point集合的引用
     * @param length
     * @return : void
     */
    protected static void removeBackUp(LinkedList<FV3Point> list, double length) {

        // Example: points A, B, C, D give segments AB, BC and CD. If BC's buffer overlaps AB's by
        // more than 80%, B and C are removed, leaving A and D, and the check restarts on the new
        // segments.
        LinkedList<LinkedList> lineList = splitLine(list);

        for (int i = 0; i < lineList.size() - 1; i++) {
            LinkedList lineV1 = lineList.get(i);
            LinkedList lineV2 = lineList.get(i + 1);
            boolean checkBackUp = checkBackUp(lineV1, lineV2, length);

            if (checkBackUp) {
                // Points are removed by equality, at their first matching occurrence, so the start
                // of the second segment goes too, even though it is also the end of the first
                // segment.
                list.remove(lineV2.get(0));// 先移除
                list.remove(lineV2.get(1));// 后移除

                // The recursion ends because each hit shrinks the list; once no pair qualifies,
                // the loop finishes without recursing.
                removeBackUp(list, length);// 删除点后整个集合的线信息都会改变，要重新判断
                break;
            }
        }
    }

    /**
     * 检测倒车
     *
     * @param sublinesV1
     * @param sublinesV2
     * @param length
     * @return : boolean
     */
    protected static boolean checkBackUp(LinkedList sublinesV1, LinkedList sublinesV2, double length) {

        // Both segments are buffered by the same distance, so the two areas are comparable.
        Geometry bufferV1 = buildLineBuffers(sublinesV1, length);
        Geometry bufferV2 = buildLineBuffers(sublinesV2, length);

        // 交集面积
        double areaIntersects = bufferV1.intersection(bufferV2).getArea();
        double areaV2 = bufferV2.getArea();// 分母不能为0！！！
        // Guards the division below; a zero or negative area counts as not reversing.
        if (areaV2 <= 0) {
            return false;
        }

        // Example: a second-buffer area of 10 with an intersection of 9 gives 0.9, which is above
        // 0.8, so the segment counts as reversing. An intersection of 8 gives exactly 0.8, which
        // does not.
        double backUpRatio = areaIntersects / areaV2;

        // V2是否属于倒车
        return backUpRatio > BACK_UP_RATIO;
    }

    public static double gpsToTen(double gps_a) {

        // Only the fractional digits are used and the integer part is dropped. Example: 116.5
        // gives 0.5, then 0.5 / 60 * 100 = 0.8333..., which rounds HALF_UP to 8 places as
        // 0.83333333.
        double val = splitVal(gps_a, true);// 小数
        BigDecimal fen = new BigDecimal(val / 60 * 100);

        return fen.setScale(DEFAULT_SCALE, DEFAULT_MODE).doubleValue();
    }

    /**
     * @param mainPointList
     * @param length
     * @return : double
     */
    public static double calcAreaWithDrawV1(LinkedList<FV3Point> mainPointList, double length) {

        // Null, empty and one-point lists skip all work and return 0.0.
        boolean isAvailable = (!CollUtil.isEmpty(mainPointList) && mainPointList.size() >= 2);
        double totalLength = 0.0;
        if (isAvailable) {

            // Exactly two points form a single segment, so its length times the width is returned
            // directly, with no crossing count and no trailing separator.
            if (mainPointList.size() < 3) {
                LinkedList pointV2List = v3ToV2(mainPointList);

                LineString line = createLineString(pointV2List);
                return line.getLength() * length;

            } else {
                // 根据点 动态创建LinkString
                LinkedList<LinkedList> lineList = splitLine(mainPointList);

                LinkedList<LineString> lineStringList = new LinkedList<LineString>();
                for (LinkedList itemPointList : lineList) {
                    // A segment that cannot be built is logged and skipped, so it adds nothing to
                    // the length and takes no part in the crossing count.
                    try {
                        lineStringList.add(createLineString(itemPointList));
                    } catch (Exception exception) {
                        PrintUtils.print("[error]创建线失败,itemPointList:", itemPointList);
                        PrintUtils.print("[error]创建线失败,errMsg:", exception.getMessage(), exception);
                    }
                }

                // 计算总路程
                for (LineString lineString : lineStringList) {
                    totalLength += lineString.getLength();
                }

                // 计算交点个数
                int backUpTotal = 0;
                for (int i = 0; i < lineStringList.size() - 1; i++) {
                    LineString line1 = lineStringList.get(i);
                    for (int j = i + 1; j < lineStringList.size(); j++) {
                        // Adjacent segments share an endpoint and would always intersect, so only
                        // pairs at least two apart are tested. With four segments, the pairs
                        // checked are (0,2), (0,3) and (1,3).
                        if (j - i > 1) {

                            // 只判断间隔大于一的线段

                            LineString lineJ = lineStringList.get(j);
                            if (line1.intersects(buildGeo(lineJ.toString()))) {
                                backUpTotal++;
                            }
                        }
                    }
                }

                PrintUtils.print("总节点数：", mainPointList.size());
                PrintUtils.print("总长度：", totalLength, "[米]");
                PrintUtils.print("总交点个数：", backUpTotal);
                // Each crossing lowers the length by one unit before the length is multiplied by
                // the width.
                totalLength = totalLength - backUpTotal;
                PrintUtils.print("有效长度：", totalLength, "[米]");

                // 面积计算
                totalLength = totalLength * length;

                PrintUtils.print("车宽：", length, "[米]");
                PrintUtils.print("面积：", totalLength, "[平方米]");

            }
            PrintUtils.hr();
        }

        return totalLength;
    }


    /// ================================================================================
    ///
    /// calcAreaWithDrawV2
    ///

    /**
     * @param pointList
     * @param width
     * @return : double
     */
    public static double calcAreaWithDrawV2(LinkedList<FV2Point> pointList, double width) {

        // A null list returns 0.0 before any logging or timing.
        if (pointList == null) {
            return 0.0;
        }

        PrintUtils.hr();
        RunTimer timer = RunTimer.newInstance();

        // 过滤
        checkAndRemove(pointList);
        // The filter is given the caller's list itself rather than a copy, and the size printed is
        // taken after filtering.
        FormatUtils.print("附近节点过滤前-入参节点:", pointList.size());

        // A line needs at least two points, so a list that filtering leaves shorter than that
        // yields 0.0.
        if (pointList != null && pointList.size() >= 2) {

            // LinkedList 动态构建线
            createLineString(pointList);

            // 计算面积.(注意。总长度为中心线，因此定义buffer 的宽度为车宽的一半)
            Geometry geometry = buildLineBuffers(pointList, width / 2);

            // The buffer distance is half the width on each side of the centreline, so a width of
            // 4 gives a buffer of 2 and a strip 4 wide.
            double area = geometry.getArea();

            timer.printRunTime();

            PrintUtils.print("calcAreaWithDrawV2(),画图法计算面积---finished");

            PrintUtils.hr();

            return area;
        }

        return 0.0;
    }


    /// ================================================================================
    ///
    /// calcAreaWithDrawV3
    ///


    /**
     * 弊端：参数差异，如：FV3Point类
     *
     * @param pointList
     * @param width
     * @return : double
     */
    @Deprecated
    public static double calcAreaWithDrawV3(LinkedList<FV3Point> pointList, double width) {
        // Null or one-point input returns 0.0 before any logging. Otherwise the area comes from
        // EsriGeometryUtils, with half the width as the buffer distance.
        if (pointList == null || pointList.size() < 2) {
            return 0.0;
        }

        PrintUtils.hr();

        PrintUtils.print("calcAreaWithDrawV3(),画图法计算面积---begin");
        RunTimer runTimer = RunTimer.newInstance();

        // 注意。总长度为中心线，因此定义buffer 的宽度为车宽的一半
        double area = EsriGeometryUtils.calcAreaWithLineBuffer(pointList, width / 2);

        runTimer.printRunTime();
        PrintUtils.print("calcAreaWithDrawV3(),画图法计算面积---finished");

        PrintUtils.hr();

        return area;

    }


    /// ================================================================================
    ///
    /// calcAreaWithDrawV4
    ///

    /**
     * 分页数据处理：提高计算效率；
     * 具体以pageSize控制面积、行程的计算，例如：一次性计算参与计算的节点点数小于pageSize则，计算行程、面积后将其缓存起来，多次计算时在使用；
     * 当大于pageSize时，则计算行程、面积后，抛弃已经计算的节点，供下次使用；
     * 注意：多次调用，需要清缓存：例如GPS通信中断时。。。
     */
    private static final int DRAW_V4_SPLIT_LENGTH = 1000;
    /**
     * The page number and cached totals persist across calls until cleanCacheWithDrawV4 resets
     * them.
     */
    private static double DRAW_V4_LAST_TRIP = 0.0;// 上次行程，下次计算作为初始值
    private static double DRAW_V4_LAST_AREA = 0.0;
    private static int DRAW_V4_PAGE_NO = 0;// 新页从0开始

    /**
     * V5's own point buffer, filled with one point per call and trimmed once it passes 1000
     * points.
     */
    private static final LinkedList<FV2Point> DRAW_V5_DATA_LIST = new LinkedList<>();
    private static double DRAW_V5_LAST_TRIP = 0.0;
    private static double DRAW_V5_LAST_AREA = 0.0;

    /**
     * V6's point buffer grows with every call and is emptied only by cleanCacheWithDrawV6.
     */
    private static final LinkedList<FV2Point> DRAW_V6_DATA_LIST = new LinkedList<>();
    private static double DRAW_V6_LAST_TRIP = 0.0;
    private static double DRAW_V6_LAST_AREA = 0.0;

    /**
     * 分页计算面积：从当前页的起点（含上一页最后一个点）开始计算，再与上一页缓存的行程、面积累加
     */
    public static double calcAreaWithDrawV4(LinkedList<FV2Point> pointList, double width) {

        if (CollUtil.isEmpty(pointList)) {
            return 0.0;
        }

        PrintUtils.hr();
        RunTimer timer = RunTimer.newInstance();

        // 过滤
        checkAndRemove(pointList);
        FormatUtils.print("附近节点过滤前-入参节点:", pointList.size());

        if (pointList.size() < 2) {
            return 0.0;
        }

        // split
        int page = DRAW_V4_PAGE_NO * DRAW_V4_SPLIT_LENGTH;
        // The page start is the page number times 1000, so page 2 starts at index 2000. The caller
        // therefore passes the whole track on every call, since indices count from its head.
        if (page < 0) {
            page = 0;
        }

        LinkedList<FV2Point> pageList = new LinkedList<>();
        // Copies from the page start to the end of the list; the index-based get walks the linked
        // list for each point.
        for (int i = page, len = pointList.size(); i < len; i++) {
            pageList.add(pointList.get(i));
        }
        int pageSize = pageList.size();
        PrintUtils.print("pageNo：", DRAW_V4_PAGE_NO);
        PrintUtils.print("参与计算：", pageSize);

        timer.printRunTime();

        // Returns {trip, area} for this page alone; the cached totals of earlier pages are added
        // next.
        double[] doubles = toCalcAreaWithDrawV4(pageList, width / 2);

        timer.printRunTime();

        // 累加
        double trip = DRAW_V4_LAST_TRIP + doubles[0];
        double area = DRAW_V4_LAST_AREA + doubles[1];

        // 超过分页长度：缓存结果并翻页
        if (pageSize > DRAW_V4_SPLIT_LENGTH) {
            DRAW_V4_PAGE_NO++;
            DRAW_V4_LAST_TRIP = trip;
            DRAW_V4_LAST_AREA = area;
            OperationUtils.refreshOperation();
        }

        timer.printRunTime();

        PrintUtils.print("calcAreaWithDrawV4(),画图法计算面积---finished");

        PrintUtils.hr();

        return area;
    }

    /**
     * 画区域计算面积：行程  （注意：FV3Point类只使用了x\y, 与FV2Point一样）
     */
    public static double calcAreaWithDrawV5(FV2Point currPoint, double width) {

        if (currPoint == null) {
            // A null point leaves the buffer untouched and just reports the cached area.
            return DRAW_V5_LAST_AREA;
        }

        LinkedList<FV2Point> list = DRAW_V5_DATA_LIST;
        list.add(currPoint);

        PrintUtils.hr();
        RunTimer timer = RunTimer.newInstance();

        // 过滤
        checkAndRemove(list);
        FormatUtils.print("附近节点过滤前-入参节点:", list.size());

        // This is the size after filtering; with fewer than two points the cached area is
        // returned.
        int pageSize = list.size();
        if (pageSize < 2) {
            return DRAW_V5_LAST_AREA;
        }
        PrintUtils.print("参与计算：", pageSize);

        timer.printRunTime();

        double[] doubles = toCalcAreaWithDrawV4(list, width / 2);

        timer.printRunTime();

        // 累加
        double trip = DRAW_V5_LAST_TRIP + doubles[0];
        double area = DRAW_V5_LAST_AREA + doubles[1];

        // 超过分页长度：缓存结果
        if (pageSize > DRAW_V4_SPLIT_LENGTH) {
            DRAW_V5_LAST_TRIP = trip;
            DRAW_V5_LAST_AREA = area;

            // 避免重复计算，只保留最后一个样本
            FV2Point last = list.get(pageSize - 1);
            list.clear();
            list.add(last);
        }

        timer.printRunTime();

        PrintUtils.print("calcAreaWithDrawV5(),行程：", trip);

        PrintUtils.print("calcAreaWithDrawV5(),画图法计算面积---finished");

        PrintUtils.hr();

        return area;
    }

    /**
     * 累加模式（逐步放大）计算面积：行程、面积（注意：FV3Point类只使用了x\y, 与FV2Point一样）
     */
    public static double calcAreaWithDrawV6(FV2Point currPoint, double width) {

        if (currPoint == null) {
            return DRAW_V6_LAST_AREA;
        }

        LinkedList<FV2Point> list = DRAW_V6_DATA_LIST;
        list.add(currPoint);

        PrintUtils.hr();
        RunTimer timer = RunTimer.newInstance();

        // 过滤
        checkAndRemove(list);
        FormatUtils.print("附近节点过滤前-入参节点:", list.size());

        int pageSize = list.size();
        if (pageSize < 2) {
            return DRAW_V6_LAST_AREA;
        }

        // 行程
        LineString lineString = createLineString(list);
        // The length is recomputed from the whole list on every call, and the result is this
        // length times the full width rather than a buffered area.
        double lineLength = lineString.getLength();
        timer.printRunTime();
        PrintUtils.print("calcAreaWithDrawV6(),行程：", lineLength);

        PrintUtils.print("calcAreaWithDrawV6(),画图法计算面积---finished");

        PrintUtils.hr();

        return lineLength * width;
    }

    /**
     * 清缓存工作
     */
    public static void cleanCacheWithDrawV4() {
        // This is a chained assignment: the int 0 goes into the page number and is widened to 0.0
        // for the two doubles.
        DRAW_V4_LAST_TRIP = DRAW_V4_LAST_AREA = DRAW_V4_PAGE_NO = BigDecimal.ZERO.intValue();
    }

    public static void cleanCacheWithDrawV5() {
        // Also empties the point buffer, so the next track starts with no carried-over point.
        DRAW_V5_LAST_TRIP = DRAW_V5_LAST_AREA = BigDecimal.ZERO.intValue();
        DRAW_V5_DATA_LIST.clear();
    }

    public static void cleanCacheWithDrawV6() {
        DRAW_V6_LAST_TRIP = DRAW_V6_LAST_AREA = BigDecimal.ZERO.intValue();
        DRAW_V6_DATA_LIST.clear();
    }

    /**
     * 行程、面积
     *
     * @param pointList
     * @param lengthHalf
     * @return
     */
    private static double[] toCalcAreaWithDrawV4(LinkedList<FV2Point> pointList, double lengthHalf) {

        // LinkedList 动态构建线
        LineString lineString = createLineString(pointList);

        // 零距离计算路程
        double trip = lineString.getLength();

        // 计算面积.(注意。总长度为中心线，因此定义buffer 的宽度为车宽的一半)
        Geometry geometry = buildLineBuffersV2(pointList, lengthHalf);

        double area = geometry.getArea();

        // Index 0 holds the line length and index 1 the buffer area; callers read them by
        // position.
        return new double[]{trip, area};
    }


    private static double splitVal(double val, boolean isFraction) {

        // Splits the decimal string form of the value at the point and divides the chosen digits
        // by 10 to the power of their count. Example: 116.25 with isFraction true gives 25 / 100 =
        // 0.25, and with false gives 116 / 1000 = 0.116.
        String str_val = String.valueOf(val);
        String[] val_split = str_val.split("\\.");

        String digits = "";
        if (isFraction) {
            digits =  val_split[1];
        } else {
            digits =  val_split[0];
        }

        long num = 1;
        // Builds 10 to the power of the digit count; three digits give 1000.
        for (int i = digits.length(); i > 0; i--) {
            num *= 10;
        }

        return Double.parseDouble(digits) / num;
    }

}
