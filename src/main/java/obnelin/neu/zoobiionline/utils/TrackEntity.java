/*
 * Converts a list of protobuf location records into map-ready track data. Records are filtered and
 * sorted into several point lists, and then a bounding box and a thinned set of arrow points are
 * computed. parseNetData fills all state at once, resetting the point lists, route list and bounds
 * on each call. Until it has run, the getters return null. Every accepted record is added to
 * allPointList. Types 1, 3, 4 and 5 also go to the route list, type 0 to jzRoutePointList, and any
 * other type to wifiRoutePointList.
 */
package obnelin.neu.zoobiionline.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import obnelin.neu.zoobiionline.mvp.bean.RoutePoint;
import obnelin.neu.zoobiionline.proto.ProtoTwo;

public class TrackEntity {

    /**
     * Viewport covering the route points, or the jz points when there is no route. It is rebuilt
     * at the end of each parseNetData call.
     */
    private LatLngBounds bounds;

    public LatLngBounds getBounds() {
        return bounds;
    }

    public static final int MinZoom = 9;
    public static final int MaxZoom = 19;

    private List<RoutePoint> arrowPointList; //箭头点集合
    private List<RoutePoint> routePointList; //轨迹集合
    private List<RoutePoint> jzRoutePointList; //基站轨迹集合
    private List<RoutePoint> wifiRoutePointList; //wifi轨迹集合
    private List<RoutePoint> allPointList; //所有的点集合

    private String putAddress;
    private GeocodeSearch geocoderSearch;
    private RegeocodeQuery query;


