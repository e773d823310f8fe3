// Stand-in for the Baidu map SDK's com.baidu.mapapi.CoordType: the coordinate type the SDK works in.
package com.baidu.mapapi;

public enum CoordType {
    GCJ02
}
