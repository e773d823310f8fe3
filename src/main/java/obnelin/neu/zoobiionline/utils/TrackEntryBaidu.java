/*
 * Turns protobuf location records into point lists for a map view. Each record that passes the
 * basic and duplicate filters goes into allPointList; type 0 goes to jzRoutePointList, and other
 * types outside 1, 3, 4 and 5 go to wifiRoutePointList. Types 1, 3, 4 and 5 pass a second filter
 * and then form the route. parseNetData also builds a bounds builder and a thinned arrow list from
 * the route. The getters return null until parseNetData has run, and arrowPointList is only
 * rebuilt when the route has two or more points.
 */
package obnelin.neu.zoobiionline.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.lbsapi.tools.CoordinateConverter;
import com.baidu.lbsapi.tools.Point;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.jamlu.framework.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import obnelin.neu.zoobiionline.base.MyApplication;
import obnelin.neu.zoobiionline.mvp.bean.RoutePointBaidu;
import obnelin.neu.zoobiionline.proto.ProtoTwo;

public class TrackEntryBaidu {
    public final static int MinZoom = 4;
    public final static int MaxZoom = 20;

    /**
     * Route points of types 1, 3, 4 and 5 that survive both filter stages, in input order.
     */
    private List<RoutePointBaidu> routePointList;
    private List<RoutePointBaidu> jzRoutePointList;
    private List<RoutePointBaidu> wifiRoutePointList;
    /**
     * Every record kept after the first filter stage, in input order; each route point stores its
     * index in this list via setPosition.
     */
    private List<RoutePointBaidu> allPointList;
    /**
     * The first route point plus later type 1 or 4 route points lying more than 500 m from the
     * previous arrow point.
     */
    private List<RoutePointBaidu> arrowPointList;
    /**
     * Stored unbuilt; it stays empty when neither route nor jz points exist.
     */
    private LatLngBounds.Builder bounds;

