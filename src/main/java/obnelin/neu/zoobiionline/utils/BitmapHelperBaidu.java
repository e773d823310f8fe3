/*
 * Prepares marker images for a Baidu map and hands them out on demand. The constructor decodes
 * drawable resources and draws solid-colour round bitmaps. It then wraps each image, plus copies
 * made with a fixed set of scale factors, in BitmapDescriptor fields. Lookup methods pick one of
 * these prepared objects by marker type, start or end flag, or zoom value, so repeated lookups
 * reuse the same instances instead of decoding again. All instance state is written in the
 * constructor and only read afterwards. A static helper maps a radius to a Baidu zoom level
 * without needing an instance.
 */
package obnelin.neu.zoobiionline.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;

import obnelin.neu.zoobiionline.R;

public class BitmapHelperBaidu {
    /**
     * Used as both the width and the height of the orange bitmap, and also passed as the rounding
     * argument to Utils.getRoundedCornerBitmap.
     */
    private int circleRadius = 40;

    /**
     * Factors handed to Utils.scaleBitmapBySize, one per suffix: _05 uses 0.7, _10 uses 0.5, down
     * to _30 with 0.03. A field ending in _00 holds the unscaled image, and a larger suffix always
     * pairs with a smaller factor.
     */
    float _05size = 0.7f;
    float _10size = 0.5f;
    float _13size = 0.35f;
    float _15size = 0.25f;
    float _20size = 0.1f;
    float _25size = 0.05f;
    float _30size = 0.03f;

    /**
     * Built once in the constructor and returned directly by getOrangeBitmap, so every caller
     * shares this one Bitmap object.
     */
    Bitmap orangeBitmap;


    /**
     * Only the start variants are public; the other descriptor groups are package-private and
     * reach outside callers through the getter methods.
     */
    public BitmapDescriptor start_00;
    public BitmapDescriptor start_05;
    public BitmapDescriptor start_10;
    public BitmapDescriptor start_13;
    public BitmapDescriptor start_15;
    public BitmapDescriptor start_20;
    public BitmapDescriptor start_25;
    public BitmapDescriptor start_30;

    BitmapDescriptor end_00;
    BitmapDescriptor end_05;
    BitmapDescriptor end_10;
    BitmapDescriptor end_13;
    BitmapDescriptor end_15;
    BitmapDescriptor end_20;
    BitmapDescriptor end_25;
    BitmapDescriptor end_30;

    BitmapDescriptor parking_00;
    BitmapDescriptor parking_05;
    BitmapDescriptor parking_10;
    BitmapDescriptor parking_13;
    BitmapDescriptor parking_15;
    BitmapDescriptor parking_20;
    BitmapDescriptor parking_25;
    BitmapDescriptor parking_30;

    BitmapDescriptor gps_00;
    BitmapDescriptor gps_05;
    BitmapDescriptor gps_10;
    BitmapDescriptor gps_15;
    BitmapDescriptor gps_20;
    BitmapDescriptor gps_25;
    BitmapDescriptor gps_30;


    BitmapDescriptor wifi_00;
    BitmapDescriptor wifi_05;
    BitmapDescriptor wifi_10;
    BitmapDescriptor wifi_13;
    BitmapDescriptor wifi_15;
    BitmapDescriptor wifi_20;
    BitmapDescriptor wifi_25;
    BitmapDescriptor wifi_30;

    BitmapDescriptor jz_00;
    BitmapDescriptor jz_05;
    BitmapDescriptor jz_10;
    BitmapDescriptor jz_13;
    BitmapDescriptor jz_15;
    BitmapDescriptor jz_20;
    BitmapDescriptor jz_25;
    BitmapDescriptor jz_30;

    /**
     * The car images stay plain Bitmaps rather than BitmapDescriptors, so get_Car_By_Zoom and
     * getCarBitmap return Bitmap.
     */
    Bitmap car_00;
    Bitmap car_05;
    Bitmap car_10;

    BitmapDescriptor blue_00;
    BitmapDescriptor blue_05;
    BitmapDescriptor blue_10;
    BitmapDescriptor blue_15;
    BitmapDescriptor blue_20;
    BitmapDescriptor blue_25;
    BitmapDescriptor blue_30;


    BitmapDescriptor pwifi_00;
    BitmapDescriptor pwifi_05;
    BitmapDescriptor pwifi_10;
    BitmapDescriptor pwifi_13;
    BitmapDescriptor pwifi_15;

    BitmapDescriptor pgps_00;
    BitmapDescriptor pgps_05;
    BitmapDescriptor pgps_10;
    BitmapDescriptor pgps_13;
    BitmapDescriptor pgps_15;


    BitmapDescriptor pwifi_20;
    BitmapDescriptor pwifi_25;
    BitmapDescriptor pwifi_30;
    BitmapDescriptor pgps_20;
    BitmapDescriptor pgps_25;
    BitmapDescriptor pgps_30;


