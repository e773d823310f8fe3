/*
 * Turns a server list of location records into map-ready track data. parseNetData first drops
 * records that are incomplete, zero, repeated, too slow or implausibly fast. It then sorts the
 * remaining points by type: types 1, 3, 4 and 5 become route points, type 0 goes to the jz list
 * and every other type goes to the wifi list, while allPointList keeps every remaining point. From
 * the route points it picks arrow points spaced more than 500 m apart and builds a LatLngBounds
 * for the camera, falling back to jz or wifi points when no route point remains. The getters
 * return the results of the latest parseNetData call, so it has to run before them.
 */
package obnelin.neu.zoobiionline.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.jamlu.framework.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import obnelin.neu.zoobiionline.mvp.bean.RoutePointGoogle;
import obnelin.neu.zoobiionline.proto.ProtoTwo;

/**
 * 历史记录轨迹
 */
public class TrackEntryGoogle {
    /**
     * Camera bounds from the last parse; null before the first parse and when no route, jz or wifi
     * point remains.
     */
    private LatLngBounds bounds;
    private double[] deviceWGS84;
    /**
     * The first route point, followed by each later type 1 or 4 route point lying more than 500 m
     * from the previous arrow point.
     */
    private List<RoutePointGoogle> arrowPointList;
    private List<RoutePointGoogle> routePointList;
    /**
     * Type 0 points; they shape the bounds only when no route point exists.
     */
    private List<RoutePointGoogle> jzRoutePointList;
    /**
     * Points whose type is not 0, 1, 3, 4 or 5; they shape the bounds only when neither route nor
     * jz points exist.
     */
    private List<RoutePointGoogle> wifiRoutePointList;
    /**
     * Every point that passed the record filters, in input order; route points record their index
     * here through setPosition.
     */
    private List<RoutePointGoogle> allPointList;
    /** 经纬度Top级别 */
    public static final int MinZoom = 4;
    /** 经纬度Down级别 */
    public static final int MaxZoom = 20;

