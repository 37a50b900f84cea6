/*
 * Mutable longitude and latitude pair. toTuples returns a new two-element array in x, y order, and
 * toString serializes the point with Hutool into the x and y JSON keys shown below.
 */
package cn.talrovio.four.v2;

import cn.hutool.json.JSONUtil;

/**
 * 二维点：x 经度，y 纬度
 */
public class FV2Point {

    private double x;

    private double y;

    public FV2Point() {
    }

    public FV2Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    /**
     * 转为 python 元组形式 [x,y]，见 PythonUtils.listToTuples
     */
    public double[] toTuples() {
        return new double[]{x, y};
    }

    /**
     * 如 {"x":2,"y":0}，演示程序打印点列用
     */
    @Override
    public String toString() {
        return JSONUtil.toJsonStr(this);
    }
}
