// Part of the Baidu search SDK stand-in: the district outline table behind DistrictSearch (no such class in the SDK).
package com.baidu.mapapi.search.district;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A few provinces and cities, each outlined by one rectangle around its approximate extent
 * (south, west, north, east in degrees). Names match exactly or without a trailing 省/市.
 */
final class DistrictTable {
    private static final Object[][] DISTRICTS = {
            {"北京市", 39.44, 115.42, 41.06, 117.51},
            {"天津市", 38.56, 116.70, 40.25, 118.06},
            {"上海市", 30.68, 120.86, 31.87, 122.00},
            {"重庆市", 28.16, 105.29, 32.20, 110.19},
            {"广东省", 20.22, 109.66, 25.52, 117.31},
            {"广州市", 22.56, 112.95, 23.93, 114.05},
            {"深圳市", 22.44, 113.75, 22.86, 114.62},
            {"浙江省", 27.04, 118.02, 31.18, 122.95},
            {"杭州市", 29.19, 118.34, 30.57, 120.72},
            {"江苏省", 30.76, 116.36, 35.12, 121.97},
            {"南京市", 31.23, 118.37, 32.62, 119.23},
            {"辽宁省", 38.72, 118.85, 43.49, 125.78},
            {"沈阳市", 41.20, 122.42, 43.04, 123.81},
            {"鞍山市", 40.45, 122.17, 41.57, 123.68},
    };

    private DistrictTable() {
    }

    // The district's rings, or null when the name is not in the table.
    static List<List<LatLng>> outline(String name) {
        if (name == null) {
            return null;
        }
        String wanted = bare(name.trim());
        for (Object[] row : DISTRICTS) {
            if (bare((String) row[0]).equals(wanted)) {
                double south = (Double) row[1];
                double west = (Double) row[2];
                double north = (Double) row[3];
                double east = (Double) row[4];
                List<LatLng> ring = new ArrayList<>();
                ring.add(new LatLng(south, west));
                ring.add(new LatLng(south, east));
                ring.add(new LatLng(north, east));
                ring.add(new LatLng(north, west));
                List<List<LatLng>> rings = new ArrayList<>();
                rings.add(Collections.unmodifiableList(ring));
                return rings;
            }
        }
        return null;
    }

    private static String bare(String name) {
        if (name.length() > 1 && (name.endsWith("省") || name.endsWith("市"))) {
            return name.substring(0, name.length() - 1);
        }
        return name;
    }
}
