// Stand-in for the AMap map SDK's com.amap.api.maps.Projection: screen pixels <-> lat/lng for the map's current camera.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Web-Mercator: the camera target sits at the centre of the map view; rotation and tilt are not
 * drawn, so they do not enter.
 */
public class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng point) {
        CameraPosition camera = map.getCameraPosition();
        double world = Mercator.worldPixels(camera.zoom, map.density());
        double dx = Mercator.dx(camera.target.longitude, point.longitude) * world;
        double dy = (Mercator.y(point.latitude) - Mercator.y(camera.target.latitude)) * world;
        return new Point((int) Math.round(map.width() / 2.0 + dx), (int) Math.round(map.height() / 2.0 + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition camera = map.getCameraPosition();
        double world = Mercator.worldPixels(camera.zoom, map.density());
        double x = Mercator.x(camera.target.longitude) + (point.x - map.width() / 2.0) / world;
        double y = Mercator.y(camera.target.latitude) + (point.y - map.height() / 2.0) / world;
        y = Math.max(0, Math.min(1, y));
        return new LatLng(Mercator.latitude(y), Mercator.longitude(x));
    }
}
