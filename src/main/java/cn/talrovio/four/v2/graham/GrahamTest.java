/*
 * Runs the Graham hull on eight sample points, four on the axes at distance 2 from the origin and
 * four at distance 1 inside them, and prints the list that calcConvexHull returns between two rule
 * lines.
 */
package cn.talrovio.four.v2.graham;

import cn.talrovio.four.v2.FV2Point;

import java.util.LinkedList;

public class GrahamTest {
    public static void main(String[] args) {
        testCalcConvexHull();
    }

    private static void testCalcConvexHull(){
        LinkedList<FV2Point> points = new LinkedList<>();

        points.add(new FV2Point(2,0));
        points.add(new FV2Point(0,2));
        points.add(new FV2Point(0,-2));
        points.add(new FV2Point(-2,0));

        points.add(new FV2Point(1,0));
        points.add(new FV2Point(0,1));
        points.add(new FV2Point(0,-1));
        points.add(new FV2Point(-1,0));

        System.out.println("---------------");
        System.out.println(GrahamUtils.calcConvexHull(points));
        System.out.println("---------------");
    }
}
