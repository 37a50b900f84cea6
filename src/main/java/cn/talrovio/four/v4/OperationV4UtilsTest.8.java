package cn.talrovio.four.v4;

import cn.talrovio.four.v3.FV3Point;

import java.util.LinkedList;

/*
 * Helpers that build fixed lists of test points, some small and some combined
 * from the other data sets.
 */
public class OperationV4UtilsTest {

    private static LinkedList<FV3Point> testData7() {
        LinkedList<FV3Point> lineData = new LinkedList<>();
        lineData.add(new FV3Point(114.498047,35.536092));
        lineData.add(new FV3Point(114.497988,35.527524));
        return lineData;
    }

    /**
     * The sets are appended in order 1 to 5, and each keeps its own point order. The last point of
     * one set runs straight into the first point of the next.
     */
    private static LinkedList<FV3Point> testDataAll() {
        LinkedList<FV3Point> lineData = new LinkedList<>();
        lineData.addAll(testData1());
        lineData.addAll(testData2());
        lineData.addAll(testData3());
        lineData.addAll(testData4());
        lineData.addAll(testData5());
        return lineData;
    }

    private static LinkedList<FV3Point> testDataSmall() {
        LinkedList<FV3Point> lineData = new LinkedList<>();
        // The first point is listed twice on purpose, so consumers see a zero-length step at the
        // start.
        lineData.add(new FV3Point(113.5245,34.8080));
        lineData.add(new FV3Point(113.5245,34.8080));
        // The points along this edge share the second coordinate. The edge closes back at its
        // first point, so the outer rectangle ends where it began.
        lineData.add(new FV3Point(113.5247,34.8080));
        lineData.add(new FV3Point(113.5249,34.8080));
        lineData.add(new FV3Point(113.5251,34.8080));
        lineData.add(new FV3Point(113.5253,34.8080));
        lineData.add(new FV3Point(113.52547,34.8080));
        lineData.add(new FV3Point(113.52547,34.80864));
        lineData.add(new FV3Point(113.5245,34.80864));
        lineData.add(new FV3Point(113.5245,34.8080));
        // Inner rings begin here. Each ring moves every edge in by 0.000022, e.g. 113.525448 to
        // 113.525426, so the span shrinks by 0.000044 per ring.
        lineData.add(new FV3Point(113.524522,34.808022));
        lineData.add(new FV3Point(113.525448,34.808022));
        lineData.add(new FV3Point(113.525448,34.808618));
        lineData.add(new FV3Point(113.524522,34.808618));
        lineData.add(new FV3Point(113.524522,34.808022));
        lineData.add(new FV3Point(113.525426,34.808044));
        lineData.add(new FV3Point(113.525426,34.808596));
        lineData.add(new FV3Point(113.524544,34.808596));
        lineData.add(new FV3Point(113.524544,34.808044));
        lineData.add(new FV3Point(113.525404,34.808066));
        lineData.add(new FV3Point(113.525404,34.808574));
        lineData.add(new FV3Point(113.524566,34.808574));
        lineData.add(new FV3Point(113.524566,34.808066));
        lineData.add(new FV3Point(113.525382,34.808088));
        lineData.add(new FV3Point(113.525382,34.808552));
        lineData.add(new FV3Point(113.524588,34.808552));
        lineData.add(new FV3Point(113.524588,34.808088));
        lineData.add(new FV3Point(113.52536,34.80811));
        lineData.add(new FV3Point(113.52536,34.80853));
        lineData.add(new FV3Point(113.52461,34.80853));
        lineData.add(new FV3Point(113.52461,34.80811));
        lineData.add(new FV3Point(113.525338,34.808132));
        lineData.add(new FV3Point(113.525338,34.808508));
        lineData.add(new FV3Point(113.524632,34.808508));
        lineData.add(new FV3Point(113.524632,34.808132));
        lineData.add(new FV3Point(113.525316,34.808154));
        lineData.add(new FV3Point(113.525316,34.808486));
        lineData.add(new FV3Point(113.524654,34.808486));
        lineData.add(new FV3Point(113.524654,34.808154));
        lineData.add(new FV3Point(113.525294,34.808176));
        lineData.add(new FV3Point(113.525294,34.808464));
        lineData.add(new FV3Point(113.524676,34.808464));
        lineData.add(new FV3Point(113.524676,34.808176));
        lineData.add(new FV3Point(113.525272,34.808198));
        lineData.add(new FV3Point(113.525272,34.808442));
        lineData.add(new FV3Point(113.524698,34.808442));
        lineData.add(new FV3Point(113.524698,34.808198));
        lineData.add(new FV3Point(113.52525,34.80822));
        lineData.add(new FV3Point(113.52525,34.80842));
        lineData.add(new FV3Point(113.52472,34.80842));
        lineData.add(new FV3Point(113.52472,34.80822));
        lineData.add(new FV3Point(113.525228,34.808242));
        lineData.add(new FV3Point(113.525228,34.808398));
        lineData.add(new FV3Point(113.524742,34.808398));
        lineData.add(new FV3Point(113.524742,34.808242));
        lineData.add(new FV3Point(113.525206,34.808264));
        lineData.add(new FV3Point(113.525206,34.808376));
        lineData.add(new FV3Point(113.524764,34.808376));
        lineData.add(new FV3Point(113.524764,34.808264));
        lineData.add(new FV3Point(113.525184,34.808286));
        lineData.add(new FV3Point(113.525184,34.808354));
        lineData.add(new FV3Point(113.524786,34.808354));
        lineData.add(new FV3Point(113.524786,34.808286));
        lineData.add(new FV3Point(113.525162,34.808308));
        lineData.add(new FV3Point(113.525162,34.808332));
        lineData.add(new FV3Point(113.524808,34.808332));
        lineData.add(new FV3Point(113.524808,34.808308));
        // Here the second coordinate crosses over (34.80833 then 34.80831), because the 0.000596
        // span runs out after about 13.5 rings. This last ring therefore runs the opposite way
        // from the others.
        lineData.add(new FV3Point(113.52514,34.80833));
        lineData.add(new FV3Point(113.52514,34.80831));
        lineData.add(new FV3Point(113.52483,34.80831));
        lineData.add(new FV3Point(113.52483,34.80833));
        return lineData;
    }

    private static LinkedList<FV3Point> testDataTMP1() {
        LinkedList<FV3Point> lineData = new LinkedList<>();
        // The opening point is duplicated, then a single jump of about 0.057 in the first
        // coordinate follows.
        lineData.add(new FV3Point(113.642041,34.801808));
        lineData.add(new FV3Point(113.642041,34.801808));
        lineData.add(new FV3Point(113.698933,34.775389));
        // The same point repeats eight times. The points before and after it are equal to each
        // other and differ from it by only 0.000002 and 0.000003.
        lineData.add(new FV3Point(113.698935,34.775386));
        lineData.add(new FV3Point(113.698935,34.775386));
        lineData.add(new FV3Point(113.698935,34.775386));
        lineData.add(new FV3Point(113.698935,34.775386));
        lineData.add(new FV3Point(113.698935,34.775386));
        lineData.add(new FV3Point(113.698935,34.775386));
        lineData.add(new FV3Point(113.698935,34.775386));
        lineData.add(new FV3Point(113.698935,34.775386));
        lineData.add(new FV3Point(113.698933,34.775389));
        return lineData;
    }

}
