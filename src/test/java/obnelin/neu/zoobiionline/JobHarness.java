package obnelin.neu.zoobiionline;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;

import java.util.function.BooleanSupplier;

import obnelin.neu.zoobiionline.mvp.activity.LoginActivity;
import obnelin.neu.zoobiionline.utils.ConstantValue;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Drives the app in tests as a user would, against the server stand-in started in-process. */
public final class JobHarness {

    /** The screens the harness opened, closed before the next test so that their timers stop. */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> OPENED =
            new java.util.ArrayList<>();

    private JobHarness() {
    }

    /** Opens a screen as the system would, and keeps it to close when the test is over. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        OPENED.add(controller);
        return controller.setup().get();
    }

    /** The controller of a screen the harness opened: pauses and resumes it as the system does. */
    public static org.robolectric.android.controller.ActivityController<?> controller(Activity activity) {
        for (org.robolectric.android.controller.ActivityController<?> c : OPENED) {
            if (c.get() == activity) {
                return c;
            }
        }
        throw new AssertionError("not opened here: " + activity);
    }

    /** Closes the screens that earlier tests left open: their timers would go on calling the server. */
    private static void closeEarlierScreens() {
        for (org.robolectric.android.controller.ActivityController<?> controller : OPENED) {
            try {
                if (!controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
            } catch (Throwable ignored) {
                // a screen that its test had already taken apart
            }
        }
        OPENED.clear();
    }

    /** A fresh server stand-in from its seed data, and the app pointed at it through its settings. */
    public static StubServer startServer() {
        closeEarlierScreens();
        StubServer.stop();
        StubServer server = StubServer.start();
        String host = System.getProperty("stubserver.host", "127.0.0.1");
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", String.valueOf(server.getHttpPort()));
        System.setProperty("https.proxyHost", host);
        System.setProperty("https.proxyPort", String.valueOf(server.getHttpsPort()));
        SPUtils.getInstance().put(ConstantValue.App_Service_Ip, host);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA);
        return server;
    }

    /** Runs the main looper while real time passes, until the condition holds (the server answers). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view as a user would: past the app's one-second double-tap guard. */
    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** A user's pace: past the app's one-second double-tap guard. */
    private static void pastGuard() {
        try {
            Thread.sleep(1001);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static void tap(View view) {
        assertNotNull(view);
        pastGuard();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger on the middle of the view, down and up through its window: the tap goes to whatever takes it there. */
    public static void touch(View view) {
        pastGuard();
        View root = view.getRootView();
        assertTrue("not laid out", view.getWidth() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Starts, as the system would, the activity that the given one asked for last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return open(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The login screen after the first start's privacy policy was accepted, map type as given. */
    public static LoginActivity loginScreen(int mapType) {
        SPUtils.getInstance().put(ConstantValue.IS_FIRST, 1);
        SPUtils.getInstance().put("is_user_agreement", true);
        SPUtils.getInstance().put("login_type", mapType);
        return open(LoginActivity.class, null);
    }

    /** Logs in by account from the login screen and returns the map home it opens. */
    public static <T extends Activity> T logIn(String account, String password, int mapType) {
        LoginActivity login = loginScreen(mapType);
        type(login, R.id.edt_account, account);
        type(login, R.id.edt_password, password);
        tap(login, R.id.btn_login);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login);
    }

    /** Hands a finished activity's result back to the activity that started it for a result, as the system would. */
    public static void returnResult(Activity caller, Activity finished) {
        org.junit.Assert.assertTrue("not finished", finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of the list in the dialog fragment shown under the tag (the app's bottom list dialogs). */
    public static void tapRow(Activity activity, String dialogTag, int position) {
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)
                ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(dialogTag);
        assertNotNull("no dialog " + dialogTag, dialog);
        android.support.v7.widget.RecyclerView list = dialog.getDialog().findViewById(R.id.recyclerView);
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Starts the app from the launcher as a user would and returns the screen the splash opens. */
    public static <T extends Activity> T launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(obnelin.neu.zoobiionline.mvp.activity.LaunchActivity.class, launcher);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        return next(splash);
    }

    /** The dialog of the dialog fragment shown under the tag (its class name in this app), or null. */
    public static android.app.Dialog dialog(Activity activity, String tag) {
        android.support.v4.app.DialogFragment fragment = (android.support.v4.app.DialogFragment)
                ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getDialog();
    }

    /** On the AMap home: taps the device's marker, then the function button, then the menu item (FunctionBean id); returns the screen it opens. */
    public static <T extends Activity> T amapFunction(Activity home, String imei, int functionId) {
        T screen = openFunction(amapMenu(home, imei), functionId);
        assertNotNull("no activity started", screen);
        return screen;
    }

    /** Taps a row of a ListView as a user would: the list hands the tap to its item click listener. */
    public static void tapItem(android.widget.ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("no row " + position, row);
        pastGuard();
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts a QR code of the text before the phone's camera (the camera stand-in's image file). */
    public static void showToCamera(String text) {
        try {
            com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(m.getWidth(), m.getHeight(),
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            java.io.File file = java.io.File.createTempFile("qrcode", ".png");
            file.deleteOnExit();
            javax.imageio.ImageIO.write(image, "png", file);
            System.setProperty("stub.camera.image", file.getPath());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** On the AMap home: taps the device's marker, then the function button; returns the function menu. */
    public static Activity amapMenu(Activity home, String imei) {
        com.amap.api.maps.AMap map = ((com.amap.api.maps.MapView) home.findViewById(R.id.mapView)).getMap();
        await(() -> map.getMarkers().stream().anyMatch(m -> imei.equals(m.getTitle())));
        pastGuard();
        map.getMarkers().stream().filter(m -> imei.equals(m.getTitle())).findFirst().ifPresent(map::performMarkerClick);
        tap(home, R.id.btn_function);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        return next(home);
    }

    /** In the function menu: taps the item (FunctionBean id); returns the screen it opens, or null if it opens none. */
    public static <T extends Activity> T openFunction(Activity menu, int functionId) {
        android.widget.GridView grid = menu.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((obnelin.neu.zoobiionline.mvp.bean.FunctionBean) grid.getAdapter().getItem(i)).getId() == functionId) {
                pastGuard();
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return shadowOf(menu).peekNextStartedActivity() == null ? null : next(menu);
            }
        }
        throw new AssertionError("no function " + functionId);
    }

    /** On the Baidu home: taps the device's marker, then the function button; returns the function menu. */
    public static Activity baiduMenu(Activity home, String imei) {
        com.baidu.mapapi.map.BaiduMap map = ((com.baidu.mapapi.map.MapView) home.findViewById(R.id.mapView)).getMap();
        await(() -> map.getMarkers().stream().anyMatch(m -> imei.equals(m.getTitle())));
        pastGuard();
        map.getMarkers().stream().filter(m -> imei.equals(m.getTitle())).findFirst().ifPresent(map::performMarkerClick);
        tap(home, R.id.btn_function);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        return next(home);
    }

    /** Runs the main looper while the given real time passes (answers the screen asked for on opening arrive). */
    public static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone's GPS fix (WGS-84) in the system's LocationManager, which the Google screens read. */
    public static void phoneAt(double lat, double lon) {
        android.location.LocationManager manager = (android.location.LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }
}
