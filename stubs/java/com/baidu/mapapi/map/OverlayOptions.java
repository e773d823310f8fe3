// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.OverlayOptions: base of the overlay builders.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    // The overlay subclass that matches these options.
    abstract Overlay createOverlay();
}
