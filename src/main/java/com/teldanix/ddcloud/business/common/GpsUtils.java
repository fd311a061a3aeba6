package com.teldanix.ddcloud.business.common;

/**
 * 坐标系转换：百度地图使用 bd09 坐标，高德地图使用 GCJ-02（国测局）坐标。
 */
public class GpsUtils {

    /**
     * π·3000/180, the constant used by the bd09 conversion below.
     */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * bd09 坐标转为 GCJ-02 坐标
     *
     * @return 下标 0 为纬度，下标 1 为经度
     */
    public static double[] bd09_To_Gcj02(double bdLat, double bdLon) {
        double x = bdLon - 0.0065;
        double y = bdLat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        double lon = z * Math.cos(theta);
        double lat = z * Math.sin(theta);
        // The return order matches the argument order, latitude then longitude.
        return new double[]{lat, lon};
    }
}
