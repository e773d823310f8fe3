package obnelin.neu.zoobiionline.view.googlemap;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * Touch listener for one element of a Google map info window. A press inside the element shows it
 * pressed; a release inside it confirms the tap shortly after, with the marker whose window it
 * is. A click that comes without a touch (e.g. from accessibility) is confirmed at once.
 */
public abstract class OnInfoWindowElemTouchListener implements View.OnTouchListener {

    /**
     * How long the element stays shown pressed after the finger lifts, in milliseconds.
     */
    private static final long CONFIRM_DELAY = 150;

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Marker marker;
    private boolean pressed = false;

    public OnInfoWindowElemTouchListener(View view) {
        this.view = view;
        // Clickable, so that the element receives the rest of a touch it was pressed with.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!pressed) {
                    onClickConfirmed(OnInfoWindowElemTouchListener.this.view, marker);
                }
            }
        });
    }

    /**
     * The marker whose info window is open; set each time the window is made.
     */
    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (0 <= event.getX() && event.getX() <= view.getWidth()
                && 0 <= event.getY() && event.getY() <= view.getHeight()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startPress();
                    break;
                case MotionEvent.ACTION_UP:
                    handler.postDelayed(confirmClickRunnable, CONFIRM_DELAY);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    endPress();
                    break;
                default:
                    break;
            }
        } else {
            // The finger left the element: no tap.
            endPress();
        }
        return false;
    }

    private void startPress() {
        if (!pressed) {
            pressed = true;
            handler.removeCallbacks(confirmClickRunnable);
            view.setPressed(true);
        }
    }

    private boolean endPress() {
        if (pressed) {
            pressed = false;
            handler.removeCallbacks(confirmClickRunnable);
            view.setPressed(false);
            return true;
        }
        return false;
    }

    private final Runnable confirmClickRunnable = new Runnable() {
        @Override
        public void run() {
            if (endPress()) {
                onClickConfirmed(view, marker);
            }
        }
    };

    /**
     * A tap on the element, for the marker given to setMarker.
     */
    protected abstract void onClickConfirmed(View v, Marker marker);
}
