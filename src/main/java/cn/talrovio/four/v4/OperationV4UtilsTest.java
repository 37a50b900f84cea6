package cn.talrovio.four.v4;

import cn.talrovio.four.v2.PrintUtils;
import cn.talrovio.four.v3.FV3Point;
import cn.talrovio.four.v3.OperationV3Utils;

import java.util.LinkedList;

public class OperationV4UtilsTest {


	public static void main(String[] args) {


		testCalcWithDraw();


	}


	private static void testCheZaiV1(){
		double areaV4 = OperationV3Utils.calcAreaWithCheZaiV1(OperationV3Utils.v3ToV2(testData()), 1);
		PrintUtils.hr();
		PrintUtils.print("area:", areaV4);
		PrintUtils.hr();
	}


	private static void testCalcBackUpArea(){
		LinkedList<FV3Point> points = new LinkedList<>();
		points.add(new FV3Point(113.71411, 34.72812));
		points.add(new FV3Point(113.71411, 34.72813));
		points.add(new FV3Point(113.71412, 34.72813));
		points.add(new FV3Point(113.71411, 34.72813));
		double area = OperationV4Utils.calcBackUpArea(points, 1);
		System.out.println("-------------");
		System.out.println(area);
		System.out.println("-------------");
	}

	private static void testCalcWithDraw(){

		LinkedList<FV3Point> pointsCache = new LinkedList<>();
		LinkedList<FV3Point> points2 = testData6();
		// V5 and V6 receive only the newest point on each call, so their caches must start empty
		// or earlier points would be counted again.
		OperationV4Utils.cleanCacheWithDrawV4();
		OperationV4Utils.cleanCacheWithDrawV5();
		OperationV4Utils.cleanCacheWithDrawV6();
		for(FV3Point p:points2){
			pointsCache.add(p);
			// V2 and V4 get the whole growing list each step, so their results serve as the
			// baseline for the single-point versions.
			double areaV2 = OperationV4Utils.calcAreaWithDrawV2(OperationV4Utils.v3ToV2(pointsCache), 4);
			double areaV4 = OperationV4Utils.calcAreaWithDrawV4(OperationV4Utils.v3ToV2(pointsCache), 4);
			double areaV5 = OperationV4Utils.calcAreaWithDrawV5(p, 4);
			double areaV6 = OperationV4Utils.calcAreaWithDrawV6(p, 4);
			PrintUtils.print("main.areaV2:", areaV2);
			PrintUtils.print("main.areaV4:", areaV4);
			PrintUtils.print("main.areaV5:", areaV5);
			PrintUtils.print("main.areaV6:", areaV6);
			// Double division: a zero area gives NaN or Infinity here, not an exception.
			PrintUtils.print("误差V4-V2:", (areaV4 - areaV2) / areaV4);
			PrintUtils.print("误差V5-V2:", (areaV5 - areaV2) / areaV5);
			PrintUtils.print("误差V6-V2:", (areaV6 - areaV2) / areaV6);
			PrintUtils.hr();
		}
		PrintUtils.print("main.finished.......");
		PrintUtils.hr();
	}



}