    @SuppressLint("DefaultLocale")
    public void parseNetData(List<ProtoTwo.LocationData> trackList, long dstdis) {
        jzRoutePointList = new ArrayList<>();
        wifiRoutePointList = new ArrayList<>();
        allPointList = new ArrayList<>();
        List<RoutePointBaidu> routeList = new ArrayList<>();
        boolean isTaiWan = false;
        // Only the first record decides whether the whole track is converted; if its lat or lon is
        // blank, the track is treated as outside the polygon.
        if (trackList.size() > 0 && !TextUtils.isEmpty(trackList.get(0).getLat()) && !TextUtils.isEmpty(trackList.get(0).getLon())) {
            ProtoTwo.LocationData latlngItem = trackList.get(0);
            LatLng latLng = new LatLng(Double.parseDouble(latlngItem.getLat()), Double.parseDouble(latlngItem.getLon()));
            if (SpatialRelationUtil.isPolygonContainsPoint(MyApplication.getInstance().getTaiWanListPoint(), latLng)) {
                isTaiWan = true;
            } else {
                isTaiWan = false;
            }
        }
        for (int i = 0; i < trackList.size(); i++) {
            ProtoTwo.LocationData item = trackList.get(i);
            // Records without address, lat or lon are dropped completely, even from allPointList.
            if (TextUtils.isEmpty(item.getAddr()) || TextUtils.isEmpty(item.getLat()) || TextUtils.isEmpty(item.getLon())) {
                continue;
            }
            boolean isType;
            double lat = Double.parseDouble(item.getLat());
            double lng = Double.parseDouble(item.getLon());
            // A coordinate of exactly zero on either axis drops the record.
            if (lat == 0 || lng == 0) {
                continue;
            }
            double latBaidu, lngBaidu;
            // Outside the polygon the raw coordinates are used as they are.
            if (isTaiWan) {
                // WGS84 -> BD09 -> GCJ02 for tracks inside Taiwan
                Point sourcePoint = new Point(lng, lat);
                Point resultPointLL = CoordinateConverter.converter(CoordinateConverter.COOR_TYPE.COOR_TYPE_WGS84, sourcePoint);
                latBaidu = resultPointLL.y;
                lngBaidu = resultPointLL.x;
                GPS gps = GPSConverterUtils.bd09_To_Gcj02(latBaidu, lngBaidu);
                latBaidu = gps.getLat();
                lngBaidu = gps.getLon();
            } else {
                latBaidu = lat;
                lngBaidu = lng;
            }
            int type = item.getType().getNumber();
            String speed = item.getGpsSpeed();
            // These checks compare with the raw previous input record, even if that record was
            // itself dropped, not with the last kept point.
            if (i > 0) {
                // Two records with the same converted timestamp count as duplicates, so the later
                // one is dropped.
                long lastLocLatLngTime = Utils.convertLong(Utils.chinaTimeZoneToLocal(trackList.get(i - 1).getTime()));
                if (lastLocLatLngTime == Utils.convertLong(Utils.chinaTimeZoneToLocal(item.getTime()))) {
                    continue;
                }
                String lastLat = trackList.get(i - 1).getLat();
                String lastLng = trackList.get(i - 1).getLon();
                if (trackList.get(i - 1).getType().getNumber() == trackList.get(i).getType().getNumber()) {
                    isType = true;
                } else {
                    isType = false;
                }
                // Drops a record that has the same type and the same lat/lon strings as the
                // previous one, or a type 1 record whose speed is blank or below 2.0; the first
                // record skips these checks. A non-numeric speed makes Float.parseFloat throw
                // here.
                if ((lastLat != null && lastLng != null && isType && lastLat.equals(trackList.get(i).getLat())
                        && lastLng.equals(trackList.get(i).getLon())) ||
                        (type == 1 && (TextUtils.isEmpty(speed) || Float.parseFloat(speed) < 2.0f))) {
                    continue;
                }
                // Consecutive type 1 records more than an hour apart drop the later one; the
                // integer seconds truncate, so 3600999 ms gives 3600 and is kept, while 3601000 ms
                // gives 3601 and is dropped.
                if (type == 1) {
                    int lastType = trackList.get(i - 1).getType().getNumber();
                    if (lastType == 1) {
                        long timestamp;
                        long last_timestamp;
                        String time = item.getTime();
                        String last_time = trackList.get(i - 1).getTime();
                        if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(last_time)) {
                            timestamp = DateUtils.data_2(time);
                            last_timestamp = DateUtils.data_2(last_time);
                            if (((timestamp - last_timestamp) / 1000) > 3600) {
                                continue;
                            }
                        }
                    }
                }
                // Implied speed in m/s between two type 1 records; above 50 (180 km/h) the jump is
                // discarded. For example, 600 m in 10 s gives 60, so the record is dropped. A
                // previous point at 0,0 only logs and skips this check.
                if (type == 1 && !TextUtils.isEmpty(trackList.get(i - 1).getLat()) && !TextUtils.isEmpty(trackList.get(i - 1).getLon())) {
                    String time = item.getTime();
                    String last_time = trackList.get(i - 1).getTime();
                    double lastlat = Double.parseDouble(trackList.get(i - 1).getLat());
                    double lastlng = Double.parseDouble(trackList.get(i - 1).getLon());
                    if (lastlat == 0 && lastlng == 0) {
                        Log.e("kang", "上一个点经纬度为0，为无效点");
                    } else if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(last_time)) {
                        long timestamp = DateUtils.data_2(time);
                        long last_timestamp = DateUtils.data_2(last_time);
                        long time_difference = (timestamp - last_timestamp) / 1000;
                        LatLng latLng_1 = new LatLng(Double.parseDouble(trackList.get(i - 1).getLat()), Double.parseDouble(trackList.get(i - 1).getLon()));
                        LatLng latLng_2 = new LatLng(Double.parseDouble(item.getLat()), Double.parseDouble(item.getLon()));
                        double distance = DistanceUtil.getDistance(latLng_1, latLng_2);
                        double speed_dis = distance / time_difference;
                        if (speed_dis > 50) {
                            continue;
                        }
                    }
                }
            }
            // Speed is formatted with two decimals under the English locale so that the separator
            // is a dot, e.g. "3.456" becomes "3.46"; a blank or unparseable value becomes "0.00".
            String tmpSpeed = item.getGpsSpeed();
            String tmpSpeed1;
            try {
                if (!TextUtils.isEmpty(tmpSpeed)) {
                    double tmpDouble = Double.parseDouble(tmpSpeed);
                    tmpSpeed1 = String.format(Locale.ENGLISH,"%.02f", tmpDouble);
                } else {
                    tmpSpeed1 = "0.00";
                }
            } catch (Exception e) {
                tmpSpeed1 = "0.00";
                e.printStackTrace();
            }
            // Added before the type split, so allPointList also holds points that the route filter
            // later rejects.
            allPointList.add(new RoutePointBaidu(new LatLng(latBaidu, lngBaidu), item.getType().getNumber(), item.getAddr(), Utils.chinaTimeZoneToLocal(item.getTime()), tmpSpeed1, dstdis));
            // Types other than 1, 3, 4 and 5 never join the route: type 0 goes to the jz list and
            // the rest go to the wifi list.
            if (item.getType().getNumber() != 1 && item.getType().getNumber() != 4 && item.getType().getNumber() != 3 && item.getType().getNumber() != 5) {
                if (item.getType().getNumber() == 0) {
                    jzRoutePointList.add(new RoutePointBaidu(new LatLng(latBaidu, lngBaidu), item.getType().getNumber(), item.getAddr(), Utils.chinaTimeZoneToLocal(item.getTime()), tmpSpeed1, dstdis));
                } else {
                    wifiRoutePointList.add(new RoutePointBaidu(new LatLng(latBaidu, lngBaidu), item.getType().getNumber(), item.getAddr(), Utils.chinaTimeZoneToLocal(item.getTime()), tmpSpeed1, dstdis));
                }
                continue;
            }
            // The route point keeps the raw lat/lon strings because the second filter compares
            // exact strings.
            RoutePointBaidu pointBaidu = new RoutePointBaidu(new LatLng(latBaidu, lngBaidu), item.getType().getNumber(), item.getAddr(), Utils.chinaTimeZoneToLocal(item.getTime()), tmpSpeed1, dstdis);
            pointBaidu.setLat(item.getLat());
            pointBaidu.setLon(item.getLon());
            // Index of the entry just appended to allPointList.
            pointBaidu.setPosition(allPointList.size() - 1);
            boolean isAddType = false;
            // The second filter compares with the last point actually kept in routeList, not with
            // the previous input record.
            if (routeList.size() != 0) {
                RoutePointBaidu routePoint = routeList.get(routeList.size() - 1);
                // Two non-type-1 points of the same type with identical raw coordinates collapse
                // into one.
                if (item.getType().getNumber() != 1 && routePoint.getType() != 1) {
                    String lastLatNew = routePoint.getLat();
                    String lastLngNew = routePoint.getLon();
                    if (routePoint.getType() == item.getType().getNumber()) {
                        isType = true;
                    } else {
                        isType = false;
                    }
                    if ((lastLatNew != null && lastLngNew != null && isType && lastLatNew.equals(item.getLat())
                            && lastLngNew.equals(item.getLon()))) {
                        isAddType = true;
                    }
                }
                // For two consecutive kept type 1 points, a speed of exactly 0 (same place) or
                // above 50 m/s leaves the new point out.
                if (routePoint.getType() == 1 && (item.getType().getNumber() == 1)) {
                    long timestamp;
                    long last_timestamp;
                    String time = Utils.chinaTimeZoneToLocal(item.getTime());
                    String last_time = routePoint.getTime();
                    double lastlat = Double.parseDouble(routePoint.getLat());
                    double lastlng = Double.parseDouble(routePoint.getLon());
                    if (lastlat == 0 && lastlng == 0) {
                        Log.e("kang", "上一个点经纬度为0，为无效点");
                    } else if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(last_time)) {
                        timestamp = DateUtils.data_2(time);
                        last_timestamp = DateUtils.data_2(last_time);
                        long time_difference = (timestamp - last_timestamp) / 1000;
                        LatLng routeLatLng = new LatLng(Double.parseDouble(routePoint.getLat()), Double.parseDouble(routePoint.getLon()));
                        LatLng latLng_2 = new LatLng(Double.parseDouble(item.getLat()), Double.parseDouble(item.getLon()));
                        double distance = DistanceUtil.getDistance(routeLatLng, latLng_2);
                        double speed_dis = distance / time_difference;
                        if ((((double) speed_dis) == 0) || speed_dis > 50) {
                            isAddType = true;
                        }
                    }
                }
            }
            // isAddType being true means the point is excluded from the route, though it remains
            // in allPointList.
            if (!isAddType) {
                routeList.add(pointBaidu);
            }
        }
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        // With no route, the bounds cover the jz points plus a corner 0.001 degrees north-east of
        // the first one, so a single point still has an extent.
        if (routeList.size() == 0) {
            if (jzRoutePointList.size() != 0) {
                boundsBuilder.include(new LatLng(jzRoutePointList.get(0).point.latitude + 0.001, jzRoutePointList.get(0).point.longitude + 0.001));
                for (int q = 0; q < jzRoutePointList.size(); q++) {
                    boundsBuilder.include(jzRoutePointList.get(q).point);
                }
            }
        } else if (routeList.size() == 1) {
            boundsBuilder.include(routeList.get(0).point);
            LatLng tmp = new LatLng(routeList.get(0).point.latitude + 0.001, routeList.get(0).point.longitude + 0.001);
            boundsBuilder.include(tmp);
        } else if (routeList.size() > 1) {
            // Arrow thinning: each type 1 or 4 point records its distance to the last arrow point.
            // If the next point is 300 m away it is not added; a later one 700 m away is added and
            // becomes the new reference.
            arrowPointList = new ArrayList<>();
            arrowPointList.add(routeList.get(0));
            boundsBuilder.include(routeList.get(0).point);
            boundsBuilder.include(new LatLng(routeList.get(0).point.latitude + 0.001, routeList.get(0).point.longitude + 0.001));
            for (int j = 1; j < routeList.size(); j++) {
                boundsBuilder.include(routeList.get(j).point);
                if (routeList.get(j).getType() == 1 || routeList.get(j).getType() == 4) {
                    RoutePointBaidu pre = arrowPointList.get(arrowPointList.size() - 1);
                    RoutePointBaidu tmp = routeList.get(j);
                    float tmpDistance = (float) DistanceUtil.getDistance(pre.point, tmp.point);
                    tmp.setLastPointTothiPoint(tmpDistance);
                    if (tmpDistance > 500) {
                        arrowPointList.add(routeList.get(j));
                    }
                }
            }
        }

        // Assigned only at the end, so a parse that throws leaves the old bounds and route in
        // place while the other lists are already replaced.
        this.bounds = boundsBuilder;
        this.routePointList = routeList;
    }

    /**
     * Returns the builder itself, so points included by the caller change this object's bounds.
     */
    public LatLngBounds.Builder getBounds() {
        return bounds;
    }

    /**
     * Can still hold the list from an earlier call if the latest route had fewer than two points.
     */
    public List<RoutePointBaidu> getArrowPointList() {
        return arrowPointList;
    }

    public void setArrowPointList(List<RoutePointBaidu> arrowPointList) {
        this.arrowPointList = arrowPointList;
    }

    /**
     * Returns the internal list, not a copy.
     */
    public List<RoutePointBaidu> getRoutePointList() {
        return routePointList;
    }

    public void setRoutePointList(List<RoutePointBaidu> routePointList) {
        this.routePointList = routePointList;
    }

    /**
     * Type 0 points from the last parse, in input order.
     */
    public List<RoutePointBaidu> getJzRoutePointList() {
        return jzRoutePointList;
    }

    /**
     * Points whose type is not 0, 1, 3, 4 or 5 from the last parse.
     */
    public List<RoutePointBaidu> getWifiRoutePointList() {
        return wifiRoutePointList;
    }

    /**
     * Route positions index into this list, so changing it breaks getPosition lookups.
     */
    public List<RoutePointBaidu> getAllPointList() {
        return allPointList;
    }

    public void setJzRoutePointList(List<RoutePointBaidu> jzRoutePointList) {
        this.jzRoutePointList = jzRoutePointList;
    }
}