    /**
     * 解析网络返回的数据
     *
     * @param trackList 后台返回的数据集合
     */
    @SuppressLint("DefaultLocale")
    public void parseNetData(List<ProtoTwo.LocationData> trackList, long dstdis) {
        // Each call starts from fresh lists. routeList is local and is only published into
        // routePointList at the end.
        jzRoutePointList = new ArrayList<>();
        wifiRoutePointList = new ArrayList<>();
        allPointList = new ArrayList<>();
        List<RoutePointGoogle> routeList = new ArrayList<>();
        for (int i = 0; i < trackList.size(); i++) {
            //判断当前定位点数据位置是否是有效点
            ProtoTwo.LocationData item = trackList.get(i);
            //过滤位置保存错误的点
            if (TextUtils.isEmpty(item.getAddr()) || TextUtils.isEmpty(item.getLat()) || TextUtils.isEmpty(item.getLon())) {
                // Records with an empty or null address, latitude or longitude are dropped before
                // parsing; a non-numeric coordinate would still make parseDouble throw out of the
                // method.
                continue;
            }
            double lat = Double.parseDouble(item.getLat());
            double lng = Double.parseDouble(item.getLon());
            //经纬度为0的点属于废点，不参与计算
            if (lat == 0 || lng == 0){
                continue;
            }
            int type = item.getType().getNumber();
            String speed = item.getGpsSpeed();
            //过滤重复点
            if (i > 0) {
                // The repeat checks compare with trackList.get(i - 1), the raw previous record,
                // even when that record was itself dropped. The first record skips all of these
                // checks.
                long lastLocLatLngTime = Utils.convertLong(Utils.chinaTimeZoneToLocal(trackList.get(i - 1).getTime()));
                //点时间重复
                if (lastLocLatLngTime == Utils.convertLong(Utils.chinaTimeZoneToLocal(item.getTime()))) {
                    continue;
                }
                String lastLat = trackList.get(i - 1).getLat();
                String lastLng = trackList.get(i - 1).getLon();
                // A position counts as repeated only when the type matches too, so two records of
                // different types at the same coordinates are both kept.
                boolean isType = trackList.get(i - 1).getType().getNumber() == trackList.get(i).getType().getNumber();
                //点位置重复
                if (lastLat != null && lastLng != null && isType && lastLat.equals(trackList.get(i).getLat()) && lastLng.equals(trackList.get(i).getLon())) {
                    continue;
                }

                //过滤速度小于2的点
                if (type == 1) {
                    if (TextUtils.isEmpty(speed)) {
                        continue;
                    } else {
                        // A type 1 point with no speed, or with a speed below 2.0, is dropped. For
                        // example, "1.5" is skipped and "2.0" is kept. A non-numeric speed throws
                        // here.
                        if (Float.parseFloat(speed) < 2.0f) {
                            continue;
                        }
                    }
                }
                if (type == 1) {
                    int lastType = trackList.get(i - 1).getType().getNumber();
                    if (lastType == 1) {
                        String time = item.getTime();
                        String last_time = trackList.get(i - 1).getTime();
                        if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(last_time)) {
                            long timestamp = DateUtils.data_2(time);
                            long last_timestamp = DateUtils.data_2(last_time);
                            // The difference is divided by 1000 with integer division and then
                            // compared with 3600. Between two consecutive type 1 records, a later
                            // one beyond that gap is dropped.
                            if ((timestamp - last_timestamp) / 1000 > 3600) {
                                continue;
                            }
                        }
                    }
                }

                //如果当前点是gps点
                //经纬度转换为米距离，除以时间差得到的平均速度大于50米/秒的点不参与估算
                if (type == 1) {
                    String time = item.getTime();
                    String last_time = trackList.get(i - 1).getTime();
                    String lastLatStr = trackList.get(i - 1).getLat();
                    String lastLngStr = trackList.get(i - 1).getLon();
                    boolean lastEmpty = TextUtils.isEmpty(lastLatStr) || TextUtils.isEmpty(lastLngStr);
                    double lastlat = lastEmpty ? 0 : Double.parseDouble(lastLatStr);
                    double lastlng = lastEmpty ? 0 : Double.parseDouble(lastLngStr);
                    // An empty previous coordinate is treated as 0. Only when both previous
                    // coordinates are 0 is the speed check skipped, with just a log line.
                    if (lastlat == 0 && lastlng == 0) {
                        Log.e("kang", "上一个点经纬度为0，为无效点");
                    } else if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(last_time)) {
                        long timestamp = DateUtils.data_2(time);
                        long last_timestamp = DateUtils.data_2(last_time);
                        long time_difference = (timestamp - last_timestamp) / 1000;
                        LatLng latLng_1 = new LatLng(Double.parseDouble(trackList.get(i - 1).getLat()),
                                Double.parseDouble(trackList.get(i - 1).getLon()));
                        LatLng latLng_2 = new LatLng(Double.parseDouble(item.getLat()),
                                Double.parseDouble(item.getLon()));
                        double distance = GoogleMapUtils.toRadiusMeters(latLng_1, latLng_2);
                        // Average speed in metres per second against the raw previous record. For
                        // example, 1200 m over 20 s gives 60 and is dropped, while 600 m over 20 s
                        // gives 30 and is kept.
                        double speed_dis = distance / time_difference;
                        if (speed_dis > 50) {
                            continue;
                        }
                    }
                }
            }
            String tmpSpeed = item.getGpsSpeed();
            String tmpSpeed1;
            try {
                if (!TextUtils.isEmpty(tmpSpeed)){
                    double tmpDouble = Double.parseDouble(tmpSpeed);
                    // Locale.ENGLISH keeps a dot as the decimal separator, so "3.456" becomes
                    // "3.46". An empty or unparsable speed becomes "0.00".
                    tmpSpeed1 = String.format(Locale.ENGLISH,"%.02f",tmpDouble);
                }else {
                    tmpSpeed1 = "0.00";
                }
            } catch (Exception e){
                tmpSpeed1 = "0.00";
                e.printStackTrace();
            }
            // Added regardless of type and before the per-type split, so allPointList holds points
            // that routeList may later reject.
            allPointList.add(
                    new RoutePointGoogle(
                            new LatLng(lat, lng),
                            item.getType().getNumber(),
                            item.getAddr(),
                            Utils.chinaTimeZoneToLocal(item.getTime()),
                            tmpSpeed1,dstdis
                    ));
            //根据数据的类型组合成不同的数据
            if (item.getType().getNumber() == 1 || item.getType().getNumber() == 4 || item.getType().getNumber() == 3 || item.getType().getNumber() == 5) {
                RoutePointGoogle pointBaidu = new RoutePointGoogle(
                        new LatLng(lat, lng),
                        item.getType().getNumber(),
                        item.getAddr(),
                        Utils.chinaTimeZoneToLocal(item.getTime()),
                        tmpSpeed1,dstdis);
                pointBaidu.setLat(String.valueOf(lat));
                pointBaidu.setLon(String.valueOf(lng));
                // Index of the entry just appended to allPointList, which links the route point
                // back to the full list.
                pointBaidu.setPosition(allPointList.size() - 1);
                boolean isAddType = false;
                //过滤重复点
                if (routeList.size() != 0) {
                    RoutePointGoogle routePoint = routeList.get(routeList.size() - 1);
                    // For two points that are not type 1, the same type plus the same coordinates
                    // keeps the point out of routeList. Coordinates are compared as String.valueOf
                    // of the parsed doubles, so "30.10" and "30.1" match here although the raw
                    // string check above treats them as different.
                    if (item.getType().getNumber() != 1 && routePoint.getType() != 1) {
                        String lastLatNew = routePoint.getLat();
                        String lastLngNew = routePoint.getLon();
                        boolean isType = routePoint.getType() == item.getType().getNumber();
                        //点位置重复
                        if (lastLatNew != null && lastLngNew != null && isType && lastLatNew.equals(String.valueOf(lat)) && lastLngNew.equals(String.valueOf(lng))) {
                            isAddType = true;
                        }
                    }

                    //如果前一个点和当前点都是gps点
                    //经纬度转换为米距离，除以时间差得到的平均速度为0或大于50米/秒的点不参与估算
                    if (routePoint.getType() == 1 && item.getType().getNumber() == 1) {
                        String time = pointBaidu.getTime();
                        String last_time = routePoint.getTime();
                        double lastlat = Double.parseDouble(routePoint.getLat());
                        double lastlng = Double.parseDouble(routePoint.getLon());
                        if (lastlat == 0 && lastlng == 0) {
                            Log.e("kang", "上一个点经纬度为0，为无效点");
                        } else if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(last_time)) {
                            long timestamp = DateUtils.data_2(time);
                            long last_timestamp = DateUtils.data_2(last_time);
                            long time_difference = (timestamp - last_timestamp) / 1000;
                            LatLng latLng_1 = new LatLng(Double.parseDouble(routePoint.getLat()),
                                    Double.parseDouble(routePoint.getLon()));
                            LatLng latLng_2 = new LatLng(Double.parseDouble(item.getLat()),
                                    Double.parseDouble(item.getLon()));
                            double distance = GoogleMapUtils.toRadiusMeters(latLng_1, latLng_2);
                            double speed_dis = distance / time_difference;
                            // Zero speed also rejects the point. For example, identical
                            // coordinates give a distance of 0 and a speed of 0, so the point is
                            // not added.
                            if (speed_dis == 0 || speed_dis > 50) {
                                isAddType = true;
                            }
                        }
                    }
                }
                if (!isAddType) {
                    routeList.add(pointBaidu);

                }
            } else if (item.getType().getNumber() == 0) {
                // Type 0 points only go to the jz list, never to the route.
                jzRoutePointList.add(
                        new RoutePointGoogle(
                                new LatLng(lat, lng),
                                item.getType().getNumber(),
                                item.getAddr(),
                                Utils.chinaTimeZoneToLocal(item.getTime()),
                                tmpSpeed1, dstdis));
            } else {
                // Any other type, such as 2 or 6, goes to the wifi list.
                wifiRoutePointList.add(
                        new RoutePointGoogle(
                                new LatLng(lat, lng),
                                item.getType().getNumber(),
                                item.getAddr(),
                                Utils.chinaTimeZoneToLocal(item.getTime()),
                                tmpSpeed1, dstdis));
            }
        }
        // build() throws IllegalStateException if nothing was included, so bounds stays null when no
        // route, jz or wifi point survives.
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

        //如果还存在定位标注
        if (routeList.size() == 0) {
            if (jzRoutePointList.size() > 0) {
                // A copy of the first point shifted by 0.001 degrees in both axes gives the bounds
                // a nonzero span even when only one point exists. The jz list is tried before the
                // wifi list.
                boundsBuilder.include(new LatLng(jzRoutePointList.get(0).point.latitude + 0.001, jzRoutePointList.get(0).point.longitude + 0.001));
                for (int q = 0; q < jzRoutePointList.size(); q++) {
                    boundsBuilder.include(jzRoutePointList.get(q).point);
                }
            } else if (wifiRoutePointList.size() > 0) {
                boundsBuilder.include(new LatLng(wifiRoutePointList.get(0).point.latitude + 0.001, wifiRoutePointList.get(0).point.longitude + 0.001));
                for (int q = 0; q < wifiRoutePointList.size(); q++) {
                    boundsBuilder.include(wifiRoutePointList.get(q).point);
                }
            }
        } else if (routeList.size() == 1) {
                // A single route point gets the same 0.001 degree companion, so the camera does
                // not collapse onto one coordinate.
                boundsBuilder.include(routeList.get(0).point);
                LatLng tmp = new LatLng(routeList.get(0).point.latitude + 0.001, routeList.get(0).point.longitude + 0.001);
                boundsBuilder.include(tmp);
        } else {
            //获取位置判断需要放的图标的位置点信息
            arrowPointList = new ArrayList<>();
            // arrowPointList is only reassigned in this branch, so after a parse with fewer than
            // two route points it keeps the list from an earlier call.
            arrowPointList.add(routeList.get(0));
            boundsBuilder.include(routeList.get(0).point);
            boundsBuilder.include(new LatLng(routeList.get(0).point.latitude + 0.001, routeList.get(0).point.longitude + 0.001));
            for (int j = 1; j < routeList.size(); j++) {
                    boundsBuilder.include(routeList.get(j).point);
                // Only types 1 and 4 can become arrows; types 3 and 5 only widen the bounds.
                if (routeList.get(j).getType() == 1 || routeList.get(j).getType() == 4) {
                    RoutePointGoogle pre = arrowPointList.get(arrowPointList.size() - 1);
                    RoutePointGoogle tmp = routeList.get(j);
                    double tmpDistance = GoogleMapUtils.toRadiusMeters(pre.point, tmp.point);
                    // The distance is measured from the last arrow point, not from the previous
                    // route point. For example, with an arrow at A, a point B 300 m away stores
                    // 300 and is not an arrow. A point C 600 m away stores 600 and becomes an
                    // arrow, and later distances are then measured from C.
                    tmp.setLastPointTothiPoint(tmpDistance);
                    if (tmpDistance > 500) {
                        arrowPointList.add(routeList.get(j));
                    }
                }
            }
        }
        // The condition matches the branches above, so build() only runs when at least one point
        // was included.
        bounds = (routeList.size() > 0 || jzRoutePointList.size() > 0 || wifiRoutePointList.size() > 0)
                ? boundsBuilder.build() : null;
        // The published list holds the same objects whose position and distance were set during
        // this call.
        routePointList = routeList;
    }

    /**
     * Null before the first parseNetData call and when no point remained.
     */
    public LatLngBounds getBounds() {
        return bounds;
    }

    /**
     * Null until a parse leaves at least two route points.
     */
    public List<RoutePointGoogle> getArrowPointList() {
        return arrowPointList;
    }

    /**
     * Replaces the arrows directly; a later parse with two or more route points overwrites this
     * value.
     */
    public void setArrowPointList(List<RoutePointGoogle> arrowPointList) {
        this.arrowPointList = arrowPointList;
    }

    /**
     * Null before the first parseNetData call; afterwards it holds the filtered route for the
     * latest call.
     */
    public List<RoutePointGoogle> getRoutePointList() {
        return routePointList;
    }

    /**
     * Replaces the route directly; the next parseNetData call overwrites it.
     */
    public void setRoutePointList(List<RoutePointGoogle> routePointList) {
        this.routePointList = routePointList;
    }

    /**
     * Type 0 points from the latest parse.
     */
    public List<RoutePointGoogle> getJzRoutePointList() {
        return jzRoutePointList;
    }

    /**
     * Points of any type other than 0, 1, 3, 4 or 5 from the latest parse.
     */
    public List<RoutePointGoogle> getWifiRoutePointList() {
        return wifiRoutePointList;
    }

    /**
     * Every point that passed the record filters, which route points reference through their
     * position index.
     */
    public List<RoutePointGoogle> getAllPointList() {
        return allPointList;
    }

    /**
     * Replaces the jz list; the next parseNetData call overwrites it.
     */
    public void setJzRoutePointList(List<RoutePointGoogle> jzRoutePointList) {
        this.jzRoutePointList = jzRoutePointList;
    }
}
