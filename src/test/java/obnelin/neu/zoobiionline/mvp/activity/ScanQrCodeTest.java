package obnelin.neu.zoobiionline.mvp.activity;

import static obnelin.neu.zoobiionline.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import obnelin.neu.zoobiionline.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubcamera.ShadowImageCamera;

@RunWith(RobolectricTestRunner.class)
public class ScanQrCodeTest {

    @Before
    public void server() {
        startServer();
    }

    @After
    public void noImage() {
        System.clearProperty(ShadowImageCamera.IMAGE_PROPERTY);
    }

    @Test
    public void scannedCodeFillsTheAccountField() throws Exception {
        BitMatrix code = new QRCodeWriter().encode("868120300000029", BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        File png = File.createTempFile("qrcode", ".png");
        png.deleteOnExit();
        ImageIO.write(image, "png", png);
        System.setProperty(ShadowImageCamera.IMAGE_PROPERTY, png.getPath());

        // A new user: no camera permission yet. The camera-use dialog comes first.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        LoginActivity login = loginScreen(1);
        tap(login, R.id.iv_qr);
        Dialog use = dialog(login, "AlertAppDialog");
        assertEquals(login.getString(R.string.txt_scan_use_tip), ((TextView) use.findViewById(R.id.tv_alert)).getText().toString());
        tap(use.findViewById(R.id.btn_confirm));

        // The system asks for the camera; the user allows it.
        assertEquals(Manifest.permission.CAMERA, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        login.onRequestPermissionsResult(shadowOf(login).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});

        ScanQrCodeActivity scan = next(login);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return scan.isFinishing();
        });
        returnResult(login, scan);
        assertEquals("868120300000029", ((TextView) login.findViewById(R.id.edt_account)).getText().toString());
    }
}
