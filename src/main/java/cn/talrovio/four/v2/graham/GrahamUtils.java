/*
 * Computes a convex hull with a Graham scan. calcConvexHull copies the list into an array, moves
 * the lowest (then leftmost) point to index 0 and sorts every point by angle around it. graham
 * then pushes and pops hull points on the static array ch, with num as the stack's top index.
 * Because ch and num are static, each call overwrites the previous result; calcConvexHull
 * allocates ch before graham runs and reads it straight afterwards.
 */
package cn.talrovio.four.v2.graham;

import cn.talrovio.four.v2.FV2Point;
import cn.hutool.core.collection.CollectionUtil;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;

/**
 * 利用 Graham 算法计算凸包
 */
public class GrahamUtils {

    /**
     * 凸包上的点
     */
    protected static FV2Point ch[];
    /**
     * 凸包上的点的个数
     */
    protected static int num;

    /**
     * p 是所有点的坐标，按相对最低点 minp 的极角排序
     *
     * @see GrahamUtils#calcConvexHull(LinkedList)
     */
    protected static void sort(FV2Point[] p, FV2Point minp) {
        // Angles come from atan2 of each point's offset from minp, scaled by one positive
        // constant, which leaves their order unchanged. With minp the lowest point they fall in
        // [0, 180], and minp itself gives atan2(0, 0) = 0. Points with equal angle are ordered by
        // x alone, not by distance, and Arrays.sort on objects is stable, so points with equal x
        // keep their array order.
        Arrays.sort(p, new Comparator<FV2Point>() {
            @Override
            public int compare(FV2Point p1, FV2Point p2) {
                double theta1 = 0.0, theta2 = 0.0;

                if (Math.atan2((p1.getY() - minp.getY()), (p1.getX() - minp.getX())) * 57.29577951308232 != Math.atan2((p2.getY() - minp.getY()), (p2.getX() - minp.getX())) * 57.29577951308232) {
                    theta1 = Math.atan2((p1.getY() - minp.getY()), (p1.getX() - minp.getX())) * 57.29577951308232;
                    theta2 = Math.atan2((p2.getY() - minp.getY()), (p2.getX() - minp.getX())) * 57.29577951308232;
                } else {
                    theta1 = p1.getX();
                    theta2 = p2.getX();
                }
                return Double.compare(theta1, theta2);
            }
        });
    }

    /**
     * Cross product of (p1 - p0) and (p2 - p0): positive when p1, p2, p0 turn counterclockwise and
     * zero when they are collinear. For example, p1 = (0,0), p2 = (1,0), p0 = (1,1) gives 1, a
     * left turn.
     */
    protected static double mul(FV2Point p1, FV2Point p2, FV2Point p0) {
        return (p1.getX() * p2.getY() + p0.getX() * p1.getY() + p2.getX() * p0.getY() - p0.getX() * p2.getY() - p2.getX() * p1.getY() - p1.getX() * p0.getY());
    }

    protected static void graham(FV2Point[] pp) {

        int i;

        if (pp.length < 2) {
            return;
        }

        // 0-> 最矮且最左方的点 1-> 其他逆时针排序点
        ch[0] = pp[0];
        // pp[0] is the lowest point and the first in sorted order; pp[1] seeds the stack, so num =
        // 1 means two points are held.
        ch[1] = pp[1];
        num = 1;

        for (i = 2; i < pp.length; i++) {

            // 出栈：不再构成凸包的点
            while (mul(ch[num - 1], ch[num], pp[i]) < 0.0) {
                num--;
            }
            // num rises by at most one for each i, so the top index never passes pp.length - 1 and
            // fits in ch, which calcConvexHull sizes to the input.
            ch[++num] = pp[i];
        }
    }

    /**
     * 计算凸包
     */
    public static LinkedList<FV2Point> calcConvexHull(final LinkedList<FV2Point> pList) {
        if (CollectionUtil.isEmpty(pList)) {
            return pList;
        }

        // Lists with fewer than two points come back as the same list object, not as a closed
        // ring.
        if (!(pList.size() >= 2)) {
            return pList;
        }

        int temp;

        int size = pList.size();
        FV2Point p[] = new FV2Point[size];
        for (int i = 0; i < size; i++) {
            p[i] = pList.get(i);
        }

        FV2Point minp = new FV2Point();
        // Start values for the minimum search; any point whose y is below them replaces them.
        minp.setX(1061109567);
        minp.setY(1061109567);


        int i = 0;
        int k = 0;
        // 找出最矮且最左方的点
        for (i = 0; i < size; i++) {
            if ((p[i].getY() < minp.getY()) || ((p[i].getY() == minp.getY()) && (p[i].getX() < minp.getX()))) {
                minp.setX(p[i].getX());
                minp.setY(p[i].getY());
                k = i;
            }
        }

        // Copies into p leave pList itself unchanged; only the array order changes here.
        FV2Point t = p[k];
        p[k] = p[0];
        p[0] = t;

        sort(p, minp);

        ch = new FV2Point[size];

        // 计算凸包
        graham(p);

        // num held the top index, so adding one turns it into the number of hull points.
        num++;

        LinkedList<FV2Point> resultList = new LinkedList();
        for (temp = 0; temp < num; temp++) {
            resultList.add(ch[temp]);
        }
        // Repeats the first hull point at the end so that the result is a closed ring.
        resultList.add(resultList.get(0));

        return resultList;
    }

}
