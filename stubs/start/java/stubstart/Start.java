// The start: stands in for the phone and its launcher. Under Robolectric it starts the server stand-in,
// points the app at it, starts the app from its launcher activity as a launcher would and follows the
// activities the app opens; it reads typed commands (show, tap, longpress, drag, type, mapclick, marker,
// back, launch, wait, png, quit) one per line from stdin and prints the screen, toasts, dialogs and screen
// changes. Host side only.
package stubstart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class Start {
    /** The main looper runs what came in every STEP_MS; the start follows the app every 10 steps. */
    private static final long STEP_MS = 10;

    /** One activity on the back stack, with the intent and request code that started it. */
    private static final class Screen {
        ActivityController<? extends Activity> controller;
        Intent intent;
        int requestCode;
        boolean resumed;
        ShadowActivity.PermissionsRequest answered;

        Activity activity() {
            return controller.get();
        }
    }

    private final Deque<Screen> stack = new ArrayDeque<>();
    private final BlockingQueue<String> input = new LinkedBlockingQueue<>();
    private PrintStream out;
    private Application app;
    private int toastsSeen;
    private long steps;
    private String shownActivity = "";
    private Map<View, String> shownWindows = new LinkedHashMap<>();

    /** The phone's GPS fix, for the screens that ask Android's LocationManager: the same settings the map stand-ins read. */
    private void phoneFix() {
        android.location.LocationManager manager =
                (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(System.getProperty("stub.phone.lat", "39.908823")));
        fix.setLongitude(Double.parseDouble(System.getProperty("stub.phone.lng", "116.397470")));
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }

    /** The other apps on the phone, named by stub.apps (e.g. com.eg.android.AlipayGphone,com.tencent.mm). */
    private void phoneApps() {
        for (String name : System.getProperty("stub.apps", "").split(",")) {
            if (!name.trim().isEmpty()) {
                PackageInfo info = new PackageInfo();
                info.packageName = name.trim();
                shadowOf(app.getPackageManager()).installPackage(info);
            }
        }
    }

    /** The phone's player: each file plays for its length, as a phone reads it from the file (a WAV's data size over its byte rate). */
    private void phonePlayer() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String path = ReflectionHelpers.getField(source, "dataSource");
            try (java.io.RandomAccessFile wav = new java.io.RandomAccessFile(path, "r")) {
                byte[] id = new byte[4];
                wav.readFully(id);
                if (!new String(id, StandardCharsets.US_ASCII).equals("RIFF")) {
                    return null;
                }
                wav.seek(12);
                long byteRate = 0;
                while (wav.getFilePointer() + 8 <= wav.length()) {
                    wav.readFully(id);
                    long size = Integer.toUnsignedLong(Integer.reverseBytes(wav.readInt()));
                    String chunk = new String(id, StandardCharsets.US_ASCII);
                    if (chunk.equals("fmt ")) {
                        wav.skipBytes(8);
                        byteRate = Integer.toUnsignedLong(Integer.reverseBytes(wav.readInt()));
                        wav.seek(wav.getFilePointer() - 12);
                    } else if (chunk.equals("data") && byteRate > 0) {
                        size = Math.min(size, wav.length() - wav.getFilePointer());
                        return new ShadowMediaPlayer.MediaInfo((int) (size * 1000 / byteRate), 0);
                    }
                    wav.seek(wav.getFilePointer() + size + (size & 1));
                }
            } catch (java.io.IOException e) {
                out.println("player: " + path + " can't be read: " + e);
            }
            return null;
        });
    }

    @Test
    public void start() throws Exception {
        out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        app = RuntimeEnvironment.getApplication();
        startServer();
        phoneFix();
        phoneApps();
        phonePlayer();
        // The phone's storage, at a path without "_" as on a phone (the record screen reads clip times from file names).
        ShadowEnvironment.setExternalStorageDirectory(java.nio.file.Files.createTempDirectory("sdcard"));
        startReader();
        out.println("app " + app.getClass().getName() + " started");
        launch();
        report();
        guarded(this::follow);
        report();
        while (true) {
            String line = input.poll(STEP_MS, TimeUnit.MILLISECONDS);
            if (line == null) {
                guarded(this::step);
            } else {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                if (System.console() == null) {
                    out.println("> " + line);
                }
                if (line.equals("quit")) {
                    break;
                }
                String command = line;
                guarded(() -> run(command));
                report();
            }
        }
        guarded(() -> {
            for (Screen s : new ArrayList<>(stack)) {
                close(s);
            }
        });
        StubServer.stop();
        out.println("bye");
    }

    // The server stand-in in this process, and the app's HTTP(S) (proxy) and TCP (server address setting) aimed at it.
    private void startServer() {
        String host = System.getProperty("stubserver.host", "127.0.0.1");
        System.setProperty("http.proxyHost", host);
        System.setProperty("https.proxyHost", host);
        int httpPort;
        int httpsPort;
        try {
            StubServer server = StubServer.start();
            httpPort = server.getHttpPort();
            httpsPort = server.getHttpsPort();
        } catch (UncheckedIOException e) {
            // Its ports are taken: the app talks to whatever server stand-in listens there.
            out.println("server stand-in not started here: " + e.getCause());
            httpPort = Integer.getInteger("stubserver.http.port", 9002);
            httpsPort = Integer.getInteger("stubserver.https.port", 9003);
        }
        System.setProperty("http.proxyPort", String.valueOf(httpPort));
        System.setProperty("https.proxyPort", String.valueOf(httpsPort));
        // ConstantValue.App_Service_Ip: the app's own server address setting.
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("App_service_ip"))) {
            SPUtils.getInstance().put("App_service_ip", host);
        }
        out.println("server address " + SPUtils.getInstance().getString("App_service_ip") + ", http proxy " + host + ":"
                + System.getProperty("http.proxyPort") + ", phone at " + System.getProperty("stub.phone.lat", "(default)")
                + "," + System.getProperty("stub.phone.lng", "(default)") + ", camera image "
                + System.getProperty("stub.camera.image", "(none)"));
    }

    private void startReader() {
        Thread reader = new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(FileDescriptor.in), StandardCharsets.UTF_8));
                for (String line; (line = in.readLine()) != null; ) {
                    input.add(line);
                }
            } catch (Exception ignored) {
            }
            input.add("quit");
        }, "stdin");
        reader.setDaemon(true);
        reader.start();
    }

    private interface Step {
        void run() throws Exception;
    }

    /** A command that can't be done as typed. */
    private static final class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    private void guarded(Step step) {
        try {
            step.run();
        } catch (Refused e) {
            out.println(e.getMessage());
        } catch (Throwable e) {
            out.println("error: " + e);
            Throwable cause = e;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            StackTraceElement[] trace = cause.getStackTrace();
            if (cause != e) {
                out.println("  caused by: " + cause);
            }
            for (int i = 0; i < Math.min(8, trace.length); i++) {
                out.println("    at " + trace[i]);
            }
        }
    }

    // ---- the app's activities ----

    /** STEP_MS pass on the phone's clock: the main looper runs what is due, as a phone's would. */
    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(STEP_MS, TimeUnit.MILLISECONDS);
        if (++steps % 10 == 0) {
            follow();
            report();
        }
    }

    /** Follows what the app did: activities started and finished, permissions asked. */
    private void follow() {
        boolean changed = true;
        while (changed) {
            changed = answerPermissions();
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            for (ShadowActivity.IntentForResult r; (r = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
                started.add(0, r);
            }
            shadowOf(app).clearNextStartedActivities();
            for (ShadowActivity.IntentForResult r : started) {
                open(r.intent, r.requestCode);
                changed = true;
            }
            for (Screen s : new ArrayList<>(stack)) {
                if (s.activity().isFinishing() || s.activity().isDestroyed()) {
                    close(s);
                    changed = true;
                }
            }
            if (changed) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /** The manifest's MAIN/LAUNCHER activity, as the launcher starts it; an open app only comes to the front. */
    private void launch() {
        if (!stack.isEmpty()) {
            throw new Refused("the app is open: the launcher only brings it to the front");
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        out.println("launching " + launch);
        open(launch, -1);
    }

    private void open(Intent intent, int requestCode) {
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            return; // the system's permission dialog, answered in answerPermissions
        }
        Screen below = stack.peek();
        Class<? extends Activity> type = activityClass(intent);
        if (type == null) {
            out.println("left the app: " + intent + " (nothing here answers it; back in the app)");
            if (requestCode >= 0 && below != null) {
                shadowOf(below.activity()).receiveResult(intent, Activity.RESULT_CANCELED, null);
            }
            return;
        }
        if (below != null && below.resumed) {
            below.controller.pause();
            below.resumed = false;
        }
        Screen s = new Screen();
        s.intent = intent;
        s.requestCode = requestCode;
        s.controller = Robolectric.buildActivity(type, intent);
        stack.push(s);
        s.controller.setup();
        s.resumed = true;
        if (below != null && !below.activity().isFinishing()) {
            below.controller.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null) {
                return null;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        if (!component.getPackageName().equals(app.getPackageName())) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(component.getClassName(), true, getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** A finished activity goes; the one below gets its result (if it asked for one) and comes back. */
    private void close(Screen s) {
        boolean wasTop = stack.peek() == s;
        stack.remove(s);
        Activity a = s.activity();
        if (s.resumed) {
            s.controller.pause();
            s.resumed = false;
        }
        Screen below = stack.peek();
        if (wasTop && below != null) {
            if (s.requestCode >= 0) {
                shadowOf(below.activity()).receiveResult(s.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            if (!below.resumed) {
                below.controller.restart().resume();
                below.resumed = true;
            }
        }
        if (!a.isDestroyed()) {
            s.controller.stop().destroy();
        }
    }

    /** The system's permission dialog: the user allows what the app asks for. */
    private boolean answerPermissions() {
        Screen top = stack.peek();
        if (top == null) {
            return false;
        }
        ShadowActivity.PermissionsRequest request = shadowOf(top.activity()).getLastRequestedPermission();
        if (request == null || request == top.answered) {
            return false;
        }
        top.answered = request;
        out.println("permission dialog: " + TextUtils.join(", ", request.requestedPermissions) + " -> allowed");
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        top.controller.pause();
        top.activity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        top.controller.resume();
        return true;
    }

    private Activity top() {
        Screen s = stack.peek();
        return s == null ? null : s.activity();
    }

    // ---- windows: the top activity's, then its dialogs and popups ----

    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        Activity top = top();
        if (top == null) {
            return windows;
        }
        View decor = top.getWindow().getDecorView();
        windows.add(decor);
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            Activity owner = activityOf(root.getContext());
            if (type(root) != WindowManager.LayoutParams.TYPE_BASE_APPLICATION && (owner == null || owner == top)
                    && root.isAttachedToWindow() && root.getVisibility() == View.VISIBLE) {
                windows.add(root);
            }
        }
        return windows;
    }

    private static int type(View root) {
        return root.getLayoutParams() instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) root.getLayoutParams()).type : 0;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private String windowName(View root) {
        Activity top = top();
        if (top != null && root == top.getWindow().getDecorView()) {
            return top.getClass().getSimpleName();
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.getWindow() != null && d.getWindow().peekDecorView() == root) {
                if (top instanceof FragmentActivity) {
                    for (Fragment f : ((FragmentActivity) top).getSupportFragmentManager().getFragments()) {
                        if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() == d) {
                            return "DialogFragment " + f.getClass().getSimpleName();
                        }
                    }
                }
                return "Dialog " + d.getClass().getSimpleName();
            }
        }
        return root.getClass().getName().contains("PopupWindow") ? "PopupWindow" : "window " + root.getClass().getSimpleName();
    }

    /** Prints new toasts, and screens or windows that came or went since the last report. */
    private void report() {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            out.println("toast: " + toastText(toasts.get(toastsSeen)));
        }
        Activity top = top();
        String activity = top == null ? "(none: the app is closed)" : top.getClass().getName();
        if (!activity.equals(shownActivity)) {
            out.println("screen: " + activity);
            shownActivity = activity;
        }
        Map<View, String> now = new LinkedHashMap<>();
        List<View> windows = windows();
        for (View root : windows.subList(Math.min(1, windows.size()), windows.size())) {
            now.put(root, windowName(root));
        }
        for (Map.Entry<View, String> e : shownWindows.entrySet()) {
            if (!now.containsKey(e.getKey())) {
                out.println("closed: " + e.getValue());
            }
        }
        for (Map.Entry<View, String> e : now.entrySet()) {
            if (!shownWindows.containsKey(e.getKey())) {
                out.println("opened: " + e.getValue() + " (" + texts(e.getKey()) + ")");
            }
        }
        shownWindows = now;
    }

    private static String toastText(Toast toast) {
        Object text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
        return text != null ? text.toString() : toast.getView() != null ? texts(toast.getView()) : "";
    }

    private static String texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return TextUtils.join(" | ", texts);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && !TextUtils.isEmpty(((TextView) view).getText())) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    // ---- commands ----

    private void run(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        String arg = line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "";
        switch (words[0]) {
            case "show":
                show();
                return;
            case "tap": {
                View v = find(arg, false);
                out.println("tap " + describe(v));
                touch(v, 0, 0, 0);
                break;
            }
            case "longpress": {
                View v = find(arg, false);
                out.println("long press " + describe(v));
                touch(v, ViewConfiguration.getLongPressTimeout() + 100, 0, 0);
                break;
            }
            case "drag": {
                String[] by = arg.split("\\s+");
                if (by.length < 3) {
                    throw new Refused("drag <id|text> <dx> <dy>");
                }
                View v = find(arg.replaceFirst("(\\s+\\S+){2}$", ""), false);
                float dp = v.getResources().getDisplayMetrics().density;
                out.println("drag " + describe(v) + " by " + by[by.length - 2] + "," + by[by.length - 1] + " dp");
                touch(v, 0, Float.parseFloat(by[by.length - 2]) * dp, Float.parseFloat(by[by.length - 1]) * dp);
                break;
            }
            case "type": {
                if (words.length < 2) {
                    throw new Refused("type <id> <text>");
                }
                View v = find(words[1], true);
                if (!(v instanceof TextView)) {
                    throw new Refused(words[1] + " takes no text");
                }
                v.requestFocus();
                ((TextView) v).setText(words.length > 2 ? words[2] : "");
                out.println("typed into " + describe(v));
                break;
            }
            case "mapclick": {
                if (words.length < 3) {
                    throw new Refused("mapclick <lat> <lng>");
                }
                Object map = map();
                Method click = method(map, "performMapClick");
                Object point = click.getParameterTypes()[0].getConstructor(double.class, double.class)
                        .newInstance(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
                click.invoke(map, point);
                out.println("map tapped at " + point);
                break;
            }
            case "marker": {
                Object map = map();
                List<?> markers = (List<?>) method(map, "getMarkers").invoke(map);
                Object marker = null;
                for (int i = 0; i < markers.size() && marker == null; i++) {
                    Object title = method(markers.get(i), "getTitle").invoke(markers.get(i));
                    if (arg.equals(String.valueOf(i)) || arg.equals(title)) {
                        marker = markers.get(i);
                    }
                }
                if (marker == null) {
                    throw new Refused("no marker " + arg + " among " + markers.size());
                }
                method(map, "performMarkerClick").invoke(map, marker);
                out.println("marker tapped: " + markerText(marker));
                break;
            }
            case "back": {
                List<View> windows = windows();
                if (windows.isEmpty()) {
                    throw new Refused("the app is closed");
                }
                View root = windows.get(windows.size() - 1);
                long t = SystemClock.uptimeMillis();
                root.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
                root.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
                break;
            }
            case "launch":
                launch();
                break;
            case "wait":
                pass((long) (Double.parseDouble(arg) * 1000));
                return;
            case "png":
                png(arg);
                return;
            default:
                out.println("commands: show | tap <id|text>[#n] | longpress <id|text>[#n] | drag <id|text>[#n] <dx> <dy>"
                        + " | type <id>[#n] <text> | mapclick <lat> <lng> | marker <index|title> | back | launch | wait <seconds>"
                        + " | png <file> | quit");
                return;
        }
        // A user's pace: a second passes after each action. Then the windows are drawn, as nothing draws by itself
        // here: some widgets finish as they are drawn (a picker settling on its row).
        pass(1000);
        for (View root : windows()) {
            root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
        }
    }

    /** Time passes on the phone's clock as in real time, so that the server's replies come in meanwhile. */
    private void pass(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += STEP_MS) {
            Thread.sleep(STEP_MS);
            step();
        }
        follow();
    }

    private void show() throws Exception {
        Activity top = top();
        if (top == null) {
            out.println("the app is closed");
            return;
        }
        for (View root : windows()) {
            out.println("[" + windowName(root) + "]");
            print(root, 1);
        }
        Object map = mapOrNull();
        if (map != null) {
            List<?> markers = (List<?>) method(map, "getMarkers").invoke(map);
            out.println("[map " + map.getClass().getName() + ": " + markers.size() + " markers]");
            for (int i = 0; i < markers.size(); i++) {
                out.println("  " + i + ": " + markerText(markers.get(i)));
            }
        }
    }

    private void print(View view, int depth) {
        if (!view.isShown()) {
            return;
        }
        boolean listed = idName(view) != null || view.isClickable() || view instanceof TextView
                || view.getContentDescription() != null || !(view instanceof ViewGroup);
        if (listed) {
            StringBuilder indent = new StringBuilder();
            for (int i = 0; i < depth; i++) {
                indent.append("  ");
            }
            out.println(indent + describe(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), listed ? depth + 1 : depth);
            }
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private static String describe(View view) {
        StringBuilder s = new StringBuilder();
        String id = idName(view);
        s.append(id != null ? id : "-").append(' ').append(view.getClass().getSimpleName());
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            s.append(" \"").append(text.getText()).append('"');
            if (TextUtils.isEmpty(text.getText()) && !TextUtils.isEmpty(text.getHint())) {
                s.append(" hint \"").append(text.getHint()).append('"');
            }
        }
        if (view instanceof CompoundButton) {
            s.append(((CompoundButton) view).isChecked() ? " [x]" : " [ ]");
        }
        if (view instanceof NumberPicker) {
            s.append(" = ").append(((NumberPicker) view).getValue());
        }
        if (view instanceof SeekBar) {
            s.append(" = ").append(((SeekBar) view).getProgress()).append('/').append(((SeekBar) view).getMax());
        }
        if (view.getContentDescription() != null) {
            s.append(" desc \"").append(view.getContentDescription()).append('"');
        }
        if (!view.isEnabled()) {
            s.append(" (disabled)");
        }
        return s.toString();
    }

    /** A view of the top window by id name, else by text (exact, then contained); key#n is the n-th of those (from 1). */
    private View find(String key, boolean idOnly) {
        List<View> windows = windows();
        if (windows.isEmpty()) {
            throw new Refused("the app is closed");
        }
        int n = 1;
        if (key.matches(".+#\\d+")) {
            n = Integer.parseInt(key.substring(key.lastIndexOf('#') + 1));
            key = key.substring(0, key.lastIndexOf('#'));
        }
        View root = windows.get(windows.size() - 1);
        List<View> views = new ArrayList<>();
        all(root, views);
        for (int pass = 0; pass < (idOnly ? 1 : 3); pass++) {
            List<View> found = new ArrayList<>();
            for (View v : views) {
                String text = v instanceof TextView ? ((TextView) v).getText().toString().trim() : null;
                if (pass == 0 ? key.equals(idName(v)) : text != null && (pass == 1 ? text.equals(key) : text.contains(key))) {
                    found.add(v);
                }
            }
            if (n <= found.size()) {
                return found.get(n - 1);
            }
            if (!found.isEmpty()) {
                throw new Refused("only " + found.size() + " called \"" + key + "\" on " + windowName(root));
            }
        }
        throw new Refused("nothing called \"" + key + "\" on " + windowName(root));
    }

    private static void all(View view, List<View> views) {
        if (!view.isShown()) {
            return;
        }
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    /**
     * A finger on the middle of the view, through its window as the screen sends it, the phone's clock running:
     * down, held still for holdMs, moved by dx, dy pixels in steps, held still again (so it lifts without a
     * fling), up. A tap is touch(view, 0, 0, 0).
     */
    private void touch(View view, long holdMs, float dx, float dy) throws InterruptedException {
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        if (view.getWidth() == 0 || x >= root.getWidth() || y >= root.getHeight() || x < 0 || y < 0) {
            if (dx != 0 || dy != 0) {
                throw new Refused("off screen: drag the screen to it first");
            }
            out.println("(off screen: clicked directly)");
            if (holdMs > 0) {
                view.performLongClick();
            } else {
                view.performClick();
            }
            return;
        }
        long t = SystemClock.uptimeMillis();
        boolean taken = send(root, t, MotionEvent.ACTION_DOWN, x, y);
        pass(Math.max(holdMs, 50));
        // A drag goes in 30 moves of STEP_MS, then rests 25 more at its end.
        for (int i = 1; i <= (dx == 0 && dy == 0 ? 0 : 55); i++) {
            pass(STEP_MS);
            float done = Math.min(i, 30) / 30f;
            send(root, t, MotionEvent.ACTION_MOVE, x + dx * done, y + dy * done);
        }
        send(root, t, MotionEvent.ACTION_UP, x + dx, y + dy);
        if (!taken) {
            out.println("(nothing there takes a touch)");
        }
    }

    private static boolean send(View root, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        boolean taken = root.dispatchTouchEvent(event);
        event.recycle();
        return taken;
    }

    // ---- maps: the map stand-ins' host entry points ----

    private Object map() throws Exception {
        Object map = mapOrNull();
        if (map == null) {
            throw new Refused("no map on this screen");
        }
        return map;
    }

    private Object mapOrNull() throws Exception {
        Activity top = top();
        if (top == null) {
            return null;
        }
        List<View> views = new ArrayList<>();
        all(top.getWindow().getDecorView(), views);
        for (View v : views) {
            Method getMap = method(v, "getMap");
            if (getMap != null && getMap.getParameterTypes().length == 0) {
                return getMap.invoke(v);
            }
        }
        if (top instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) top).getSupportFragmentManager().getFragments()) {
                Method getMapAsync = method(f, "getMapAsync");
                if (getMapAsync != null) {
                    Object[] ready = new Object[1];
                    Class<?> callback = getMapAsync.getParameterTypes()[0];
                    getMapAsync.invoke(f, Proxy.newProxyInstance(callback.getClassLoader(), new Class<?>[]{callback},
                            (proxy, m, args) -> m.getName().equals("onMapReady") ? ready[0] = args[0] : null));
                    shadowOf(Looper.getMainLooper()).idle();
                    return ready[0];
                }
            }
        }
        return null;
    }

    private static Method method(Object target, String name) {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                return m;
            }
        }
        return null;
    }

    private static String markerText(Object marker) throws Exception {
        return "\"" + method(marker, "getTitle").invoke(marker) + "\" at " + method(marker, "getPosition").invoke(marker);
    }

    // ---- png: the top window and its dialogs and popups over it, drawn by Robolectric's native graphics ----

    private void png(String file) throws Exception {
        List<View> windows = windows();
        if (windows.isEmpty()) {
            throw new Refused("the app is closed");
        }
        View decor = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : windows) {
            Rect at = new Rect(0, 0, root.getWidth(), root.getHeight());
            if (root != decor) {
                // Placed as the window manager places it: by its gravity and offsets on the screen.
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
                }
                Gravity.apply(Gravity.getAbsoluteGravity(lp.gravity, View.LAYOUT_DIRECTION_LTR), root.getWidth(), root.getHeight(),
                        new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), lp.x, lp.y, at);
            }
            canvas.save();
            canvas.translate(at.left, at.top);
            root.draw(canvas);
            canvas.restore();
        }
        try (OutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        out.println("saved " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
