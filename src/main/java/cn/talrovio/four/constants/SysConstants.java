/*
 * Scale factors that convert coordinate values into meters and square meters.
 */
package cn.talrovio.four.constants;

public class SysConstants {
    //经纬度面积换算平方米比例
    public static final double GPS_AREA = 9101160000.085981D;
    //经纬度换算米比例
    public static final int GPS_TO_MI = 100000;
}
