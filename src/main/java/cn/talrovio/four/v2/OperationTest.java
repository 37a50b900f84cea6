/*
 * Manual test harness whose main runs only the convex-hull check. The hull check passes a 2 x 2
 * square plus its centre to GrahamUtils, prints the hull, closes it and prints its shoelace area.
 * The two private buffer-area tests exist alongside it but are not called.
 */
package cn.talrovio.four.v2;

import cn.talrovio.four.v2.graham.GrahamUtils;

import java.util.LinkedList;

public class OperationTest {

    public static void main(String[] args) {

        // 测试 计算凸包
        testCalcConvexHull();
    }

    private static void testCalcBuffersArea() {

        LinkedList<FV2Point> pList = new LinkedList<FV2Point>();
        pList.add(new FV2Point(113.71411, 34.72812));
        pList.add(new FV2Point(113.71411, 34.72813));

        // After scaling by B, the two points lie about 1 unit apart. A flat-ended buffer of radius
        // 1 is then a 1 x 2 rectangle with area 2, and multiplying by W_C_B prints about 1.8958.
        double area = OperationUtils.calcLineBuffersArea(pList, 1);

        System.out.println("---------");
        System.out.println("area:"+area);
        System.out.println("---------");
    }

    private static void testCalcAreaWithDelDup() {

        LinkedList<FV2Point> pList = new LinkedList<FV2Point>();
        pList.add(new FV2Point(113.71411, 34.72812));
        pList.add(new FV2Point(113.71411, 34.72813));

        pList.add(new FV2Point(113.71412, 34.72813));
        pList.add(new FV2Point(113.71413, 34.72813));
        pList.add(new FV2Point(113.71413, 34.72812));
        pList.add(new FV2Point(113.71411, 34.72812));
        // Buffering yields one polygon that covers the whole path, so segments retraced by these
        // points fall inside area that is already covered instead of adding to it.
        pList.add(new FV2Point(113.71413, 34.72812));   //重复，是否会有影响
        pList.add(new FV2Point(113.71413, 34.72813));   //重复，是否会有影响

        double area = OperationUtils.calcLineBuffersArea(pList, 1);

        System.out.println("---------");
        System.out.println("area:"+area);
        System.out.println("---------");
    }

    private static void testCalcConvexHull() {

        LinkedList<FV2Point> pList = new LinkedList<FV2Point>();

        pList.add(new FV2Point(0, 0));
        pList.add(new FV2Point(0, 2));
        pList.add(new FV2Point(2, 2));
        pList.add(new FV2Point(2, 0));
        pList.add(new FV2Point(1, 1));   // 忽略这个点

        LinkedList<FV2Point> convexHull = GrahamUtils.calcConvexHull(pList);


        System.out.println("---------");
        System.out.println(convexHull);

        // 使用 高斯公式的 多边形面积代码 求其 面积
        convexHull.add(convexHull.get(0));
        // Closing the ring adds a zero-length edge, so the sum is unchanged. The area 4 is
        // multiplied by GPS_AREA.
        System.out.println(OperationUtils.calcAreaWithGS(convexHull));

        System.out.println("---------");
    }
}
