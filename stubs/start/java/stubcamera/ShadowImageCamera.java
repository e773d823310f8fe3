// Stand-in for the phone's back camera (android.hardware.Camera) under Robolectric: while the preview
// runs, its frames show the image file named by the system property stub.camera.image, scaled into the
// preview size on white (a plain white frame when no image is named or it cannot be read). Frames come
// on the main looper, one every 100 ms for a preview callback, once for a one-shot callback. Host side
// only; a Robolectric shadow, registered with `shadows=` in robolectric.properties.
package stubcamera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class ShadowImageCamera extends ShadowCamera {
    public static final String IMAGE_PROPERTY = "stub.camera.image";
    private static final long FRAME_INTERVAL_MS = 100;

    @RealObject
    private Camera camera;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Camera.PreviewCallback callback;
    private boolean oneShot;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            Camera.PreviewCallback cb = callback;
            if (cb == null || !isPreviewing() || isReleased()) {
                return;
            }
            if (oneShot) {
                callback = null;
                ShadowImageCamera.super.setPreviewCallback(null);
            }
            Camera.Size size = getParameters().getPreviewSize();
            cb.onPreviewFrame(frame(size.width, size.height), camera);
            if (!oneShot) {
                schedule();
            }
        }
    };

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        schedule();
    }

    @Implementation
    @Override
    protected void stopPreview() {
        mainHandler.removeCallbacks(deliver);
        super.stopPreview();
    }

    @Implementation
    @Override
    protected void release() {
        mainHandler.removeCallbacks(deliver);
        callback = null;
        super.release();
    }

    @Implementation
    @Override
    protected void setPreviewCallback(Camera.PreviewCallback cb) {
        super.setPreviewCallback(cb);
        callback = cb;
        oneShot = false;
        schedule();
    }

    @Implementation
    @Override
    protected void setOneShotPreviewCallback(Camera.PreviewCallback cb) {
        super.setOneShotPreviewCallback(cb);
        callback = cb;
        oneShot = true;
        schedule();
    }

    private void schedule() {
        mainHandler.removeCallbacks(deliver);
        if (callback != null && isPreviewing() && !isReleased()) {
            mainHandler.postDelayed(deliver, FRAME_INTERVAL_MS);
        }
    }

    /**
     * One NV21 frame: the luminance plane, then the chroma plane at neutral (no colour).
     */
    private static byte[] frame(int width, int height) {
        byte[] nv21 = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(nv21, 0, width * height, (byte) 255);
        java.util.Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        BufferedImage image = readImage();
        if (image == null) {
            return nv21;
        }
        // Fitted whole into the frame, centred; nearest pixel.
        double scale = Math.min(width / (double) image.getWidth(), height / (double) image.getHeight());
        int w = Math.max(1, (int) (image.getWidth() * scale));
        int h = Math.max(1, (int) (image.getHeight() * scale));
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        for (int y = 0; y < h; y++) {
            int sy = Math.min(image.getHeight() - 1, (int) (y / scale));
            for (int x = 0; x < w; x++) {
                int sx = Math.min(image.getWidth() - 1, (int) (x / scale));
                int argb = image.getRGB(sx, sy);
                int alpha = (argb >>> 24) & 0xff;
                int r = (argb >> 16) & 0xff;
                int g = (argb >> 8) & 0xff;
                int b = argb & 0xff;
                int lum = (299 * r + 587 * g + 114 * b) / 1000;
                // Transparent parts show the white behind.
                lum = (lum * alpha + 255 * (255 - alpha)) / 255;
                nv21[(top + y) * width + left + x] = (byte) lum;
            }
        }
        return nv21;
    }

    private static BufferedImage readImage() {
        String path = System.getProperty(IMAGE_PROPERTY);
        if (path == null || path.trim().isEmpty()) {
            return null;
        }
        try {
            return ImageIO.read(new File(path.trim()));
        } catch (IOException e) {
            System.err.println("camera stand-in: cannot read " + path + ": " + e);
            return null;
        }
    }
}
