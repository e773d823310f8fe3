// Stand-in data for the AMap search SDK's reverse geocoder: a few places (GCJ-02) with district, a road and a POI each.
package com.amap.api.services.geocoder;

import java.util.Arrays;
import java.util.List;

/**
 * The reverse geocoder answers from this table: the nearest place within {@link #CITY_RANGE}
 * metres gives the address; its road and its POI are listed when within the query's radius.
 * Coordinates are approximate GCJ-02.
 */
public final class PlaceTable {
    public static final double CITY_RANGE = 50000;
    private static final double EARTH_RADIUS = 6378137.0;
    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

    public static final class Place {
        public final String province;
        public final String city;
        public final String district;
        public final String township;
        public final double latitude;
        public final double longitude;
        public final String roadName;
        public final double roadLatitude;
        public final double roadLongitude;
        public final String poiId;
        public final String poiTitle;
        public final String poiSnippet;
        public final double poiLatitude;
        public final double poiLongitude;

        Place(String province, String city, String district, String township, double latitude, double longitude,
              String roadName, double roadLatitude, double roadLongitude,
              String poiId, String poiTitle, String poiSnippet, double poiLatitude, double poiLongitude) {
            this.province = province;
            this.city = city;
            this.district = district;
            this.township = township;
            this.latitude = latitude;
            this.longitude = longitude;
            this.roadName = roadName;
            this.roadLatitude = roadLatitude;
            this.roadLongitude = roadLongitude;
            this.poiId = poiId;
            this.poiTitle = poiTitle;
            this.poiSnippet = poiSnippet;
            this.poiLatitude = poiLatitude;
            this.poiLongitude = poiLongitude;
        }

        // As the service writes it: province, city (unless the same), district, township.
        public String formatAddress() {
            return province + (city.equals(province) ? "" : city) + district + township;
        }
    }

    private static final List<Place> PLACES = Arrays.asList(
            new Place("北京市", "北京市", "东城区", "东华门街道", 39.908823, 116.397470,
                    "东长安街", 39.907560, 116.400800,
                    "B000A60DA1", "天安门", "东长安街", 39.908823, 116.397470),
            new Place("上海市", "上海市", "黄浦区", "南京东路街道", 31.230416, 121.473701,
                    "西藏中路", 31.231200, 121.476500,
                    "B00155L3CN", "人民广场", "人民大道", 31.231930, 121.475070),
            new Place("广东省", "广州市", "越秀区", "北京街道", 23.129112, 113.264385,
                    "中山五路", 23.127200, 113.265500,
                    "B00140TIGQ", "人民公园", "中山六路", 23.129800, 113.264400),
            new Place("广东省", "深圳市", "福田区", "莲花街道", 22.543099, 114.057868,
                    "福中三路", 22.544600, 114.057500,
                    "B02F37T6JT", "深圳市民中心", "福中三路", 22.543200, 114.058000),
            new Place("浙江省", "杭州市", "拱墅区", "武林街道", 30.272400, 120.163500,
                    "延安路", 30.270500, 120.164200,
                    "B023B0A1H7", "武林广场", "环城北路", 30.272400, 120.163500));

    private PlaceTable() {
    }

    public static List<Place> places() {
        return PLACES;
    }

    // The nearest place within CITY_RANGE metres, or null.
    public static Place nearest(double latitude, double longitude) {
        Place best = null;
        double bestDistance = CITY_RANGE;
        for (Place place : PLACES) {
            double d = distance(latitude, longitude, place.latitude, place.longitude);
            if (d <= bestDistance) {
                best = place;
                bestDistance = d;
            }
        }
        return best;
    }

    // Great-circle (haversine) metres.
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dLat = p2 - p1;
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    // Compass word for the initial bearing from (lat1, lng1) to (lat2, lng2).
    static String direction(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dLng = Math.toRadians(lng2 - lng1);
        double y = Math.sin(dLng) * Math.cos(p2);
        double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dLng);
        double bearing = (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
        return DIRECTIONS[(int) Math.round(bearing / 45) % 8];
    }
}
