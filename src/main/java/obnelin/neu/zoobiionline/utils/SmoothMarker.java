package obnelin.neu.zoobiionline.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import obnelin.neu.zoobiionline.mvp.bean.RoutePoint;

/**
 * Moves one AMap marker along a track at a steady speed, so that the whole track takes the total
 * duration, for the track playback of TrackAmapActivity. The marker exists from construction on
 * (hidden until it has points); it moves in steps on the main thread. After each step the move
 * listener gets the distance still to go and the track points before and after the marker. At
 * the last point the finish listener and the Play given with the points are told (state 0).
 * Icons "0" to "3" (the vehicle icons) turn to the heading, as on the Google track screen; other
 * icons keep their orientation.
 */
public class SmoothMarker {

    /**
     * Told after every step of the movement.
     */
    public interface SmoothMarkerMoveListener {
        void move(double remainDistance, RoutePoint currentPoint, RoutePoint nextPoint);
    }

    /**
     * Told once, when the marker reaches the last point.
     */
    public interface SmoothFinishMoveListener {
        void onFinishMove();
    }

    /**
     * Time between two steps of the movement, in milliseconds.
     */
    private static final long STEP_MILLIS = 50;

    /**
     * The duration AMap's smooth move marker starts with, in seconds.
     */
    private static final int DEFAULT_DURATION = 10;

    private final AMap aMap;
    private final Marker marker;
    private final boolean rotates;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final List<RoutePoint> points = new ArrayList<>();
    /**
     * distances[i] is the track length from the first point to point i, in metres.
     */
    private double[] distances = new double[0];
    private double totalDistance;
    private double movedDistance;
    private int index;
    private long totalDurationMillis = DEFAULT_DURATION * 1000L;

    private boolean moving;
    private boolean pausing;
    private long lastStepTime;

    private Play play;
    private SmoothMarkerMoveListener moveListener;
    private SmoothFinishMoveListener finishMoveListener;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            onStep();
        }
    };

    public SmoothMarker(AMap aMap, String iconId) {
        this.aMap = aMap;
        this.marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).visible(false));
        this.rotates = "0".equals(iconId) || "1".equals(iconId) || "2".equals(iconId) || "3".equals(iconId);
    }

    public Marker getMarker() {
        return marker;
    }

    public void setDescriptor(BitmapDescriptor descriptor) {
        marker.setIcon(descriptor);
    }

    /**
     * The track to move along, from its first point. A playback in progress is stopped.
     */
    public void setPoints(List<RoutePoint> routePoints, Play play) {
        stopSteps();
        this.play = play;
        points.clear();
        points.addAll(routePoints);
        distances = new double[points.size()];
        for (int i = 1; i < points.size(); i++) {
            distances[i] = distances[i - 1]
                    + AMapUtils.calculateLineDistance(points.get(i - 1).getPoint(), points.get(i).getPoint());
        }
        totalDistance = points.isEmpty() ? 0 : distances[points.size() - 1];
        movedDistance = 0;
        index = 0;
        if (!points.isEmpty()) {
            marker.setPosition(points.get(0).getPoint());
            marker.setVisible(true);
            if (points.size() > 1) {
                turnTo(points.get(0).getPoint(), points.get(1).getPoint());
            }
        }
    }

    /**
     * The time the whole track takes, in seconds. Set while moving, the rest of the track goes at
     * the new speed.
     */
    public void setTotalDuration(int seconds) {
        totalDurationMillis = Math.max(1, seconds) * 1000L;
    }

    public void setMoveListener(SmoothMarkerMoveListener listener) {
        this.moveListener = listener;
    }

    public void setFinishMoveListener(SmoothFinishMoveListener listener) {
        this.finishMoveListener = listener;
    }

    public void startSmoothMove() {
        if (points.size() < 2 || moving) {
            return;
        }
        moving = true;
        lastStepTime = SystemClock.uptimeMillis();
        handler.postDelayed(step, STEP_MILLIS);
    }

    /**
     * Stops the marker where it is; it stops at the next step, and until then
     * isPauseAnimationNow is true.
     */
    public void pauseMove() {
        if (moving) {
            pausing = true;
        }
    }

    /**
     * Goes on from where the marker was paused.
     */
    public void resumeMove() {
        if (pausing) {
            pausing = false;
            return;
        }
        if (!moving && remaining() > 0 && points.size() >= 2) {
            moving = true;
            lastStepTime = SystemClock.uptimeMillis();
            handler.postDelayed(step, STEP_MILLIS);
        }
    }

    /**
     * True between pauseMove and the step at which the marker stops.
     */
    public boolean isPauseAnimationNow() {
        return pausing;
    }

    /**
     * Metres still to go; 0 when the track has been run to its end or there is none.
     */
    public double getRemainDistance() {
        return remaining();
    }

    /**
     * The index (in the points given) of the track point the marker last passed.
     */
    public int getIndex() {
        return index;
    }

    public LatLng getPosition() {
        return marker.getPosition();
    }

    /**
     * Stops moving and takes the marker off the map.
     */
    public void destroy() {
        stopSteps();
        moveListener = null;
        finishMoveListener = null;
        play = null;
        marker.remove();
    }

    private void stopSteps() {
        handler.removeCallbacks(step);
        moving = false;
        pausing = false;
    }

    private double remaining() {
        return Math.max(0, totalDistance - movedDistance);
    }

    private void onStep() {
        if (!moving) {
            return;
        }
        if (pausing) {
            pausing = false;
            moving = false;
            return;
        }
        long now = SystemClock.uptimeMillis();
        movedDistance += totalDistance * (now - lastStepTime) / totalDurationMillis;
        lastStepTime = now;
        int last = points.size() - 1;
        if (movedDistance >= totalDistance) {
            movedDistance = totalDistance;
            index = last;
            marker.setPosition(points.get(last).getPoint());
            moving = false;
            if (moveListener != null) {
                moveListener.move(0, points.get(last - 1), points.get(last));
            }
            if (finishMoveListener != null) {
                finishMoveListener.onFinishMove();
            }
            if (play != null) {
                play.complete(0);
            }
            return;
        }
        while (index < last - 1 && distances[index + 1] <= movedDistance) {
            index++;
        }
        LatLng from = points.get(index).getPoint();
        LatLng to = points.get(index + 1).getPoint();
        double segment = distances[index + 1] - distances[index];
        double fraction = segment > 0 ? (movedDistance - distances[index]) / segment : 1;
        marker.setPosition(new LatLng(from.latitude + (to.latitude - from.latitude) * fraction,
                from.longitude + (to.longitude - from.longitude) * fraction));
        turnTo(from, to);
        if (moveListener != null) {
            moveListener.move(remaining(), points.get(index), points.get(index + 1));
        }
        handler.postDelayed(step, STEP_MILLIS);
    }

    /**
     * Turns the marker to the heading from one point to the next, relative to the map's bearing
     * (AMap turns markers anticlockwise).
     */
    private void turnTo(LatLng from, LatLng to) {
        if (rotates) {
            marker.setRotateAngle(360 - Utils.getRotate(from, to) + aMap.getCameraPosition().bearing);
        }
    }
}
