/*
 * Adds exact coordinate equality, JSON text output and a relative-position copy to FV2Point.
 */
package cn.talrovio.four.v3;

import cn.talrovio.four.utils.DoubleUtils;
import cn.talrovio.four.v2.FV2Point;
import cn.hutool.json.JSONUtil;

public class FV3Point extends FV2Point {

    public FV3Point() {
    }

    public FV3Point(double x, double y) {
        super(x,y);
    }

    /**
     * Compares with exact ==, so coordinates that differ only by rounding count as different.
     */
    public boolean eq(FV3Point p2){
        if(super.getX() != p2.getX()){
            return false;
        }
        return super.getY() == p2.getY();
    }

    @Override
    public String toString() {
        return JSONUtil.toJsonStr(this);
    }

    /**
     * Returns a new point offset by center, with each coordinate passed through
     * DoubleUtils.format; this point is left unchanged.
     */
    public FV3Point refreshWithRelative(FV3Point center){
        double x = DoubleUtils.format(super.getX() - center.getX());
        double y = DoubleUtils.format(super.getY() - center.getY());

        return new FV3Point(x,y);
    }

}
