/*
 * Builds a set of Google Maps marker icons once, when an instance is constructed, and then hands
 * them out. The icons come from decoded drawable resources and from 40-pixel solid-color squares
 * passed through Utils.getRoundedCornerBitmap. Each source is wrapped as a BitmapDescriptor,
 * together with copies scaled by fixed factors, and all of them are stored in fields. The getters
 * do no decoding or scaling; they return one of the stored descriptors, chosen by marker type or
 * zoom level. A separate static helper turns a radius into an integer zoom level through fixed
 * thresholds.
 */
package obnelin.neu.zoobiionline.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import obnelin.neu.zoobiionline.R;

public class BitmapHelperGoogle {

    /**
     * Used as both the side length and the corner radius of the square painted into orangeBitmap.
     * The other two painted squares use a literal 40, so changing this value does not resize them.
     */
    private int circleRadius = 40;
    /**
     * The suffix marks the scale step: _00 holds the unscaled source, and each other suffix holds
     * the copy scaled by the matching _NNsize factor. This user set has only the 05, 10, 15 and 20
     * steps.
     */
    private BitmapDescriptor user_00, user_05, user_10, user_15, user_20;


    private BitmapDescriptor device_00, device_05, device_10, device_13, device_15, device_20, device_25, device_30;
    private BitmapDescriptor start_00, start_05, start_10, start_13, start_15, start_20, start_25, start_30;
    private BitmapDescriptor end_00, end_05, end_10, end_13, end_15, end_20, end_25, end_30;
    private BitmapDescriptor parking_00, parking_05, parking_10, parking_13, parking_15, parking_20, parking_25, parking_30;
    /**
     * Unlike the other sets, the gps set has a 17 step built with _17size, in place of the 13 step
     * the others have.
     */
    private BitmapDescriptor gps_00, gps_05, gps_10, gps_15, gps_17, gps_20, gps_25, gps_30;
    private BitmapDescriptor wifi_00, wifi_05, wifi_10, wifi_13, wifi_15, wifi_20, wifi_25, wifi_30;
    private BitmapDescriptor jz_00, jz_05, jz_10, jz_13, jz_15, jz_20, jz_25, jz_30;
    /**
     * Held as plain Bitmaps rather than BitmapDescriptors. car_00 refers to the decoded resource
     * itself, and the other two refer to copies scaled from it.
     */
    private Bitmap car_00, car_05, car_10;
    /**
     * Package-private like orangeBitmap, so other classes in this package can read them directly.
     * This set has no 13 step.
     */
    BitmapDescriptor blue_00, blue_05, blue_10, blue_15, blue_20, blue_25, blue_30;
    Bitmap orangeBitmap;
    /**
     * Only the steps 00 through 15 are assigned in the constructor, so the 20, 25 and 30 fields of
     * both the pwifi and pgps sets stay null.
     */
    private BitmapDescriptor pwifi_00, pwifi_05, pwifi_10, pwifi_13, pwifi_15, pwifi_20, pwifi_25, pwifi_30;
    private BitmapDescriptor pgps_00, pgps_05, pgps_10, pgps_13, pgps_15, pgps_20, pgps_25, pgps_30;


    /**
     * These are the factors passed to Utils.scaleBitmapBySize, falling from 0.7 to 0.03 as the
     * step suffix grows. They are read only while the constructor runs, so changing one later has
     * no effect on icons already built.
     */
    float _05size = 0.7f;
    float _10size = 0.5f;
    float _13size = 0.35f;
    float _15size = 0.25f;
    float _17size = 0.17f;
    float _20size = 0.1f;
    float _25size = 0.05f;
    float _30size = 0.03f;


