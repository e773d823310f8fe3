/*
 * Callback interface reporting a picked time span as start and end epoch milliseconds.
 */
package obnelin.neu.zoobiionline.view;

public interface OnTrackPickListener {
    void onPickTimeMillions(long startMillions, long endMillions);
}
