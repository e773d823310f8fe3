// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapPoi: a tapped map POI (the app only receives the type).
package com.baidu.mapapi.map;

public class MapPoi {
}
