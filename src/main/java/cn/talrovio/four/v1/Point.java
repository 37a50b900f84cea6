/*
 * Mutable X/Y pair whose toString renders it as JSON through Hutool.
 */
package cn.talrovio.four.v1;

import cn.hutool.json.JSONUtil;

public class Point {
    public double X;
    public double Y;

    @Override
    public String toString() {
        return JSONUtil.toJsonStr(this);
    }
}
