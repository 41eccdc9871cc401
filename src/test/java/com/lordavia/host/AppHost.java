package com.lordavia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.lordavia.ad.service.tuiaad.AdService;
import com.lordavia.common.MyApp;
import com.lordavia.common.act.BaseActivity;
import com.lordavia.common.ads.BannerAdManager;
import com.lordavia.common.ads.InterstitialAdManager;
import com.lordavia.common.ads.PageSwitchAdManager;
import com.lordavia.common.ads.PrestrainAdManager;
import com.lordavia.common.ads.SplashAdManager;
import com.lordavia.common.ads.SplashAdWrapper;
import com.lordavia.ad.standin.TuiaAdServer;
import com.lordavia.focusinflow.cn.R;
import com.lordavia.focusontime.MusicService;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Does under Robolectric what a device does for the app, and no more: it starts activities that
 * the app asks for and keeps their back stack, answers the permission prompt as a user who allows,
 * binds MusicService, lets media play, draws frames, and runs the main looper and the clock on.
 */
public class AppHost extends ExternalResource {
    /**
     * run() cuts time into steps of this size; run(250) takes steps of 100, 100 and 50 ms.
     */
    private static final long STEP_MS = 100;
    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * getLastRequestedPermission returns the same request on every step, so without this list each
     * request would be answered again.
     */
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();
    /**
     * Only there to be drawn into, so onDraw and pre-draw code runs on every step as on a device.
     */
    private final Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
    private TuiaAdServer adServer;
    /**
     * The white-noise service that the app binds.
     */
    public MusicService music;
    /**
     * What the app asked other apps to show: the permission prompt, store pages.
     */
    public final List<Intent> outside = new ArrayList<>();

    @Override
    public void before() {
        // The app's wall clock starts at the real time, not at Robolectric's own.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // every sound lasts ten minutes: a looping track that wraps within a step spins the looper
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        music = Robolectric.setupService(MusicService.class);
        // bindService on this component hands out the binder of the same instance as `music`, so
        // tests see the service the app is using.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                music.onBind(new Intent(app, MusicService.class)));
        forgetSingletons();
    }

    /**
     * A process starts without the app's singletons; Robolectric keeps statics from test to test.
     */
    private static void forgetSingletons() {
        try {
            for (Class<?> type : Arrays.asList(BannerAdManager.class, InterstitialAdManager.class,
                    PageSwitchAdManager.class, PrestrainAdManager.class, SplashAdManager.class, SplashAdWrapper.class)) {
                // The field is looked up by name; if a class has no field called `instance`, every
                // test fails at start with IllegalStateException.
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // These statics survive from test to test as well, so each test sets them back to the same
        // values here.
        AdService.prestrain = false;
        BaseActivity.noCommentLimit = 3;
        PageSwitchAdManager.switchInterval = 12;
        MyApp.failedTaskReads = 0;
    }

    /**
     * The ad network's server stand-in, on the address of the shipped settings, knowing the app
     * key given and the shipped ad slots.
     */
    public void startAdServer(String appKey) throws Exception {
        // The server takes the port of the shipped material URL, so the app finds it unchanged. A
        // URL with no port gives -1, which the server's socket address rejects.
        int port = Uri.parse(app.getString(R.string.tuia_material_url)).getPort();
        adServer = new TuiaAdServer(port, appKey, app.getString(R.string.tuia_splash_slot),
                app.getString(R.string.tuia_float_slot));
    }

    public void startAdServer() throws Exception {
        startAdServer(app.getString(R.string.tuia_app_key));
    }

    @Override
    public void after() {
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> controller = stack.pop();
            // Activities that followActivities already destroyed are skipped so they are not
            // destroyed twice.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        if (adServer != null) {
            adServer.stop();
        }
        // Glide is a singleton too; it is torn down so the next test starts a fresh one.
        Glide.tearDown();
    }

    /**
     * Starts the launcher activity that the manifest names.
     */
    public void launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Gives null, and launch throws, when the manifest has no launcher activity.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        start(new Intent(main).setClassName(app, launcher.activityInfo.name));
        // step(0) runs what is already queued and follows the activities it starts, without moving
        // the clock on.
        step(0);
    }

    /**
     * Opens an activity of the app as if the one below had started it.
     */
    public void open(Class<? extends Activity> type) {
        start(new Intent(app, type));
        step(0);
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /**
     * Lets the app run for the given time of its clock.
     */
    public void run(long millis) {
        for (long t = 0; t < millis; t += STEP_MS) {
            step(Math.min(STEP_MS, millis - t));
        }
    }

    /**
     * Runs until the condition holds, at most the given time of the app's clock.
     */
    public boolean runUntil(BooleanSupplier condition, long millis) {
        // The condition is checked before every step, so the clock can run past the limit by up to
        // one step; runUntil(c, 250) may run 300 ms.
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += STEP_MS) {
            step(STEP_MS);
        }
        return condition.getAsBoolean();
    }

    /**
     * A tap, then what follows from it.
     */
    public void click(View view) {
        view.performClick();
        step(0);
    }

    public void pressBack() {
        // Both events are sent because Activity only starts tracking back on key down and calls
        // onBackPressed on the tracked key up.
        current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        step(0);
    }

    /**
     * The user goes to the home screen, then comes back to the app.
     */
    public void leaveAndReturn() {
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        // While the app is stopped, a running-tasks query shows the launcher on top. The list is
        // emptied before the activity resumes.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(home));
        stack.peek().pause().stop();
        step(0);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(new ArrayList<>());
        stack.peek().restart().resume();
        step(0);
    }

    private void step(long millis) {
        try {
            // background threads (the pool, Glide, the ad server) get their time too
            Thread.sleep(millis > 0 ? 3 : 1);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        answerPermissions();
        followActivities();
        Activity top = current();
        // A finishing activity is not drawn; followActivities has already removed it unless it is
        // the only one left.
        if (top != null && !top.isFinishing()) {
            top.getWindow().getDecorView().draw(new Canvas(frame));
        }
    }

    private void answerPermissions() {
        for (ActivityController<? extends Activity> controller : stack) {
            ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
            if (request != null && !answered.contains(request)) {
                answered.add(request);
                // The grant is made before the callback, so a permission check inside
                // onRequestPermissionsResult already sees it granted.
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    private void followActivities() {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // An intent with no component, or one for another package, is only recorded and is
            // never started.
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                start(next);
            } else {
                outside.add(next);
            }
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            // A finishing activity below the top is destroyed without being brought back to the
            // front.
            if (controller.get().isFinishing() && controller != stack.peek()) {
                controller.destroy();
                stack.remove(controller);
            }
        }
        // Only the top is handled here; if the activity it uncovers finishes on resume, the next
        // step takes that one.
        if (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            stack.pop().pause().stop().destroy();
            if (!stack.isEmpty()) {
                stack.peek().restart().resume();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void start(Intent intent) {
        // The order is pause below, create and resume the new activity, then stop below, as on a
        // device.
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null) {
            below.pause();
        }
        try {
            // The intent must name a component; launch, open and followActivities give only such
            // intents.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (below != null) {
            below.stop();
        }
    }

    /**
     * The activity that shows and the texts a user sees on it.
     */
    public String describe() {
        // There must be an activity showing, or this throws NullPointerException.
        StringBuilder out = new StringBuilder("Showing: " + current().getClass().getName() + "\n");
        collectTexts(current().getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        // isShown is false when this view or any parent is hidden, so a hidden subtree is skipped
        // as a whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