    /**
     * Does all image work eagerly, so the cost of decoding and scaling every variant is paid once
     * here rather than at each lookup. The context is used only for its Resources and is not kept.
     */
    public BitmapHelperBaidu(Context context) {

        Bitmap gpsBm = BitmapFactory.decodeResource(context.getResources(), R.drawable.gps);
        Bitmap startBm = BitmapFactory.decodeResource(context.getResources(), R.drawable.qi_small);
        Bitmap endBm = BitmapFactory.decodeResource(context.getResources(), R.drawable.end_small);
        Bitmap carBm = BitmapFactory.decodeResource(context.getResources(), R.drawable.car_online);
        Bitmap parkingBm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_path_parking_small);

        Bitmap pWifiBm = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_wifi_track);
        Bitmap pGpsBm = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_gps_track);


        Bitmap blueBm = BitmapFactory.decodeResource(context.getResources(), R.drawable.jz);

        // Each coloured bitmap is created, filled with eraseColor, and passed through
        // Utils.getRoundedCornerBitmap before any scaled copy is taken. Scaling happens later, so
        // every size variant comes from the rounded result and not from the plain square.
        orangeBitmap = Bitmap.createBitmap(circleRadius, circleRadius, Bitmap.Config.ARGB_8888);
        orangeBitmap.eraseColor(Color.parseColor("#FF6100"));
        // The field is reassigned to the helper's return value, so getOrangeBitmap hands out the
        // result of the rounding call, not the first square fill.
        orangeBitmap = Utils.getRoundedCornerBitmap(orangeBitmap, circleRadius);

        // Same steps as the orange bitmap but with a literal 40 for the size and the rounding
        // argument, so changing circleRadius does not resize this bitmap or the wifi one.
        Bitmap jzBitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        jzBitmap.eraseColor(Color.parseColor("#B0171F"));
        jzBitmap = Utils.getRoundedCornerBitmap(jzBitmap, 40);

        Bitmap wifiBitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        wifiBitmap.eraseColor(Color.parseColor("#3385FF"));
        wifiBitmap = Utils.getRoundedCornerBitmap(wifiBitmap, 40);


        // Every descriptor in each group below is derived from the same source bitmap. For
        // example, start_10 wraps startBm scaled by factor 0.5, and start_30 wraps it scaled by
        // 0.03.
        start_00 = BitmapDescriptorFactory.fromBitmap(startBm);
        start_05 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(startBm, _05size));
        start_10 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(startBm, _10size));
        start_13 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(startBm, _13size));
        start_15 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(startBm, _15size));
        start_20 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(startBm, _20size));
        start_25 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(startBm, _25size));
        start_30 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(startBm, _30size));

        end_00 = BitmapDescriptorFactory.fromBitmap(endBm);
        end_05 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(endBm, _05size));
        end_10 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(endBm, _10size));
        end_13 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(endBm, _13size));
        end_15 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(endBm, _15size));
        end_20 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(endBm, _20size));
        end_25 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(endBm, _25size));
        end_30 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(endBm, _30size));

        parking_00 = BitmapDescriptorFactory.fromBitmap(parkingBm);
        parking_05 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(parkingBm, _05size));
        parking_10 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(parkingBm, _10size));
        parking_13 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(parkingBm, _13size));
        parking_15 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(parkingBm, _15size));
        parking_20 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(parkingBm, _20size));
        parking_25 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(parkingBm, _25size));
        parking_30 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(parkingBm, _30size));

        gps_00 = BitmapDescriptorFactory.fromBitmap(gpsBm);
        gps_05 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(gpsBm, _05size));
        gps_10 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(gpsBm, _10size));
        gps_15 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(gpsBm, _15size));
        gps_20 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(gpsBm, _20size));
        gps_25 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(gpsBm, _25size));
        gps_30 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(gpsBm, _30size));

        // The wifi and jz groups take their source from the generated round bitmaps above, not
        // from a drawable resource.
        wifi_00 = BitmapDescriptorFactory.fromBitmap(wifiBitmap);
        wifi_05 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(wifiBitmap, _05size));
        wifi_10 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(wifiBitmap, _10size));
        wifi_13 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(wifiBitmap, _13size));
        wifi_15 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(wifiBitmap, _15size));
        wifi_20 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(wifiBitmap, _20size));
        wifi_25 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(wifiBitmap, _25size));
        wifi_30 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(wifiBitmap, _30size));

        jz_00 = BitmapDescriptorFactory.fromBitmap(jzBitmap);
        jz_05 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(jzBitmap, _05size));
        jz_10 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(jzBitmap, _10size));
        jz_13 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(jzBitmap, _13size));
        jz_15 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(jzBitmap, _15size));
        jz_20 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(jzBitmap, _20size));
        jz_25 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(jzBitmap, _25size));
        jz_30 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(jzBitmap, _30size));

        // car_00 refers to the decoded resource itself, while car_05 and car_10 hold the results
        // of scaling it.
        car_00 = carBm;
        car_05 = Utils.scaleBitmapBySize(carBm, _05size);
        car_10 = Utils.scaleBitmapBySize(carBm, _10size);


        blue_00 = BitmapDescriptorFactory.fromBitmap(blueBm);
        blue_05 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(blueBm, _05size));
        blue_10 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(blueBm, _10size));
        blue_15 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(blueBm, _15size));
        blue_20 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(blueBm, _20size));
        blue_25 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(blueBm, _25size));
        blue_30 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(blueBm, _30size));

        pwifi_00 = BitmapDescriptorFactory.fromBitmap(pWifiBm);
        pwifi_05 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(pWifiBm, _05size));
        pwifi_10 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(pWifiBm, _10size));
        pwifi_13 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(pWifiBm, _13size));
        pwifi_15 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(pWifiBm, _15size));

        pgps_00 = BitmapDescriptorFactory.fromBitmap(pGpsBm);
        pgps_05 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(pGpsBm, _05size));
        pgps_10 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(pGpsBm, _10size));
        pgps_13 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(pGpsBm, _13size));
        pgps_15 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(pGpsBm, _15size));
    }

    /**
     * Chooses among three car images by comparing zoom against 14 and 10. Zoom 14 or higher gives
     * car_00, zoom strictly between 10 and 14 (for example 12.5) gives car_05, and zoom 10 or
     * lower gives car_10. A NaN zoom fails both comparisons and also yields car_10.
     */
    public Bitmap get_Car_By_Zoom(float zoom) {
        Bitmap resultBitmap;
        if (zoom >= 14) {
            resultBitmap = car_00;
        } else if (zoom < 14 && zoom > 10) {
            resultBitmap = car_05;
        } else {
            resultBitmap = car_10;
        }

        return resultBitmap;
    }

    /**
     * The start flag is checked first, so when both isStart and isEnd are true the start image is
     * returned. Only when neither flag is set does type decide the result.
     */
    public BitmapDescriptor get_Bitmap_By_Type_And_ZoomLevel(int type, float zoom, boolean isStart, boolean isEnd) {
        BitmapDescriptor result = null;
        if (isStart) {
            return start_00;
        } else if (isEnd) {
            return end_00;
        }

        // Types are paired: 0 and 3 map to the jz image, 1 and 4 to the gps image, and 2 and 5 to
        // the wifi image, each at the _10 size. Any other value leaves result at null, so callers
        // must handle a null return.
        switch (type) {
            case 0:
            case 3:
                result = jz_10;
                break;
            case 1:
            case 4:
                result = gps_10;
                break;
            case 2:
            case 5:
                result = wifi_10;
                break;
            default:
                break;
        }


        return result;
    }

    /**
     * Returns the full-size parking descriptor created in the constructor.
     */
    public BitmapDescriptor getBitmapZoomLevel(float zoom) {
        return parking_00;
    }

    /**
     * Returns the full-size descriptor built from the wifi track drawable.
     */
    public BitmapDescriptor getBitmapWifiZoomLevel(float zoom) {

        return pwifi_00;
    }

    /**
     * Returns the full-size descriptor built from the gps track drawable.
     */
    public BitmapDescriptor getBitmapGpsZoomLevel(float zoom) {
        return pgps_00;
    }

    /**
     * Returns the blue descriptor scaled by the _10size factor.
     */
    public BitmapDescriptor getBitmapZoomUserLevel(float zoom) {
        return blue_10;
    }

    public Bitmap getOrangeBitmap() {
        return orangeBitmap;
    }

    /**
     * Returns the same unscaled car bitmap that get_Car_By_Zoom gives for zoom 14 and above.
     */
    public Bitmap getCarBitmap() {
        return car_00;
    }

    /**
     * Walks ascending thresholds that are multiples of 1000, and each bound is inclusive. For
     * example, 2000 gives 16, 5000 gives 14 and 5001 gives 12. Zero and negative radii fall into
     * the first branch and give 16, and anything above 300000 gives 6, so the result always lies
     * between 6 and 16. No branch returns 13 or 15.
     */
    public static int getBaiduZoom(int radius) {
        if (radius <= 1000 * 2) {
            return 16;
        } else if (radius <= 1000 * 5) {
            return 14;
        } else if (radius <= 1000 * 10) {
            return 12;
        } else if (radius <= 1000 * 20) {
            return 11;
        } else if (radius <= 1000 * 50) {
            return 10;
        } else if (radius <= 1000 * 80) {
            return 9;
        } else if (radius <= 1000 * 150) {
            return 8;
        } else if (radius <= 1000 * 300) {
            return 7;
        } else {
            return 6;
        }

    }
}
