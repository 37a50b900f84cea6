/*
 * Detects whether three map apps are installed and hands a driving route to one of them through
 * that app's own URI scheme. Each open method takes WGS84 coordinates and converts them with
 * CoordinateUtil.transform; openBaiDuMap then converts again with marsTobaidu. A start is added
 * only when the current latitude is non-zero, the destination is always added, and an ACTION_VIEW
 * intent pinned to the app's package is started. Callers should check the matching is...Installed
 * method first, because a pinned intent with no installed target makes startActivity throw
 * ActivityNotFoundException.
 */
package com.evnedex.blegps.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.evnedex.blegps.common.App;

import java.util.Map;

public class MapUtil {

    private static final String PN_GAODE_MAP = "com.autonavi.minimap";                      //高德地图包名
    private static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";                        //百度地图包名
    private static final String PN_TENCENT_MAP = "com.tencent.map";                         //腾讯地图包名

    private static boolean isInstallPackage(String packageName) {
        // Another app's data folder can't be seen, so the package manager is asked (the manifest
        // names these packages in its queries).
        try {
            // Flags 0 asks for basic info only; reaching the next line means the package exists,
            // while NameNotFoundException means it is absent or not visible to this app.
            App.Companion.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //判断是否安装高德地图
    public static boolean isGdMapInstalled() {
        return isInstallPackage(PN_GAODE_MAP);
    }

    //判断是否安装百度地图
    public static boolean isBdMapInstalled() {
        return isInstallPackage(PN_BAIDU_MAP);
    }

    //判断是否安装腾讯地图
    public static boolean isTcMapInstalled() {
        return isInstallPackage(PN_TENCENT_MAP);
    }


    /**
     * 打开腾讯地图
     *
     * @param context   上下文
     * @param curLatGps 当前位置的纬度（需要是WGS84坐标系)
     * @param curLonGps 当前位置的经度（需要是WGS84坐标系)
     * @param curAddr   当前位置
     * @param desLatGps 目的地的纬度（需要是WGS84坐标系)
     * @param desLonGps 目的地的经度（需要是WGS84坐标系)
     * @param desAddr   目的地位置
     */
    public static void openTencentMap(Context context, double curLatGps, double curLonGps, String curAddr, double desLatGps, double desLonGps, String desAddr
    ) {
        StringBuilder uriStr = new StringBuilder();
        uriStr.append("qqmap://map/routeplan?");
        uriStr.append("type=drive");//线路类型//policy策略//referer来源
        uriStr.append("&policy=0&referer=")
                .append("demoapp");

        // A latitude of exactly 0 is taken as no current position, so from and fromcoord are left
        // out and the URI carries only the destination.
        if (curLatGps != 0) {//不为0 需要更新起点位置
            /* 转换坐标系 */
            Map<String, Double> curMap = CoordinateUtil.transform(curLatGps, curLonGps);

            // Reads the converted lat and lon entries; a missing entry would throw
            // NullPointerException here.
            double lat = Double.parseDouble(curMap.get("lat").toString());
            double lon = Double.parseDouble(curMap.get("lon").toString());

            uriStr.append("&from=")
                    .append(curAddr)
                    .append("&fromcoord=")
                    .append(lat).append(",").append(lon);
        }

        /* 转换坐标系 */
        Map<String, Double> desMap = CoordinateUtil.transform(desLatGps, desLonGps);

        // The destination is converted and appended whatever the start check decided.
        double lat = Double.parseDouble(desMap.get("lat").toString());
        double lon = Double.parseDouble(desMap.get("lon").toString());

        uriStr.append("&to=").append(desAddr)
                .append("&tocoord=").append(lat)
                .append(",").append(lon);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Pinning the package keeps other apps that handle the scheme from receiving the intent;
        // the literal equals PN_TENCENT_MAP.
        intent.setPackage("com.tencent.map");
        intent.setData(Uri.parse(uriStr.toString()));
        context.startActivity(intent);
    }


    /**
     * 打开百度地图查看位置
     *
     * @param context   上下文
     * @param curLatGps 当前位置的纬度（GPS的WGS84坐标系)
     * @param curLonGps 当前位置的经度（GPS的WGS84坐标系)
     * @param curAddr   当前位置
     * @param desLatGps 目的地的纬度（GPS的WGS84坐标系)
     * @param desLonGps 目的地的经度（GPS的WGS84坐标系)
     * @param desAddr   目的地位置
     */
    public static void openBaiDuMap(Context context, double curLatGps, double curLonGps, String curAddr, double desLatGps, double desLonGps, String desAddr) {
        /* 坐标系转换 */
        Map<String, Double> gpsMap = CoordinateUtil.transform(desLatGps, desLonGps);//先转换成国测局（高德地图的高德坐标系）

        /* 国测局再转百度地图坐标系 */
        Map<String, Double> bMap = CoordinateUtil.marsTobaidu(Double.parseDouble(gpsMap.get("lat").toString()),
                Double.parseDouble(gpsMap.get("lon").toString()));

        // The destination must pass through transform before marsTobaidu, since marsTobaidu is fed
        // transform's lat and lon rather than raw GPS values.
        double bLat = Double.parseDouble(bMap.get("lat").toString());
        double bLon = Double.parseDouble(bMap.get("lon").toString());

        StringBuilder uriString = new StringBuilder();
        // This trailing & separates mode from origin; the destination adds its own leading &.
        uriString.append("baidumap://map/direction?")
                .append("mode=driving&");//路径规划
        //起点
        if (curLatGps != 0) {//不为0 需要更新起点位置

            // The start gets the same two-step conversion as the destination, so both points end
            // up in one coordinate system.
            Map<String, Double> curGpsMap = CoordinateUtil.transform(curLatGps, curLonGps);//先转换成国测局（高德地图的高德坐标系）

            /* 国测局再转百度地图坐标系 */
            Map<String, Double> curBMap = CoordinateUtil.marsTobaidu(Double.parseDouble(curGpsMap.get("lat").toString()),
                    Double.parseDouble(curGpsMap.get("lon").toString()));

            double curLat = Double.parseDouble(curBMap.get("lat").toString());
            double curLon = Double.parseDouble(curBMap.get("lon").toString());

            // The origin value packs coordinates and name together as latlng:lat,lon|name:addr,
            // the same shape as destination.
            uriString.append("origin=")
                    .append("latlng:").append(curLat).append(",").append(curLon)
                    .append("|name:").append(curAddr);
        }
        //终点
        uriString.append("&destination=").append("latlng:").append(bLat).append(",").append(bLon)
                .append("|name:").append(desAddr);


        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The literal equals PN_BAIDU_MAP; if that package is not installed, startActivity throws
        // ActivityNotFoundException.
        intent.setPackage("com.baidu.BaiduMap");
        intent.setData(Uri.parse(uriString.toString()));
        context.startActivity(intent);
    }


    /**
     * 打开高德地图查看位置
     *
     * @param context   上下文
     * @param curLatGps 当前位置的纬度（需要是WGS84坐标系)
     * @param curLonGps 当前位置的经度（需要是WGS84坐标系)
     * @param curAddr   当前位置
     * @param desLatGps 目的地的纬度（需要是WGS84坐标系)
     * @param desLonGps 目的地的经度（需要是WGS84坐标系)
     * @param desAddr   目的地位置
     */
    public static void openGaoDeMap(Context context, double curLatGps, double curLonGps, String curAddr, double desLatGps, double desLonGps, String desAddr) {
        // Unlike the other two open methods, coordinates here go in separate parameters (slat and
        // slon, dlat and dlon) rather than one comma-joined pair, and only transform is applied.
        StringBuilder uriString = new StringBuilder();

        uriString.append("amapuri://route/plan?")
                /*--参数说明--*/
                /*sourceApplication * 第三方调用应用名称 比如(amap)。如果必要参数不全，可能会弹出提示框，询问是否支持该应用调用高德地图--*/
                .append("sourceApplication=sampleapp");

        //设置当前为起点
        if (curLatGps != 0) {
            /* 转换坐标系 */
            Map<String, Double> curMap = CoordinateUtil.transform(curLatGps, curLonGps);

            // With curLatGps 0 this block is skipped, so sname, slat and slon are all left out.
            double lat = Double.parseDouble(curMap.get("lat").toString());
            double lon = Double.parseDouble(curMap.get("lon").toString());

            uriString.append("&sname=")
                     /*sname 始发地的名称 如果有ID，需要加上ID（否则算路可能不精确）。当sname缺失或空时，表示使用现在位置作为起点*/
                    .append(curAddr)
                     /*slat 始发地的latitude，如果有id，需填写id值。当slat和slon缺失或空时，将会使用当前位置的坐标*/
                    .append("&slat=").append(lat)
                     /*slon 始发地的longitude，如果有id，需填写id值。当slat和slon缺失或空时，将会使用当前位置的坐标*/
                    .append("&slon=").append(lon);
        }
        /* 转换坐标系 */
        Map<String, Double> desMap = CoordinateUtil.transform(desLatGps, desLonGps);

        double lat = Double.parseDouble(desMap.get("lat").toString());
        double lon = Double.parseDouble(desMap.get("lon").toString());

        // Parameter order after sourceApplication is: optional sname, slat, slon, then dlat, dlon,
        // dname, dev=0 and t=0, where t=0 selects driving.
        uriString.append("&dlat=").append(lat)
                /*dlat 终点的latitude，如果有id，需填写id值。*/
                .append("&dlon=").append(lon)
                /*dlon 终点的longitude，如果有id，需填写id值。*/
                .append("&dname=").append(desAddr)
                /*dname终点的名称 如果有ID，需要加上ID（否则算路可能不精确）。*/
                .append("&dev=0")
                /*dev：起终点是否经过偏移0表示lat，lon是未经加密的坐标；1表示lat，lon是经过加密的坐标*/
                .append("&t=0");
        /*t：t = 0（驾车）= 1（公交）= 2（步行）= 3（骑行）= 4（火车）= 5（长途客运）*/

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Same literal as PN_GAODE_MAP, so only that app can receive the intent.
        intent.setPackage("com.autonavi.minimap");
        intent.setData(Uri.parse(uriString.toString()));
        context.startActivity(intent);
    }
}
