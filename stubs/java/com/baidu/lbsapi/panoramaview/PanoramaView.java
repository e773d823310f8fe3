// Stand-in for the Baidu panorama SDK's com.baidu.lbsapi.panoramaview.PanoramaView: a plain view that keeps the requested place.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PanoramaView extends FrameLayout {

    public enum ImageDefinition {
        ImageDefinitionMiddle
    }

    private boolean showTopoLink;
    private PanoramaViewListener listener;
    private double longitude;
    private double latitude;
    private int coordType;
    private ImageDefinition imageLevel;

    public PanoramaView(Context context) {
        super(context);
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowTopoLink(boolean show) {
        showTopoLink = show;
    }

    public void setPanoramaViewListener(PanoramaViewListener listener) {
        this.listener = listener;
    }

    public void setPanorama(double lon, double lat, int coordType) {
        this.longitude = lon;
        this.latitude = lat;
        this.coordType = coordType;
    }

    /** Host entry point (not in the SDK): the requested place, {latitude, longitude}. */
    public double[] getPlace() {
        return new double[]{latitude, longitude};
    }

    public void setPanoramaImageLevel(ImageDefinition level) {
        imageLevel = level;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void destroy() {
        listener = null;
    }
}
