// Stand-in for the phone's display surface behind a SurfaceView (the camera preview's target) under
// Robolectric: when the view is attached to its window the surface counts as created, so the view's
// SurfaceHolder.Callbacks hear surfaceCreated, as on a phone. Robolectric's own SurfaceView shadow never
// tells them. Host side only; a Robolectric shadow, registered with `shadows=` in robolectric.properties.
package stubcamera;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowReadySurfaceView extends ShadowSurfaceView {

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        FakeSurfaceHolder holder = getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }
}
