/*
 * Builds map marker images once, from drawable resources and from solid colored squares, and hands
 * them to callers by point type or zoom level. The constructor decodes each source image, then
 * wraps a full-size copy and several copies passed through Utils.scaleBitmapBySize with the float
 * factor fields into AMap BitmapDescriptor fields. The getters only read those fields, so an
 * instance must be constructed with a Context before any getter is called. The static getZoom is
 * independent of the instance and maps a search radius to a map zoom level.
 */
package obnelin.neu.zoobiionline.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;

import obnelin.neu.zoobiionline.R;

public class BitmapHelper {
			/**
			 * Solid orange square of circleRadius pixels per side, passed through
			 * Utils.getRoundedCornerBitmap with the same value as the corner radius; returned by
			 * getOrangeBitmap.
			 */
			Bitmap orangeBitmap;
			Bitmap car_00, car_05, car_10;
			public BitmapDescriptor start_00;
			BitmapDescriptor end_00;
			
			/**
			 * Used both as the side length of orangeBitmap and as the corner radius handed to
			 * Utils.getRoundedCornerBitmap.
			 */
			private int circleRadius = 40;

			/**
			 * All scale factor fields (_04size through _30size) are assigned by their initializers
			 * before this body runs, even though they are declared further down, so every
			 * scaleBitmapBySize call here receives the non-zero factors.
			 */
			public BitmapHelper(Context context){
				Bitmap bmpGCoding = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.gps);
				Bitmap start = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.qi_small);
				Bitmap over = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.end_small);
			    Bitmap car = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.car_online);
			     
				Bitmap parking = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.ic_path_parking_small);
			    Bitmap pic_p_wifi = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.icon_wifi_track);
			    Bitmap pic_p_gps = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.icon_gps_track);
			
			    Bitmap pic_blue =BitmapFactory.decodeResource(
			    				context.getResources(), R.drawable.jz);
			     
				// createBitmap allocates a blank ARGB_8888 bitmap, eraseColor fills every pixel
				// with the parsed opaque color, and the result is replaced by the rounded copy
				// from Utils.
				orangeBitmap = Bitmap.createBitmap(circleRadius, circleRadius, Bitmap.Config.ARGB_8888);
				orangeBitmap.eraseColor(Color.parseColor("#FF6100"));
				orangeBitmap = Utils.getRoundedCornerBitmap(orangeBitmap, circleRadius);
				// Same pattern with a literal 40 instead of circleRadius: blue backs the jz_*
				// descriptors and blue1 backs the wifi_* descriptors.
				Bitmap blue = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
				blue.eraseColor(Color.parseColor("#B0171F"));
				blue = Utils.getRoundedCornerBitmap(blue, 40);
				Bitmap blue1 = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
				blue1.eraseColor(Color.parseColor("#3385FF"));
				blue1 = Utils.getRoundedCornerBitmap(blue1, 40);
				// Each marker family keeps the unscaled image in its _00 field and one descriptor
				// per factor in the matching suffixed field, for example start_10 comes from start
				// scaled by _10size (0.5).
				start_00 = BitmapDescriptorFactory.fromBitmap(start);
				start_05 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(start,_05size));
				start_10 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(start,_10size));
				start_13 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(start,_13size));
				start_15 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(start,_15size));
				start_20 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(start,_20size));
				start_25 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(start,_25size));
				start_30 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(start,_30size));
				
				end_00 = BitmapDescriptorFactory.fromBitmap(over);
				end_05 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(over,_05size));
				end_10 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(over,_10size));
				end_13 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(over,_13size));
				end_15 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(over,_15size));
				end_20 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(over,_20size));
				end_25 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(over,_25size));
				end_30 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(over,_30size));
				
				parking_00 = BitmapDescriptorFactory.fromBitmap(parking);
				parking_05 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(parking,_05size));
				parking_10 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(parking,_10size));
				parking_13 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(parking,_13size));
				parking_15 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(parking,_15size));
				parking_20 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(parking,_20size));
				parking_25 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(parking,_25size));
				parking_30 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(parking,_30size));
				
				gps_00 = BitmapDescriptorFactory.fromBitmap(bmpGCoding);
				gps_05 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(bmpGCoding,_05size));
				gps_10 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(bmpGCoding,_10size));
				gps_13 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(bmpGCoding,_13size));
				gps_15 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(bmpGCoding,_15size));
				gps_17 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(bmpGCoding,_17size));
				gps_20 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(bmpGCoding,_20size));
				gps_25 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(bmpGCoding,_25size));
				gps_30 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(bmpGCoding,_30size));
				
				wifi_00 = BitmapDescriptorFactory.fromBitmap(blue1);
				wifi_05 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(blue1,_05size));
				wifi_10 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(blue1,_10size));
				wifi_13 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(blue1,_13size));
				wifi_15 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(blue1,_15size));
				wifi_20 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(blue1,_20size));
				wifi_25 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(blue1,_25size));
				wifi_30 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(blue1,_30size));
				
				jz_00 = BitmapDescriptorFactory.fromBitmap(blue);
				jz_05 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(blue,_05size));
				jz_10 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(blue,_10size));
				jz_13 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(blue,_13size));
				jz_15 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(blue,_15size));
				jz_20 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(blue,_20size));
				jz_25 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(blue,_25size));
				jz_30 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(blue,_30size));
				
				// The car images stay plain Bitmaps rather than descriptors, and only three sizes
				// are made, matching the three branches of get_Car_By_Zoom.
				car_00 = car;
				car_05 = Utils.scaleBitmapBySize(car, _05size);
				car_10 = Utils.scaleBitmapBySize(car, _10size);
				
				// _04size (0.8) is passed only here, for blue_04, which getBitmapZoomUserLevel
				// returns.
				blue_00 = BitmapDescriptorFactory.fromBitmap(pic_blue);
				blue_04 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(pic_blue, _04size));
				blue_05 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(pic_blue, _05size));
				blue_10 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(pic_blue, _10size));
				blue_15 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(pic_blue, _15size));
				blue_20 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(pic_blue, _20size));
				blue_25 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(pic_blue, _25size));
				blue_30 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(pic_blue, _30size));
				
				// The pwifi and pgps families stop at the _15size factor (0.25); no _20 to _30
				// fields exist for them.
				pwifi_00 = BitmapDescriptorFactory.fromBitmap(pic_p_wifi);
				pwifi_05 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(pic_p_wifi, _05size));
				pwifi_10 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(pic_p_wifi, _10size));
				pwifi_13 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(pic_p_wifi, _13size));
				pwifi_15 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(pic_p_wifi, _15size));
				pgps_00 = BitmapDescriptorFactory.fromBitmap(pic_p_gps);
				pgps_05 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(pic_p_gps, _05size));
				pgps_10 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(pic_p_gps, _10size));
				pgps_13 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(pic_p_gps, _13size));
				pgps_15 = BitmapDescriptorFactory.fromBitmap(Utils.scaleBitmapBySize(pic_p_gps, _15size));
		
			}
			/**
			 * Picks one of three car sizes by zoom: 15 gives car_00, 12 gives car_05 (factor 0.7),
			 * and 10 gives car_10 (factor 0.5) because the middle branch needs level strictly
			 * above 10; a NaN level fails both tests and also gives car_10.
			 */
			public Bitmap get_Car_By_Zoom(float level){
				if(level>=14){
					return car_00;
				}else if(level<14&&level>10){
					return car_05;
				}else{
					return car_10;
				}
				
			}
			
			/**
			 * isStart is checked before isEnd, so a point flagged as both gets start_00; for other
			 * points only type is read and zoomlevel does not affect the result.
			 */
			public  BitmapDescriptor get_Bitmap_By_Type_And_ZoomLevel(int type,float zoomlevel,boolean isStart,boolean isEnd){
				BitmapDescriptor dest = null ;
				if(isStart){
					return start_00;
				}
				if(isEnd){
					return end_00;
				}
				
					// Types 0 and 3 give jz_10, 1 and 4 give gps_10, 2 and 5 give wifi_10, each
					// built with factor 0.5; any other type leaves dest null, and that null is
					// returned to the caller.
					switch (type) {
					case 0:
					case 3:
						dest = jz_10;
					    break;
					case 1:
					case 4:
						dest = gps_10;
						break;
					case 2:
					case 5:
						dest = wifi_10;
						break;
						default:
							break;
					}
				return dest;
				
			}
			//详细停车标记
			BitmapDescriptor parking_00;
			/**
			 * Eight parking descriptors, the full-size image and one per factor from _05size to
			 * _30size.
			 */
			BitmapDescriptor parking_05;
			BitmapDescriptor parking_10;
			BitmapDescriptor parking_13;
			BitmapDescriptor parking_15;
			BitmapDescriptor parking_20;
			BitmapDescriptor parking_25;
			BitmapDescriptor parking_30;
			/**
			 * Returns the full-size parking descriptor for every level; the argument is not read.
			 */
			public BitmapDescriptor getBitmapZoomLevel(float level){
				return parking_00;
			}
			
			/**
			 * Returns the full-size pwifi descriptor whatever level is passed.
			 */
			public BitmapDescriptor getBitmapWifiZoomLevel(float level){
				return pwifi_00;
			}
			
			BitmapDescriptor pwifi_00;
			BitmapDescriptor pwifi_05;
			BitmapDescriptor pwifi_10;
			BitmapDescriptor pwifi_13;
			BitmapDescriptor pwifi_15;
			/**
			 * Returns the full-size pgps descriptor whatever level is passed.
			 */
			public BitmapDescriptor getBitmapGpsZoomLevel(float level){
				return pgps_00;
			}
			
			BitmapDescriptor pgps_00;
			BitmapDescriptor pgps_05;
			BitmapDescriptor pgps_10;
			BitmapDescriptor pgps_13;
			BitmapDescriptor pgps_15;
			/**
			 * Higher zoom gives a larger marker: at 17 or more blue_10 (0.5), from 15 up to 17
			 * blue_15 (0.25), from 13 blue_20 (0.1), from 11 blue_25 (0.05), and below 11 blue_30
			 * (0.03); for example level 14.2 fails the first two tests and returns blue_20.
			 */
			public BitmapDescriptor getBitmapZoomLevelBlue(float level){
				if(level>=17){
					
					return blue_10;
				}else if(level<17&&level>=15){
					return blue_15;
				}else if(level<15&&level>=13){
					return blue_20;
				}else if(level<13&&level>=11){
					return blue_25;
				}else if(level<11&&level>=9){
					return blue_30;
				}else if(level<9&&level>=7){
					return blue_30;
				}else{
					return blue_30;
				}
			}
			/**
			 * Returns blue_04, the copy scaled by 0.8, for every level.
			 */
			public BitmapDescriptor getBitmapZoomUserLevel(float level){
				return blue_04;
			}
			BitmapDescriptor blue_00;
			BitmapDescriptor blue_04;
			BitmapDescriptor blue_05;
			BitmapDescriptor blue_10;
			BitmapDescriptor blue_15;
			BitmapDescriptor blue_20;
			BitmapDescriptor blue_25;
			BitmapDescriptor blue_30;
		
			/**
			 * Returns the same rounded orange instance on each call, not a fresh bitmap.
			 */
			public Bitmap getOrangeBitmap(){
				return orangeBitmap;
			}
			/**
			 * Returns the unscaled car image, the same object stored in car_00.
			 */
			public Bitmap getCarBitmap(){
				return car_00;
			}
			BitmapDescriptor gps_00;
			BitmapDescriptor gps_05;
			BitmapDescriptor gps_10;
			BitmapDescriptor gps_13;
			BitmapDescriptor gps_15;
			BitmapDescriptor gps_17;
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


			public BitmapDescriptor start_05;
			public BitmapDescriptor start_10;
			public BitmapDescriptor start_13;
			public BitmapDescriptor start_15;
			public BitmapDescriptor start_20;
			public BitmapDescriptor start_25;
			public BitmapDescriptor start_30;
			
			
			BitmapDescriptor end_05;
			BitmapDescriptor end_10;
			BitmapDescriptor end_13;
			BitmapDescriptor end_15;
			BitmapDescriptor end_20;
			BitmapDescriptor end_25;
			BitmapDescriptor end_30;
			/**
			 * Factors handed to Utils.scaleBitmapBySize; the number in each name matches the
			 * suffix of the fields it produces, for example _13size (0.35) feeds start_13, end_13
			 * and the other _13 fields.
			 */
			float _04size = 0.8f;
			
			float _05size = 0.7f;
			float _10size = 0.5f;
			float _13size = 0.35f;
			float _15size = 0.25f;
			float _17size = 0.17f;
			float _20size = 0.1f;
			float _25size = 0.05f;
			float _30size = 0.03f;
			
			/**
			 * Maps a radius to a zoom level, where a larger radius gives a lower zoom: 2000 or
			 * less (zero and negatives included) gives 14, 3000 gives 13, 15000 gives 10 (no
			 * radius yields 11), and anything above 300000 gives 5. Each branch assigns zoom, so
			 * the starting value 5 only matters if no branch runs, which cannot happen.
			 */
			public static int getZoom(int radius) {
				int zoom = 5;
				if (radius <= 2000) {
					zoom = 14;
				} else if (radius <= 5000 && radius > 2000) {
					zoom = 13;
				} else if (radius <= 10000 && radius > 5000) {
					zoom = 12;
				} else if (radius <= 20000 && radius > 10000) {
					zoom = 10;
				} else if (radius <= 50000 && radius > 20000) {
					zoom = 9;
				} else if (radius <= 80000 && radius > 50000) {
					zoom = 8;
				} else if (radius <= 150000 && radius > 80000) {
					zoom = 7;
				} else if (radius <= 300000 && radius > 150000) {
					zoom = 6;
				} else {
					zoom = 5;
				}
				return zoom;
			}
		}
