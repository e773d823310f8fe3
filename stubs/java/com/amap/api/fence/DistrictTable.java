// Stand-in data for the AMap location SDK's district fences: a few provinces and cities with square-ish outlines around their real centres.
package com.amap.api.fence;

import java.util.Arrays;
import java.util.List;

public final class DistrictTable {
    public static final class District {
        public final String name;
        public final String adcode;
        public final double latitude;
        public final double longitude;
        // Half the height and half the width of the outline, in degrees.
        public final double halfLat;
        public final double halfLng;
        private final List<String> aliases;

        District(String name, String adcode, double latitude, double longitude, double halfLat, double halfLng,
                 String... aliases) {
            this.name = name;
            this.adcode = adcode;
            this.latitude = latitude;
            this.longitude = longitude;
            this.halfLat = halfLat;
            this.halfLng = halfLng;
            this.aliases = Arrays.asList(aliases);
        }

        // Eight {lat, lng} points: a square around the centre with its corners cut, not closed.
        public double[][] outline() {
            double n = latitude + halfLat;
            double s = latitude - halfLat;
            double e = longitude + halfLng;
            double w = longitude - halfLng;
            return new double[][]{
                    {n, longitude - halfLng / 2}, {n, longitude + halfLng / 2},
                    {latitude + halfLat / 2, e}, {latitude - halfLat / 2, e},
                    {s, longitude + halfLng / 2}, {s, longitude - halfLng / 2},
                    {latitude - halfLat / 2, w}, {latitude + halfLat / 2, w}};
        }

        boolean matches(String keyword) {
            if (keyword.equals(name) || keyword.equals(adcode)) {
                return true;
            }
            for (String alias : aliases) {
                if (keyword.equalsIgnoreCase(alias)) {
                    return true;
                }
            }
            return false;
        }
    }

    private static final List<District> DISTRICTS = Arrays.asList(
            new District("北京市", "110000", 40.19, 116.41, 0.75, 0.95, "北京", "Beijing", "Beijing City", "Beijing Shi"),
            new District("上海市", "310000", 31.20, 121.45, 0.45, 0.50, "上海", "Shanghai", "Shanghai City", "Shanghai Shi"),
            new District("广东省", "440000", 23.35, 113.45, 1.90, 3.00, "广东", "Guangdong", "Guangdong Province"),
            new District("广州市", "440100", 23.35, 113.45, 0.55, 0.45, "广州", "Guangzhou", "Guangzhou City"),
            new District("深圳市", "440300", 22.62, 114.10, 0.15, 0.38, "深圳", "Shenzhen", "Shenzhen City"),
            new District("浙江省", "330000", 29.15, 120.15, 1.75, 1.75, "浙江", "Zhejiang", "Zhejiang Province"),
            new District("杭州市", "330100", 29.90, 119.70, 0.55, 0.85, "杭州", "Hangzhou", "Hangzhou City"),
            new District("辽宁省", "210000", 41.30, 122.60, 2.00, 2.80, "辽宁", "Liaoning", "Liaoning Province"),
            new District("鞍山市", "210300", 40.85, 122.90, 0.55, 0.65, "鞍山", "Anshan", "Anshan City"));

    private DistrictTable() {
    }

    public static List<District> districts() {
        return DISTRICTS;
    }

    // By full name, short or English name (any case) or adcode; null when unknown.
    public static District find(String keyword) {
        if (keyword == null) {
            return null;
        }
        String key = keyword.trim();
        if (key.isEmpty()) {
            return null;
        }
        for (District district : DISTRICTS) {
            if (district.matches(key)) {
                return district;
            }
        }
        return null;
    }
}
