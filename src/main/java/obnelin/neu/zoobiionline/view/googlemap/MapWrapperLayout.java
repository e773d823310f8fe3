package obnelin.neu.zoobiionline.view.googlemap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Wraps the Google map and knows which marker's info window is open and which view that window
 * was made from, so the OnInfoWindowElemTouchListener on the window's elements can act for that
 * marker. The map of this build places the window's view over its marker as a live view, so
 * touches reach its elements through this layout's ordinary dispatch.
 */
public class MapWrapperLayout extends RelativeLayout {

    private GoogleMap map;
    /**
     * Height of the marker's icon below the window's bottom edge, in pixels.
     */
    private int bottomOffsetPixels;
    private Marker marker;
    private View infoWindow;

    public MapWrapperLayout(Context context) {
        super(context);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Called once the map is ready, with the marker icon's height in pixels.
     */
    public void init(GoogleMap map, int bottomOffsetPixels) {
        this.map = map;
        this.bottomOffsetPixels = bottomOffsetPixels;
    }

    /**
     * Called from the info window adapter each time a window is made for a marker.
     */
    public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
        this.marker = marker;
        this.infoWindow = infoWindow;
    }
}
