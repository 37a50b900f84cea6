/*
 * Computes a polygon's area from its vertex list with the shoelace formula, scales it by XISHU and
 * then CHA_SUPER_MAP, and returns it as a decimal string rounded half-up to seven places; calcArea
 * passes the list to the private summing helper.
 */
package cn.talrovio.four.v1;

import java.math.BigDecimal;
import java.util.LinkedList;

public class HgLatitudeCalcUtils {

    /** 赛地图 - 1.181575028883405 - (赛地图面积 和 图形面积的 比例) */
    private static final double CHA_SUPER_MAP = 1.181575028883405;

    /**
     *  指定纬度 扩展到 赛地图纬度的系数
     */
    private static final double XISHU = 9.101160000085981E09;


    public static String calcArea(LinkedList<Point> pList) {

        double area = calcAreaWithMulEdge(pList);

        area = area * XISHU * CHA_SUPER_MAP;
        return new BigDecimal(area).setScale(7, BigDecimal.ROUND_HALF_UP)
                .toString();
    }

    /**
     * 高斯公式求几何的面积
     */
    private static double calcAreaWithMulEdge(LinkedList<Point> pList) {
        int i, j, size = pList.size();
        double area = 0;
        double area1 = 0;
        for (i = 0; i < size; i++) {
            j = i + 1;
            // The last vertex pairs with the first, so the ring need not be closed; a unit square
            // (0,0),(1,0),(1,1),(0,1) gives sums 2 and 0, so the area is 1, and an empty list
            // gives 0.
            area += pList.get(i).X * (j < size ? pList.get(j) : pList.get(0)).Y;
            area1 += pList.get(i).Y * (j < size ? pList.get(j) : pList.get(0)).X;
        }
        area = Math.abs(area - area1) / 2;
        return area;
    }
}
