package obnelin.neu.zoobiionline.utils;

/**
 * Told by SmoothMarker how a track playback ended.
 */
public interface Play {

    /**
     * The playback finished: state 0 when the marker reached the last point.
     */
    void complete(int state);
}