    /**
     * Walks trackList in order, dropping records that fail the filters, and only ever appends to
     * the lists. dstdis is copied unchanged into every RoutePoint it creates. Each filter inside
     * the i > 0 block compares against the raw previous record in trackList, even when that record
     * was itself dropped. The later check before routeList.add instead compares against the last
     * point actually kept in routeList.
     */
    @SuppressLint("DefaultLocale")
    public void parseNetData(List<ProtoTwo.LocationData> trackList, long dstdis, Context context) {
        geocoderSearch = new GeocodeSearch(context);
        jzRoutePointList = new ArrayList<>();
        wifiRoutePointList = new ArrayList<>();
        allPointList = new ArrayList<>();
        List<RoutePoint> routeList = new ArrayList<>();
        for (int i = 0; i < trackList.size(); i++) {

            ProtoTwo.LocationData item = trackList.get(i);

            // Records with an empty address, latitude or longitude are skipped entirely.
            // Unparseable coordinate text would throw out of this method.
            if (!TextUtils.isEmpty(item.getAddr()) && !TextUtils.isEmpty(item.getLat()) && !TextUtils.isEmpty(item.getLon())) {
                double lat = Double.parseDouble(item.getLat());
                double lng = Double.parseDouble(item.getLon());
                // A zero latitude or longitude marks an invalid fix, so the record is ignored.
                if (lat != 0 && lng != 0) {
                    int type = item.getType().getNumber();
                    String speed = item.getGpsSpeed();//小于2不显示GPS地址

                    // The first record is never subject to the duplicate, speed, gap or jump
                    // filters below.
                    if (i > 0) {

                        // Two records whose converted times are equal are treated as duplicates,
                        // and the later one is dropped.
                        long lastLocLatLngTime = Utils.convertLong(Utils.chinaTimeZoneToLocal(trackList.get(i - 1).getTime()));
                        if (lastLocLatLngTime == Utils.convertLong(Utils.chinaTimeZoneToLocal(item.getTime()))) {
                            continue;
                        }
                        String lastLat = trackList.get(i - 1).getLat();
                        String lastLng = trackList.get(i - 1).getLon();
                        boolean isType = false;
                        // An exact string match on lat/lon only counts as a duplicate when both
                        // records share the same type.
                        if (trackList.get(i - 1).getType().getNumber() == trackList.get(i).getType().getNumber()) {
                            isType = true;
                        } else {
                            isType = false;
                        }

                        if (lastLat != null && lastLng != null) {
                            if (isType) {
                                if (lastLat.equals(trackList.get(i).getLat()) && lastLng.equals(trackList.get(i).getLon())) {
                                    continue;
                                }
                            }
                        }

                        //只保留原速大于2的GPS点
                        if (type == 1) {
                            // For type 1, a missing speed or a speed below 2 drops the record. A
                            // non-numeric speed string would throw NumberFormatException here.
                            if (TextUtils.isEmpty(speed)) {
                                continue;
                            } else if (Float.parseFloat(speed) < 2) {
                                continue;
                            }
                        }


                        // Between two consecutive type 1 records, a gap of more than 3600 seconds
                        // drops the current one. For example, 10:00:00 followed by 11:00:01 gives
                        // 3601 s and is skipped.
                        if (type == 1 && trackList.get(i - 1).getType().getNumber() == 1) {

                            String time = item.getTime();//当前轨迹点时间
                            String last_time = trackList.get(i - 1).getTime();//上个轨迹点时间
                            if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(last_time)){
                                long timestamp = DateUtils.data_2(time);
                                long last_timestamp = DateUtils.data_2(last_time);
                                if ((timestamp - last_timestamp) / 1000>3600){
                                    continue;
                                }
                            }
                        }


                        // Jump filter: the average speed from the previous record must be non-zero
                        // and at most 50 m/s. For example, 1200 m covered in 20 s gives 60 m/s, so
                        // the record is dropped. A distance of 0 is also dropped as a stationary
                        // repeat.
                        if (type == 1) {
                            //非gps模式不过滤
                            String time = item.getTime();//当前轨迹点时间
                            String last_time = trackList.get(i - 1).getTime();//上个轨迹点时间
                            double lastlat = TextUtils.isEmpty(trackList.get(i - 1).getLat()) || TextUtils.isEmpty(trackList.get(i - 1).getLon()) ? 0 : Double.parseDouble(trackList.get(i - 1).getLat());
                            double lastlng = TextUtils.isEmpty(trackList.get(i - 1).getLat()) || TextUtils.isEmpty(trackList.get(i - 1).getLon()) ? 0 : Double.parseDouble(trackList.get(i - 1).getLon());
                            // A previous record with no usable coordinates disables the jump
                            // check, so the current point is kept.
                            if (lastlat == 0 && lastlng == 0) {
                                Log.e("kang", "上一个点经纬度为0，为无效点");
                            } else {
                                if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(last_time)) {
                                    long timestamp = DateUtils.data_2(time);
                                    long last_timestamp = DateUtils.data_2(last_time);
                                    //计算时间差（秒）
                                    long time_difference = (timestamp - last_timestamp) / 1000;
                                    //计算当前轨迹点和上一个轨迹点之间的直线距离
                                    LatLng latLng_1 = new LatLng(Double.parseDouble(trackList.get(i - 1).getLat()), Double.parseDouble(trackList.get(i - 1).getLon()));
                                    LatLng latLng_2 = new LatLng(Double.parseDouble(item.getLat()), Double.parseDouble(item.getLon()));
                                    double distance = AMapUtils.calculateLineDistance(latLng_1, latLng_2);
                                    //速度:m/s
                                    double speed_dis = distance / time_difference ;
                                    if (speed_dis == 0) {
                                        continue;
                                    } else if (speed_dis > 50) {
                                        continue;
                                    }
                                }
                            }
                        }
                    }

                    //解决精度
                    //最新轨迹点原速
                    String tmpSpeed = item.getGpsSpeed() ;
                    String tmpSpeed1 = null;
                    try {
                        if (!TextUtils.isEmpty(tmpSpeed)) {
                            double tmpDouble = Double.parseDouble(tmpSpeed);
                            tmpSpeed1 = String.format(Locale.ENGLISH, "%.02f", tmpDouble);
                        }else {
                            tmpSpeed1="0.00";
                        }
                    } catch (Exception e) {
                        tmpSpeed1 = "0.00";
                        e.printStackTrace();
                    }
                    LatLng latLng = new LatLng(lat, lng);


                    // allPointList receives every record that passed the filters, whatever its
                    // type, so its order matches the kept input order.
                    allPointList.add(new RoutePoint(latLng, item.getType().getNumber(), item.getAddr(),
                            (Utils.chinaTimeZoneToLocal(item.getTime())),  tmpSpeed1, dstdis));
                    //添加显示在地图上的轨迹点
                    if (item.getType().getNumber() == 1
                            || item.getType().getNumber() == 4
                            || item.getType().getNumber() == 3
                            || item.getType().getNumber() == 5) {
                        // A separate RoutePoint instance is built for the route list, so changes
                        // made later to route points, such as the arrow distance, do not touch
                        // allPointList entries.
                        RoutePoint point = new RoutePoint(latLng, item.getType().getNumber(), item.getAddr(),
                                (Utils.chinaTimeZoneToLocal(item.getTime())), tmpSpeed1, dstdis);
                        point.setLat(item.getLat());
                        point.setLon(item.getLon());
                        // The position is this record's index in allPointList, which was appended
                        // to just above. This links a route point back to its full-list entry.
                        point.setPosition(allPointList.size() - 1);
                        // isAddType set to true means the point is left out of routeList. It is
                        // still kept in allPointList.
                        boolean isAddType = false;//true为不添加，false添加
                        if (routeList.size() != 0) {

                            RoutePoint routePoint = routeList.get(routeList.size() - 1);
                            // When neither the new point nor the last kept route point is type 1,
                            // a same-type point at identical lat/lon strings is suppressed. This
                            // stops stacked markers on the same station.
                            if (item.getType().getNumber() != 1 && routePoint.getType() != 1) {
                                //当轨迹点类型既不是GPS也不是上一个点会出现站点重合
                                String lastLatNew = routePoint.getLat();
                                String lastLngNew = routePoint.getLon();
                                boolean isType = false;
                                if (routePoint.getType() == item.getType().getNumber()) {
                                    isType = true;
                                } else {
                                    isType = false;
                                }

                                if (lastLatNew != null && lastLngNew != null) {
                                    if (isType) {
                                        if (lastLatNew.equals(item.getLat()) && lastLngNew.equals(item.getLon())) {
                                            isAddType = true;
                                        }
                                    }
                                }

                            }
                            // This repeats the 0 and 50 m/s speed test, but against the last kept
                            // route point rather than the raw previous record. It uses the
                            // RoutePoint time, which has already been converted by
                            // chinaTimeZoneToLocal.
                            if (routePoint.getType() == 1 && item.getType().getNumber() == 1) {
                                String time = point.getTime();//当前Gps点时间
                                String last_time = routePoint.getTime();//上个Gps读时间
                                double lastlat = Double.parseDouble(routePoint.getLat());
                                double lastlng = Double.parseDouble(routePoint.getLon());
                                //计算上一个点轨迹点和当前轨迹点之间的速度
                                if (lastlat == 0 && lastlng == 0) {
                                    Log.e("kang", "上一个点经纬度为0，为无效点");
                                } else {
                                    if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(last_time)) {
                                        long timestamp = DateUtils.data_2(time);
                                        long last_timestamp = DateUtils.data_2(last_time);
                                        long time_difference = (timestamp - last_timestamp) / 1000;
                                        //计算当前轨迹和上一个轨迹之间的直线距离
                                        LatLng latLng_1 = new LatLng(Double.parseDouble(routePoint.getLat()), Double.parseDouble(routePoint.getLon()));
                                        LatLng latLng_2 = new LatLng(Double.parseDouble(item.getLat()), Double.parseDouble(item.getLon()));
                                        double distance = AMapUtils.calculateLineDistance(latLng_1, latLng_2);
                                        double speed_dis = distance / time_difference;
                                        if (speed_dis == 0) {
                                            isAddType = true;
                                        } else if (speed_dis > 50) {
                                            isAddType = true;
                                        }
                                    }
                                }

                            }

                        }

                        if (!isAddType) {
                            routeList.add(point);
                        }

                    } else {
                        // Types that are not route types are split here: 0 goes to
                        // jzRoutePointList and any other value goes to wifiRoutePointList. These
                        // lists get no de-duplication.
                        if (item.getType().getNumber() == 0) {
                            jzRoutePointList.add(
                                    new RoutePoint(latLng, item.getType().getNumber(), item.getAddr(),
                                            (Utils.chinaTimeZoneToLocal(item.getTime())), tmpSpeed1, dstdis)
                            );
                        } else {
                            wifiRoutePointList.add(
                                    new RoutePoint(latLng, item.getType().getNumber(), item.getAddr(),
                                            (Utils.chinaTimeZoneToLocal(item.getTime())), tmpSpeed1, dstdis)
                            );
                        }

                    }
                }
            }
        }
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

        // The jz points only decide the bounds when no route point survived. Wifi points never
        // affect the bounds.
        if (routeList.size() == 0 && jzRoutePointList.size() != 0) {
            //没有GPS，只有基站
            boundsBuilder.include(new LatLng(jzRoutePointList.get(0).point.latitude + 0.001,
                    jzRoutePointList.get(0).point.longitude + 0.001));
            for (int q = 0; q < jzRoutePointList.size(); q++) {
                boundsBuilder.include(jzRoutePointList.get(q).point);
            }
        } else if (routeList.size() == 1) {
            // A single route point would give a zero-size box, so the offset point widens it.
            boundsBuilder.include(routeList.get(0).point);
            boundsBuilder.include(new LatLng(routeList.get(0).point.latitude + 0.001,
                    routeList.get(0).point.longitude + 0.001));
        } else if (routeList.size() > 1) {
            // arrowPointList is only created in this branch. With fewer than two route points it
            // keeps whatever value it had before, which is null on a fresh instance.
            arrowPointList = new ArrayList<>();
            arrowPointList.add(routeList.get(0));
            boundsBuilder.include(routeList.get(0).point);
            //边界再加上一个偏移0.001的点，扩大显示范围
            boundsBuilder.include(new LatLng(routeList.get(0).point.latitude + 0.001, routeList.get(0).point.longitude + 0.001));
            for (int j = 1; j < routeList.size(); j++) {
                boundsBuilder.include(routeList.get(j).point);
                // Only types 1 and 4 are considered for arrows. Types 3 and 5 extend the bounds
                // but never get an arrow.
                if (routeList.get(j).getType() == 1 || routeList.get(j).getType() == 4) {
                    //计算箭头数据
                    RoutePoint pre = arrowPointList.get(arrowPointList.size() - 1);
                    RoutePoint tmp = routeList.get(j);
                    // Distance is measured from the last arrow point, not from the previous route
                    // point. For example, with an arrow at 0 m and later points at 300 m and 600 m
                    // along a straight line, the 300 m point is skipped and the 600 m point
                    // becomes the next arrow.
                    float tmpDistance = AMapUtils.calculateLineDistance(pre.point, tmp.point);
                    // Every type 1 or 4 point stores its distance from the latest arrow, whether
                    // or not it becomes an arrow itself.
                    tmp.setLastPointTothiPoint(tmpDistance);
                    if (tmpDistance > 500) {
                        arrowPointList.add(routeList.get(j));
                    }
                }
            }
        }
        // The route list is published only after bounds are built, so routePointList holds the
        // filtered list of types 1, 3, 4 and 5.
        bounds = boundsBuilder.build();
        this.routePointList = routeList;
    }


    public List<RoutePoint> getArrowPointList() {
        return arrowPointList;
    }

    /**
     * Replaces the arrow list directly. A later parseNetData call with two or more route points
     * overwrites it.
     */
    public void setArrowPointList(List<RoutePoint> arrowPointList) {
        this.arrowPointList = arrowPointList;
    }

    public List<RoutePoint> getRoutePointList() {
        return routePointList;
    }

    /**
     * The next parseNetData call overwrites this value with its own route list.
     */
    public void setRoutePointList(List<RoutePoint> routePointList) {
        this.routePointList = routePointList;
    }

    public List<RoutePoint> getJzRoutePointList() {
        return jzRoutePointList;
    }

    public List<RoutePoint> getWifiRoutePointList() {
        return wifiRoutePointList;
    }

    public List<RoutePoint> getAllPointList() {
        return allPointList;
    }

    /**
     * jzRoutePointList is replaced with a new empty list at the start of every parseNetData call,
     * so a value set here lasts only until then.
     */
    public void setJzRoutePointList(List<RoutePoint> jzRoutePointList) {
        this.jzRoutePointList = jzRoutePointList;
    }

}
