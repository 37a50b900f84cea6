package cn.talrovio.four.v4;

import cn.talrovio.four.utils.EsriGeometryUtils;
import cn.talrovio.four.v2.FV2Point;
import cn.talrovio.four.v3.FV3Point;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.LinkedList;

import static org.junit.Assert.assertEquals;

/**
 * OperationV4Utils. u(x, y) is the point whose coordinates become x and y after the B = 100000
 * scaling; the draw versions V1, V4, V5 and V6 scale once more by K (DISTANCE_WUCHA_BI).
 */
public class OperationV4UtilsDrawTest {

    private static final double K = 1.112847505893887;

    private static FV3Point u(double x, double y) {
        return new FV3Point(x / 100000, y / 100000);
    }

    @SafeVarargs
    private static <T> LinkedList<T> list(T... points) {
        return new LinkedList<>(Arrays.asList(points));
    }

    private static LinkedList<FV2Point> v2(FV2Point... points) {
        return new LinkedList<>(Arrays.asList(points));
    }

    @Before
    public void cleanCaches() {
        OperationV4Utils.cleanCacheWithDrawV4();
        OperationV4Utils.cleanCacheWithDrawV5();
        OperationV4Utils.cleanCacheWithDrawV6();
    }

    @Test
    public void calcBackUpAreaDropsAReversedSegment() {
        // (10,0) -> (5,0) runs back over (0,0) -> (10,0): both its points go, leaving the 10 x 5
        // ring, whose V1 area is 50 + 57.5 / 2 (see OperationV3UtilsTest)
        LinkedList<FV3Point> track = list(u(0, 0), u(10, 0), u(5, 0), u(10, 0), u(10, 5), u(0, 5), u(0, 0));
        assertEquals(78.75, OperationV4Utils.calcBackUpArea(track, 1), 1e-6);
        assertEquals(7, track.size());
        assertEquals(0, OperationV4Utils.calcBackUpArea(list(u(0, 0)), 1), 0);
        assertEquals(0, OperationV4Utils.calcBackUpArea(null, 1), 0);
    }

    @Test
    public void gpsToTenTurnsTheFractionDigitsFromMinutesToHundredths() {
        // 0.3 / 60 * 100
        assertEquals(0.5, OperationV4Utils.gpsToTen(120.3), 0);
        assertEquals(0, OperationV4Utils.gpsToTen(120.0), 0);
        // ten digits: 0.1234567891 / 60 * 100
        assertEquals(0.20576132, OperationV4Utils.gpsToTen(113.1234567891), 0);
    }

    @Test
    public void calcAreaWithDrawV1IsLengthTimesWidthLessOnePerCrossing() {
        assertEquals(10 * K * 2, OperationV4Utils.calcAreaWithDrawV1(list(u(0, 0), u(10, 0)), 2), 1e-9);
        // lengths 10, 5, 10; (10,5) -> (4,-3) crosses the first segment at (6.25,0)
        assertEquals((25 * K - 1) * 2, OperationV4Utils.calcAreaWithDrawV1(
                list(u(0, 0), u(10, 0), u(10, 5), u(4, -3)), 2), 1e-9);
        assertEquals(0, OperationV4Utils.calcAreaWithDrawV1(list(u(0, 0)), 2), 0);
        assertEquals(0, OperationV4Utils.calcAreaWithDrawV1(null, 2), 0);
    }

    @Test
    public void calcAreaWithDrawV2BuffersHalfTheWidthOnEachSide() {
        assertEquals(10 * 2, OperationV4Utils.calcAreaWithDrawV2(v2(u(0, 0), u(10, 0)), 2), 1e-9);
        assertEquals(0, OperationV4Utils.calcAreaWithDrawV2(v2(u(0, 0)), 2), 0);
        assertEquals(0, OperationV4Utils.calcAreaWithDrawV2(null, 2), 0);
    }

    @Test
    @SuppressWarnings("deprecation")
    public void calcAreaWithDrawV3HandsHalfTheWidthToEsri() {
        LinkedList<FV3Point> line = list(u(0, 0), u(10, 0));
        assertEquals(EsriGeometryUtils.calcAreaWithLineBuffer(line, 1), OperationV4Utils.calcAreaWithDrawV3(line, 2), 0);
        assertEquals(0, OperationV4Utils.calcAreaWithDrawV3(list(u(0, 0)), 2), 0);
    }

    @Test
    public void calcAreaWithDrawV4CachesEachFullPageUntilCleaned() {
        LinkedList<FV2Point> track = new LinkedList<>();
        for (int i = 0; i <= 1000; i++) {
            track.add(u(i, 0));
        }
        // 1001 points are over one page (1000): the 1000-unit strip is cached
        assertEquals(1000 * K * 2, OperationV4Utils.calcAreaWithDrawV4(track, 2), 1e-6);
        // the next call goes on from the last point of the cached page
        track.add(u(1001, 0));
        assertEquals(1001 * K * 2, OperationV4Utils.calcAreaWithDrawV4(track, 2), 1e-6);

        // only full pages are cached: a new track gets the 1000-unit page added until cleaned
        LinkedList<FV2Point> next = v2(u(0, 0), u(10, 0));
        assertEquals(1000 * K * 2, OperationV4Utils.calcAreaWithDrawV4(next, 2), 1e-6);
        OperationV4Utils.cleanCacheWithDrawV4();
        assertEquals(10 * K * 2, OperationV4Utils.calcAreaWithDrawV4(next, 2), 1e-9);

        assertEquals(0, OperationV4Utils.calcAreaWithDrawV4(v2(u(0, 0)), 2), 0);
        assertEquals(0, OperationV4Utils.calcAreaWithDrawV4(new LinkedList<>(), 2), 0);
    }

    @Test
    public void calcAreaWithDrawV5CollectsOnePointPerCallUntilCleaned() {
        assertEquals(0, OperationV4Utils.calcAreaWithDrawV5(u(0, 0), 2), 0);
        assertEquals(10 * K * 2, OperationV4Utils.calcAreaWithDrawV5(u(10, 0), 2), 1e-9);
        // a point 0.2 from the last one is dropped
        assertEquals(10 * K * 2, OperationV4Utils.calcAreaWithDrawV5(u(10, 0.2), 2), 1e-9);
        assertEquals(20 * K * 2, OperationV4Utils.calcAreaWithDrawV5(u(20, 0), 2), 1e-9);
        // null gives the cached pages only, none yet
        assertEquals(0, OperationV4Utils.calcAreaWithDrawV5(null, 2), 0);

        OperationV4Utils.cleanCacheWithDrawV5();
        assertEquals(0, OperationV4Utils.calcAreaWithDrawV5(u(30, 0), 2), 0);
    }

    @Test
    public void calcAreaWithDrawV6IsTheCollectedLengthTimesWidthUntilCleaned() {
        assertEquals(0, OperationV4Utils.calcAreaWithDrawV6(u(0, 0), 2), 0);
        assertEquals(10 * K * 2, OperationV4Utils.calcAreaWithDrawV6(u(10, 0), 2), 1e-9);
        assertEquals(20 * K * 2, OperationV4Utils.calcAreaWithDrawV6(u(20, 0), 2), 1e-9);
        assertEquals(0, OperationV4Utils.calcAreaWithDrawV6(null, 2), 0);

        OperationV4Utils.cleanCacheWithDrawV6();
        assertEquals(0, OperationV4Utils.calcAreaWithDrawV6(u(30, 0), 2), 0);
    }
}
