package com.evlatra.qiyun;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evlatra.qiyun.UI.MainActivity;
import com.evlatra.qiyun.UI.OrderDetailActivity;
import com.yalantis.ucrop.UCrop;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the phone's part for the start and the tests: launches the manifest's MAIN/LAUNCHER
 * activity, starts each activity the app asks for, hands results back, and keeps the main looper's
 * clock in step with real time so network answers, timers and countdowns arrive as on a device.
 * For the tests it also plays the driver's hands (taps, typing, dialogs, lists), the gallery, UCrop's
 * screen and the GPS.
 */
public final class Phone {

    /** The phone's clock when the GPS last gave a fix in this JVM (AMap keeps that fix in a static). */
    private static long lastFix;

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Activities under the top one, already paused and stopped. */
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();

    /** Starts the launcher activity that the manifest names, as the home screen would. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(main);
        return settle();
    }

    /** Starts an activity by an intent, as another app or the system would. */
    public Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity top = top();
            if (top != null && !top.isFinishing()) {
                stack.get(stack.size() - 1).pause().stop();
                stopped.add(stack.get(stack.size() - 1));
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            stack.add(controller);
            // A network answer takes longer than a screen's first frame: what other threads post to
            // the main looper while the screen starts waits until the screen is laid out, as on a device.
            synchronized (Looper.getMainLooper().getQueue()) {
                controller.setup();
            }
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the app until it is quiet: no new activity, no main-looper work, for a short while. */
    public Activity settle() {
        return settle(400);
    }

    public Activity settle(long quietMillis) {
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 20000;
        while (System.currentTimeMillis() < deadline) {
            boolean busy = step();
            long now = System.currentTimeMillis();
            if (busy) {
                quietSince = now;
            } else if (now - quietSince >= quietMillis) {
                break;
            }
        }
        return top();
    }

    /** Waits (running the app) until the check holds, or fails after 20 s. */
    public void waitFor(String what, Callable<Boolean> check) {
        long deadline = System.currentTimeMillis() + 20000;
        try {
            while (!check.call()) {
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("timed out waiting for " + what + "; showing " + describe());
                }
                step();
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean step() {
        boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        Intent next;
        while ((next = nextStarted()) != null) {
            if (next.getComponent() != null && isOurs(next)) {
                start(next);
                busy = true;
            }
        }
        return dropFinished() || busy;
    }

    private Intent nextStarted() {
        Activity top = top();
        Intent next = top == null ? null : shadowOf(top).getNextStartedActivity();
        return next != null ? next : shadowOf(app).getNextStartedActivity();
    }

    private boolean isOurs(Intent intent) {
        return intent.getComponent().getPackageName().equals(app.getPackageName())
                && app.getPackageManager().resolveActivity(intent, 0) != null;
    }

    /** Finished activities leave the stack; the one below gets their result and comes back. */
    private boolean dropFinished() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            Activity a = c.get();
            if (!a.isFinishing()) {
                continue;
            }
            stack.remove(i);
            changed = true;
            if (!stopped.remove(c)) {
                c.pause().stop();
            }
            c.destroy();
            if (i > 0 && i == stack.size()) {
                ActivityController<? extends Activity> below = stack.get(i - 1);
                try {
                    shadowOf(below.get()).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started with startActivity: no result to hand back
                }
                if (!below.get().isFinishing()) {
                    if (stopped.remove(below)) {
                        below.restart().resume();
                    } else {
                        below.start().resume();
                    }
                }
            }
        }
        return changed;
    }

    /** The class names of the services the app has asked to start since the last call. */
    public List<String> startedServices() {
        List<String> started = new ArrayList<>();
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(service.getComponent().getClassName());
        }
        return started;
    }