    /**
     * Does all decoding, painting and scaling up front, so this is the costly call and each getter
     * afterwards just returns a field. The Context must give access to resources that contain
     * every drawable decoded below.
     */
    public BitmapHelperGoogle(Context context) {
        // The car_online resource is decoded three separate times: here, into carOnBitmap1 and
        // into openbluetooth. As a result the device, car and blue sets each start from their own
        // Bitmap object.
        Bitmap OnLineBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.car_online);
        Bitmap GpsBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.gps);
        Bitmap StartBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.qi_small);
        Bitmap EndBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.end_small);
        Bitmap carOnBitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.car_online);
        Bitmap ParkingBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_path_parking_small);
        Bitmap PWifiBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_wifi_track);
        Bitmap PGpsBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_gps_track);
        Bitmap openbluetooth = BitmapFactory.decodeResource(context.getResources(), R.drawable.car_online);
        Bitmap userBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.jz);


        // Paints a circleRadius-by-circleRadius square in one solid color and rounds it with a
        // radius equal to its side. The field is then reassigned to the returned bitmap, so
        // readers get the rounded result rather than the plain square.
        orangeBitmap = Bitmap.createBitmap(circleRadius, circleRadius, Bitmap.Config.ARGB_8888);
        orangeBitmap.eraseColor(Color.parseColor("#FF6100"));
        orangeBitmap = Utils.getRoundedCornerBitmap(orangeBitmap, circleRadius);

        // Source for the jz set. It uses a literal 40 for both size and radius rather than
        // circleRadius.
        Bitmap userCornerBitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        userCornerBitmap.eraseColor(Color.parseColor("#B0171F"));
        userCornerBitmap = Utils.getRoundedCornerBitmap(userCornerBitmap, 40);

        // Source for the wifi set: the same 40-pixel rounded shape as the jz source, filled with a
        // different color. The wifi markers are therefore painted squares, not a decoded drawable.
        Bitmap CornerBitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        CornerBitmap.eraseColor(Color.parseColor("#3385FF"));
        CornerBitmap = Utils.getRoundedCornerBitmap(CornerBitmap, 40);


        // Every set follows the same pattern. The _00 descriptor wraps the source bitmap unscaled,
        // and each further descriptor wraps Utils.scaleBitmapBySize(source, factor). For example,
        // with _10size = 0.5f, user_10 comes from scaleBitmapBySize(userBitmap, 0.5f).
        user_00 = BitmapDescriptorFactory.fromBitmap(userBitmap);
        user_05 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(userBitmap, _05size));
        user_10 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(userBitmap, _10size));
        user_15 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(userBitmap, _15size));
        user_20 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(userBitmap, _20size));

        device_00 = BitmapDescriptorFactory.fromBitmap(OnLineBitmap);
        device_05 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(OnLineBitmap, _05size));
        device_10 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(OnLineBitmap, _10size));
        device_13 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(OnLineBitmap, _13size));
        device_15 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(OnLineBitmap, _15size));
        device_20 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(OnLineBitmap, _20size));
        device_25 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(OnLineBitmap, _25size));
        device_30 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(OnLineBitmap, _30size));

        start_00 = BitmapDescriptorFactory.fromBitmap(StartBitmap);
        start_05 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(StartBitmap, _05size));
        start_10 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(StartBitmap, _10size));
        start_13 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(StartBitmap, _13size));
        start_15 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(StartBitmap, _15size));
        start_20 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(StartBitmap, _20size));
        start_25 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(StartBitmap, _25size));
        start_30 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(StartBitmap, _30size));

        end_00 = BitmapDescriptorFactory.fromBitmap(EndBitmap);
        end_05 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(EndBitmap, _05size));
        end_10 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(EndBitmap, _10size));
        end_13 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(EndBitmap, _13size));
        end_15 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(EndBitmap, _15size));
        end_20 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(EndBitmap, _20size));
        end_25 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(EndBitmap, _25size));
        end_30 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(EndBitmap, _30size));

        parking_00 = BitmapDescriptorFactory.fromBitmap(ParkingBitmap);
        parking_05 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(ParkingBitmap, _05size));
        parking_10 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(ParkingBitmap, _10size));
        parking_13 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(ParkingBitmap, _13size));
        parking_15 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(ParkingBitmap, _15size));
        parking_20 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(ParkingBitmap, _20size));
        parking_25 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(ParkingBitmap, _25size));
        parking_30 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(ParkingBitmap, _30size));

        gps_00 = BitmapDescriptorFactory.fromBitmap(GpsBitmap);
        gps_05 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(GpsBitmap, _05size));
        gps_10 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(GpsBitmap, _10size));
        gps_15 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(GpsBitmap, _15size));
        gps_17 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(GpsBitmap, _17size));
        gps_20 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(GpsBitmap, _20size));
        gps_25 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(GpsBitmap, _25size));
        gps_30 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(GpsBitmap, _30size));


        // The wifi and jz sets are built from the painted squares rather than from drawables.
        // These are what get_Bitmap_By_Type_And_ZoomLevel returns for types 2/5 and 0/3.
        wifi_00 = BitmapDescriptorFactory.fromBitmap(CornerBitmap);
        wifi_05 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(CornerBitmap, _05size));
        wifi_10 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(CornerBitmap, _10size));
        wifi_13 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(CornerBitmap, _13size));
        wifi_15 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(CornerBitmap, _15size));
        wifi_20 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(CornerBitmap, _20size));
        wifi_25 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(CornerBitmap, _25size));
        wifi_30 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(CornerBitmap, _30size));


        jz_00 = BitmapDescriptorFactory.fromBitmap(userCornerBitmap);
        jz_05 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(userCornerBitmap, _05size));
        jz_10 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(userCornerBitmap, _10size));
        jz_13 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(userCornerBitmap, _13size));
        jz_15 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(userCornerBitmap, _15size));
        jz_20 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(userCornerBitmap, _20size));
        jz_25 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(userCornerBitmap, _25size));
        jz_30 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(userCornerBitmap, _30size));

        // car_00 is the decoded bitmap itself, not a copy, and the two smaller bitmaps are scaled
        // from it.
        car_00 = carOnBitmap1;
        car_05 = Utils.scaleBitmapBySize(car_00, _05size);
        car_10 = Utils.scaleBitmapBySize(car_00, _10size);


        blue_00 = BitmapDescriptorFactory.fromBitmap(openbluetooth);
        blue_05 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(openbluetooth, _05size));
        blue_10 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(openbluetooth, _10size));
        blue_15 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(openbluetooth, _15size));
        blue_20 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(openbluetooth, _20size));
        blue_25 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(openbluetooth, _25size));
        blue_30 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(openbluetooth, _30size));


        // The pwifi and pgps sets stop at the 15 step.
        pwifi_00 = BitmapDescriptorFactory.fromBitmap(PWifiBitmap);
        pwifi_05 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(PWifiBitmap, _05size));
        pwifi_10 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(PWifiBitmap, _10size));
        pwifi_13 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(PWifiBitmap, _13size));
        pwifi_15 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(PWifiBitmap, _15size));

        pgps_00 = BitmapDescriptorFactory.fromBitmap(PGpsBitmap);
        pgps_05 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(PGpsBitmap, _05size));
        pgps_10 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(PGpsBitmap, _10size));
        pgps_13 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(PGpsBitmap, _13size));
        pgps_15 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(PGpsBitmap, _15size));
    }


    /**
     * Chooses a marker by type alone and always at the 10 step: types 0 and 3 give jz_10, 1 and 4
     * give gps_10, and 2 and 5 give wifi_10. The parameters zoomLevel, isFirst and isLast are not
     * read. Any other type, such as 6 or -1, matches no case, so bitmap stays null and null is
     * returned; callers must handle a null descriptor.
     */
    public BitmapDescriptor get_Bitmap_By_Type_And_ZoomLevel(int type, float zoomLevel, boolean isFirst, boolean isLast) {
        BitmapDescriptor bitmap = null;

        switch (type) {
            case 0:
            case 3:
                bitmap = jz_10;
                break;
            case 1:
            case 4:
                bitmap = gps_10;
                break;
            case 2:
            case 5:
                bitmap = wifi_10;
                break;
        }

        return bitmap;
    }


    /**
     * There are only three outcomes. A zoomLevel of 17 or above gives user_00, 15 up to but not
     * including 17 gives user_05, and anything below 15 gives user_10 whichever lower branch
     * matches. For example, 16.5 gives user_05 and 8 gives user_10. NaN fails every comparison and
     * also lands on user_10.
     */
    public BitmapDescriptor getBitmapZoomUserLevel(float zoomLevel) {
        BitmapDescriptor bitmap;
        if (zoomLevel >= 17) {
            bitmap = user_00;
        } else if (zoomLevel < 17 && zoomLevel >= 15) {
            bitmap = user_05;
        } else if (zoomLevel < 15 && zoomLevel >= 13) {
            bitmap = user_10;
        } else if (zoomLevel < 13 && zoomLevel >= 11) {
            bitmap = user_10;
        } else if (zoomLevel < 11 && zoomLevel >= 9) {
            bitmap = user_10;
        } else if (zoomLevel < 9 && zoomLevel >= 7) {
            bitmap = user_10;
        } else {
            bitmap = user_10;
        }
        return bitmap;
    }


    /**
     * The zoom level is not consulted: every call returns the unscaled start_00.
     * getBitmapZoomEndLevel likewise always returns end_00.
     */
    public BitmapDescriptor getBitmapZoomStartLevel(float zoomLevel) {
        BitmapDescriptor bitmap = start_00;
        return bitmap;
    }

    public BitmapDescriptor getBitmapZoomEndLevel(float zoomLevel) {
        BitmapDescriptor bitmap = end_00;
        return bitmap;
    }


    /**
     * Returns the unscaled parking icon for any zoom level.
     */
    public BitmapDescriptor getBitmapZoomLevel(float zoomLevel) {
        BitmapDescriptor bitmap;
        bitmap = parking_00;
        return bitmap;
    }


    /**
     * This method and getBitmapGpsZoomLevel return the unscaled pwifi_00 and pgps_00 for any zoom
     * level. The null higher-step fields of those sets are never returned here.
     */
    public BitmapDescriptor getBitmapWifiZoomLevel(float zoomLevel) {
        BitmapDescriptor bitmap = pwifi_00;
        return bitmap;
    }

    public BitmapDescriptor getBitmapGpsZoomLevel(float zoomLevel) {
        BitmapDescriptor bitmap = pgps_00;
        return bitmap;
    }


    /**
     * 百度地图的缩放
     */
    public static int getBaiduZoom(int radius) {
        // Maps a radius to a zoom level using inclusive upper bounds checked from smallest to
        // largest; the first bound the radius fits decides the level, so a larger radius gives a
        // lower level. For example, 3000 exceeds 2000, fits under 5000 and gives 14, and exactly
        // 5000 also gives 14. A radius of 400000 exceeds every bound and gives 6. Zero or negative
        // radii give 16.
        int level;
        if (radius <= 2000) {
            level = 16;
        } else if (radius <= 5000) {
            level = 14;
        } else if (radius <= 10000) {
            level = 12;
        } else if (radius <= 20000) {
            level = 11;
        } else if (radius <= 50000) {
            level = 10;
        } else if (radius <= 80000) {
            level = 9;
        } else if (radius <= 150000) {
            level = 8;
        } else if (radius <= 300000) {
            level = 7;
        } else level = 6;

        return level;
    }

}
