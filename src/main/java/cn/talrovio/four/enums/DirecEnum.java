/*
 * Classifies where one point lies relative to another as one of nine directions, each paired with
 * a code string and a Chinese label. calcPointBDirRelativePointA compares x and y separately
 * through DoubleUtils, which rounds both sides to 8 decimals before comparing, and maps the pair
 * of outcomes to a constant; main prints the label for each direction around the origin.
 */
package cn.talrovio.four.enums;

import cn.talrovio.four.utils.DoubleUtils;
import cn.talrovio.four.v2.PrintUtils;
import cn.talrovio.four.v3.FV3Point;

/**
 * 方向枚举
 */
public enum DirecEnum {
    /**
     * Codes run from "1" to "9"; a larger y counts as up and a larger x counts as right.
     */
    UP("1","正上"),
    DOWN("2","正下"),
    LEFT("3","正左"),
    RIGHT("4","正右"),

    LEFT_UP("5","左上"),
    LEFT_DOWN("6","左下"),
    RIGHT_UP("7","右上"),
    RIGHT_DOWN("8","右下"),
    EQ("9","重叠相同")
    ;

    DirecEnum(String val, String text){
        this.val = val;
        this.text = text;
    }

    private String val;

    private String text;

    public String getVal() {
        return val;
    }

    public String getText() {
        return text;
    }

    /**
     * Sets exactly one of three flags per axis, then tests the pairs with EQ first, diagonals next
     * and straight directions last; the order does not change the result because each pair of
     * flags matches only one check. Example: a=(0,0) and b=(-1,1) give ltX and gtY, so LEFT_UP.
     */
    public static DirecEnum calcPointBDirRelativePointA(FV3Point a, FV3Point b){
        double x1 = a.getX(), y1 = a.getY();
        double x2 = b.getX(), y2 = b.getY();

        boolean gtX, eqX, ltX;
        gtX = eqX = ltX = false;
        // Both values are rounded HALF_UP to 8 decimals first, so x values 0 and 0.000000004 count
        // as equal, and a tiny sideways offset reports UP or DOWN rather than a diagonal.
        if(DoubleUtils.gt(x2, x1)){
            gtX = true;
        }else if(DoubleUtils.eq(x2, x1)){
            eqX = true;
        }else{
            ltX = true;
        }

        boolean gtY, eqY, ltY;
        gtY = eqY = ltY = false;
        if(DoubleUtils.gt(y2, y1)){
            gtY = true;
        }else if(DoubleUtils.eq(y2, y1)){
            eqY = true;
        }else{
            ltY = true;
        }

        //重合
        if(eqX && eqY){
            return EQ;
        }
        //左上
        if(ltX && gtY){
            return LEFT_UP;
        }
        //左下
        if(ltX && ltY){
            return LEFT_DOWN;
        }
        //右上
        if(gtX && gtY){
            return RIGHT_UP;
        }
        //右下
        if(gtX && ltY){
            return RIGHT_DOWN;
        }
        //正上
        if(eqX && gtY){
            return UP;
        }
        //正下
        if(eqX && ltY){
            return DOWN;
        }
        //正左
        if(eqY && ltX){
            return LEFT;
        }
        //正右
        if(eqY && gtX){
            return RIGHT;
        }

        return null;
    }

    /**
     * Demo: each test point sits one unit from the origin, and getText is called on every result.
     */
    public static void main(String[] args) {
        FV3Point a = new FV3Point(0,0);
        FV3Point aa = new FV3Point(0,0);
        FV3Point up = new FV3Point(0,1);
        FV3Point down = new FV3Point(0,-1);
        FV3Point left = new FV3Point(-1,0);
        FV3Point right = new FV3Point(1,0);
        FV3Point leftUp = new FV3Point(-1,1);
        FV3Point leftDown = new FV3Point(-1,-1);
        FV3Point rightUp = new FV3Point(1,1);
        FV3Point rightDown = new FV3Point(1,-1);

        PrintUtils.hr();

        DirecEnum upEnum =              calcPointBDirRelativePointA(a, up);
        DirecEnum downEnum =            calcPointBDirRelativePointA(a, down);
        DirecEnum leftEnum =            calcPointBDirRelativePointA(a, left);
        DirecEnum rightEnum =           calcPointBDirRelativePointA(a, right);
        DirecEnum leftUpEnum =          calcPointBDirRelativePointA(a, leftUp);
        DirecEnum leftDownEnum =        calcPointBDirRelativePointA(a, leftDown);
        DirecEnum rightUpEnum =         calcPointBDirRelativePointA(a, rightUp);
        DirecEnum rightDownEnum =       calcPointBDirRelativePointA(a, rightDown);
        DirecEnum eqEnum =              calcPointBDirRelativePointA(a, aa);

        PrintUtils.print("upEnum:", upEnum.getText());
        PrintUtils.print("downEnum:", downEnum.getText());
        PrintUtils.print("leftEnum:", leftEnum.getText());
        PrintUtils.print("rightEnum:", rightEnum.getText());
        PrintUtils.print("leftUpEnum:", leftUpEnum.getText());
        PrintUtils.print("leftDownEnum:", leftDownEnum.getText());
        PrintUtils.print("rightUpEnum:", rightUpEnum.getText());
        PrintUtils.print("rightDownEnum:", rightDownEnum.getText());
        PrintUtils.print("eqEnum:", eqEnum.getText());

        PrintUtils.hr();
    }

}