    public Activity top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing()) {
                return a;
            }
        }
        return null;
    }

    /** The visible texts of the top screen and of the dialogs showing over it, in layout order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View window : windows()) {
            collect(window, out);
        }
        return out;
    }

    /** The top screen's window, then the windows of the dialogs showing over it. */
    private List<View> windows() {
        List<View> out = new ArrayList<>();
        Activity top = top();
        if (top != null) {
            out.add(top.getWindow().getDecorView());
        }
        for (Dialog dialog : dialogs()) {
            out.add(dialog.getWindow().getDecorView());
        }
        return out;
    }

    /** The dialogs showing over the top screen, the oldest first (those of the screens below are hidden, as on a device). */
    private List<Dialog> dialogs() {
        List<Dialog> out = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && (owner == top() || !(owner instanceof Activity))) {
                out.add(dialog);
            }
        }
        return out;
    }

    public String describe() {
        Activity top = top();
        return (top == null ? "nothing" : top.getClass().getSimpleName()) + " " + texts();
    }

    private void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText();
            if ((s == null || s.length() == 0) && v instanceof EditText && t.getHint() != null) {
                s = t.getHint();
            }
            if (s != null && s.toString().trim().length() > 0) {
                out.add(s.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Saves a picture of the top screen as PNG. */
    public void screenshot(File file) throws Exception {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows()) {
            // a dialog's window sits in the middle of the screen, over a dimmed screen
            if (window != root) {
                canvas.drawColor(0x99000000);
            }
            int save = canvas.save();
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restoreToCount(save);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // ---- the app's own ways, as the driver goes

    /** Launches the app and waits for its home screen (a stored session passes the ad countdown). */
    public MainActivity home() {
        launch();
        waitFor("the home screen", () -> top() instanceof MainActivity);
        MainActivity home = (MainActivity) top();
        settle();
        return home;
    }

    /** From the start to the home screen's Me tab, once it has loaded the driver's state. */
    public MainActivity openMeTab() {
        MainActivity home = home();
        click(home.findViewById(R.id.tv_main_tab_me));
        waitFor("the driver's state", () -> !text(home, R.id.tv_verify_state).isEmpty());
        return home;
    }

    /** From the start to the order's detail, once loaded: the order list's "all" tab, then the order's row. */
    public Activity openOrder(String billCode) {
        String rowText = app.getString(R.string.order_item_order_code, billCode);
        launch();
        waitFor("the order list", () -> top() != null && top().findViewById(R.id.rv_trans) != null);
        Activity main = top();
        click(main.findViewById(R.id.trans_tab_all));
        RecyclerView list = main.findViewById(R.id.rv_trans);
        int[] next = {0};
        waitFor("the row of " + billCode, () -> {
            if (rowOrNull(list, rowText) != null) {
                return true;
            }
            int rows = list.getAdapter().getItemCount();
            if (rows > 0) {
                list.scrollToPosition(next[0]++ % rows);
            }
            return false;
        });
        click(rowOrNull(list, rowText));
        waitFor("the detail", () -> top() instanceof OrderDetailActivity);
        return loadedOrder(billCode);
    }

    /** The order detail on top, once it shows the order's bill code. */
    public Activity loadedOrder(String billCode) {
        Activity detail = top();
        waitFor("the detail of " + billCode, () -> billCode.equals(text(detail, R.id.tv_order_code)));
        settle();
        return detail;
    }

    // ---- the driver's hands

    /** Taps the view, which must be showing, and runs the app until quiet. */
    public void click(View view) {
        if (view == null || !view.isShown()) {
            throw new AssertionError("not shown: " + view + " on " + describe());
        }
        view.performClick();
        settle();
    }

    /** Waits for the text in a dialog showing over the top screen, taps it and runs the app until quiet. */
    public void clickInDialog(String text) {
        waitFor("'" + text + "' in a dialog", () -> inDialog(text) != null);
        click(inDialog(text));
    }

    /** The shown view with this text in the dialogs showing over the top screen, the newest first; null if none. */
    public View inDialog(String text) {
        List<Dialog> dialogs = dialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View hit = viewWithText(dialogs.get(i).getWindow().getDecorView(), text);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /** The shown text view under the root that shows this text (spaces around aside), the last in layout order (a dialog's buttons come last); null if none. */
    public static View viewWithText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof ViewGroup) {
            for (int i = ((ViewGroup) root).getChildCount() - 1; i >= 0; i--) {
                View hit = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return root instanceof TextView && text.equals(((TextView) root).getText().toString().trim()) ? root : null;
    }

    /** The shown view with this id in the top screen (a screen's hidden tabs hold views with the same ids); null if none. */
    public View shown(int id) {
        return shown(top().getWindow().getDecorView(), id);
    }

    private static View shown(View v, int id) {
        if (!v.isShown()) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Types the text a key at a time into the emptied field, as the keyboard does (watchers refuse pastes), and runs the app until quiet. */
    public void type(Activity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        field.setText("");
        for (char key : text.toCharArray()) {
            field.getText().insert(field.getSelectionStart(), String.valueOf(key));
        }
        settle();
    }

    /** Runs the app until its latest toast says the text. */
    public void waitForToast(String text) {
        waitFor("the toast '" + text + "'", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The row of the list that shows the text, once it does. */
    public View row(RecyclerView list, String text) {
        waitFor("'" + text + "' in the list", () -> rowOrNull(list, text) != null);
        return rowOrNull(list, text);
    }

    /** The row of the list that shows the text; null if none, or if the list is hidden. */
    public static View rowOrNull(RecyclerView list, String text) {
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            if (viewWithText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The row at the position of the list, once it is laid out. */
    public View row(RecyclerView list, int position) {
        waitFor("row " + position, () -> list.getLayoutManager().findViewByPosition(position) != null);
        return list.getLayoutManager().findViewByPosition(position);
    }

    // ---- the gallery and UCrop

    /** A picture as the camera or the gallery leaves it: a small JPEG file. */
    public File picture() throws IOException {
        File file = new File(app.getCacheDir(), "picture" + System.nanoTime() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Answers the screen's gallery request with the image, as the gallery app would, and runs the app until quiet. */
    public void pickFromGallery(Activity screen, File image) {
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        if (!Intent.ACTION_PICK.equals(pick.getAction())) {
            throw new AssertionError("not a gallery request: " + pick);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        settle();
    }

    /**
     * Answers the gallery request with the image, then plays UCrop's screen, which the app opens next:
     * UCrop loads and crops in the library's native code, which does not run on this JVM, so its
     * loading task is held back and the screen is finished as the library finishes it, with the image
     * as the cropped square under its output extra.
     */
    public void pickAndCrop(Activity screen, File image) throws IOException {
        Activity crop;
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        try {
            pickFromGallery(screen, image);
            crop = top();
        } finally {
            ShadowPausedAsyncTask.reset();
        }
        if (!"com.yalantis.ucrop.UCropActivity".equals(crop.getClass().getName())) {
            throw new AssertionError("no crop screen: " + describe());
        }
        Uri out = crop.getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Files.copy(image.toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        crop.setResult(Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        crop.finish();
        settle();
    }

    // ---- the GPS (coord/location.md)

    /**
     * Location allowed and on, with AMap in its GPS mode, fed by Android's GPS provider. AMap answers a
     * new request at once with its last fix while that is less than 5 s old, and keeps it in a static
     * that outlives a test: the phone's clock goes on from the last fix given in this JVM.
     */
    public void turnOnGps() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        System.setProperty("qiyun.location.mode", "Device_Sensors");
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowSystemClock.advanceBy(Duration.ofMillis(lastFix + 60000));
    }

    /** If the app listens to the GPS provider, hands it a fix at the place as the phone's GPS would; tells whether it did. */
    public boolean feedFix(double latitude, double longitude) {
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        if (gps.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty()) {
            return false;
        }
        // AMap takes a GPS fix only 1.8 s after its start or its last one: the phone's clock is moved on by that
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // a fix that does not look real (no satellites, no altitude, an old time) AMap takes for a mocked one and drops
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAltitude(30);
        fix.setAccuracy(5);
        Bundle extras = new Bundle();
        extras.putInt("satellites", 8);
        fix.setExtras(extras);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(fix);
        lastFix = SystemClock.elapsedRealtime();
        return true;
    }
}
