package com.ixsarix.android.elec.client.api;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/**
 * The host's part for the launcher and the tests: the server stand-in on loopback with the app's
 * server setting pointed at it, the user's yes to every permission the manifest asks, waiting for
 * the main looper and background calls to settle, and reading what a screen shows.
 */
public final class Host {
    private static final AtomicInteger pendingRx = new AtomicInteger();

    private Host() {
    }

    /**
     * Robolectric's runner, with Apache HttpClient 4.5 (the legacy screens' client) taken from its
     * own jar: android-all carries a few old org.apache.http classes of the same names.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.apache.http.").build();
        }
    }

    /** starts the stand-in and points Url.HOST/PORT at it */
    public static StandInServer startServer() throws IOException {
        StandInServer server = new StandInServer();
        Url.HOST = server.host();
        Url.PORT = String.valueOf(server.port());
        RxJavaPlugins.setScheduleHandler(task -> {
            pendingRx.incrementAndGet();
            return () -> {
                try {
                    task.run();
                } finally {
                    pendingRx.decrementAndGet();
                }
            };
        });
        return server;
    }

    public static void grantPermissions() throws PackageManager.NameNotFoundException {
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
    }

    /** Android's part in binding the app's own services: bindService reaches the service the manifest names */
    public static void bindServices() throws PackageManager.NameNotFoundException, ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        ServiceInfo[] services = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo service : services == null ? new ServiceInfo[0] : services) {
            Class<? extends Service> type = Class.forName(service.name).asSubclass(Service.class);
            Intent intent = new Intent(app, type);
            IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), binder);
        }
    }

    /**
     * Runs the main looper, with its clock moving, until no Rx task or thread of the app's own is
     * running and the server has had no request for a while (at most 20 s).
     */
    public static void settle(StandInServer server) {
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0, requests = -1;
        long lastRequest = System.currentTimeMillis();
        while (quiet < 4 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(25);
            int now = server.requests.get();
            if (now != requests) {
                requests = now;
                lastRequest = System.currentTimeMillis();
            }
            boolean busy = pendingRx.get() > 0 || System.currentTimeMillis() - lastRequest < 300
                    || !shadowOf(Looper.getMainLooper()).isIdle() || appThreadRunning();
            quiet = busy ? 0 : quiet + 1;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** whether another thread runs the app's code now (a legacy screen's loading thread, say) */
    private static boolean appThreadRunning() {
        String app = Host.class.getPackage().getName().replace(".api", ".");
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread() || thread.getKey().getState() != Thread.State.RUNNABLE) {
                continue;
            }
            boolean inApp = thread.getKey().getClass().getName().startsWith(app);
            for (StackTraceElement frame : thread.getValue()) {
                inApp |= frame.getClassName().startsWith(app);
            }
            if (inApp) {
                return true;
            }
        }
        return false;
    }

    /**
     * Android's part in moving between screens: each activity a screen starts is started on top
     * (ones outside the app are only printed), and each that finishes is closed and its result
     * handed to the one below. Returns the list of screens, the shown one last, once they settle.
     */
    public static List<ActivityController<? extends Activity>> follow(StandInServer server,
            ActivityController<? extends Activity> first) {
        return follow(server, first, new ArrayDeque<>());
    }

    /**
     * follow, and whenever the screens are quiet, the user's next action on the shown one (see act),
     * then following again, so that each action meets the screen it is meant for, settled.
     */
    public static List<ActivityController<? extends Activity>> follow(StandInServer server,
            ActivityController<? extends Activity> first, Deque<String> actions) {
        List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        List<Integer> requests = new ArrayList<>();
        List<Intent> intents = new ArrayList<>();
        stack.add(first);
        requests.add(-1);
        intents.add(first.getIntent());
        for (int step = 0; step < 100 && !stack.isEmpty(); step++) {
            settle(server);
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            ShadowActivity shadow = shadowOf(top.get());
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            if (next != null) {
                ComponentName target = next.intent.resolveActivity(top.get().getPackageManager());
                if (target == null || !target.getPackageName().equals(top.get().getPackageName())) {
                    System.out.println("[started outside the app] " + next.intent);
                    continue;
                }
                top.pause().stop();
                try {
                    Class<? extends Activity> type = Class.forName(target.getClassName()).asSubclass(Activity.class);
                    stack.add(start(Robolectric.buildActivity(type, next.intent)));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                requests.add(next.requestCode);
                intents.add(next.intent);
                continue;
            }
            if (top.get().isFinishing() && stack.size() > 1) {
                stack.remove(stack.size() - 1);
                int request = requests.remove(requests.size() - 1);
                Intent intent = intents.remove(intents.size() - 1);
                top.pause().stop().destroy();
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                if (request >= 0) {
                    shadowOf(below.get()).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
                }
                below.start().resume();
                continue;
            }
            if (act(top.get(), actions)) {
                continue;
            }
            break;
        }
        return stack;
    }

    /** Android's start of a screen: created, then, unless it finished there, started, resumed and shown */
    public static <T extends Activity> ActivityController<T> start(ActivityController<T> screen) {
        screen.create();
        return screen.get().isFinishing() ? screen : screen.start().postCreate(null).resume().visible();
    }

    /**
     * Runs the next action, when the screen shows its view, as the user does it:
     * type:id=text, click:id, click:id=n (the group's nth child, e.g. a tab of
     * bottom_navigation_bar_item_container), item:id=position (a list's row), swipe:id (a drag from right to left).
     * Returns whether it ran.
     */
    public static boolean act(Activity screen, Deque<String> actions) {
        if (!actions.isEmpty()) {
            String[] action = actions.peek().split(":", 2);
            String name = action[1].split("=", 2)[0];
            int id = screen.getResources().getIdentifier(name, "id", screen.getPackageName());
            View view = id == 0 ? null : screen.findViewById(id);
            if (view == null || !view.isShown()) {
                return false;
            }
            actions.poll();
            if (action[0].equals("type")) {
                ((TextView) view).setText(action[1].substring(name.length() + 1));
            } else if (action[0].equals("click") && action[1].contains("=")) {
                ((ViewGroup) view).getChildAt(Integer.parseInt(action[1].substring(name.length() + 1))).performClick();
            } else if (action[0].equals("click")) {
                view.performClick();
            } else if (action[0].equals("item")) {
                AdapterView<?> list = (AdapterView<?>) view;
                int position = Integer.parseInt(action[1].substring(name.length() + 1));
                list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                        list.getItemIdAtPosition(position));
            } else if (action[0].equals("swipe")) {
                long start = SystemClock.uptimeMillis();
                float y = view.getHeight() / 2f;
                view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, view.getWidth() * 0.9f, y, 0));
                for (int i = 1; i <= 8; i++) {
                    view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 20, MotionEvent.ACTION_MOVE,
                            view.getWidth() * (0.9f - i * 0.1f), y, 0));
                }
                view.dispatchTouchEvent(MotionEvent.obtain(start, start + 180, MotionEvent.ACTION_UP, view.getWidth() * 0.1f, y, 0));
            } else {
                throw new IllegalArgumentException("unknown action " + action[0]);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return true;
        }
        return false;
    }

    /** the texts a screen shows: its views, an open dialog's, and the latest toast */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out, "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("[dialog]\n");
            collect(dialog.getWindow().getDecorView(), out, "  ");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("[toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().toString();
            if (shown.isEmpty() && view instanceof EditText && text.getHint() != null) {
                shown = "[" + text.getHint() + "]";
            }
            if (!shown.trim().isEmpty()) {
                out.append(indent).append(name(view)).append(": ").append(shown.trim().replace("\n", " / ")).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out, indent);
            }
        }
    }

    private static String name(View view) {
        try {
            return view.getId() == View.NO_ID ? view.getClass().getSimpleName()
                    : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return view.getClass().getSimpleName();
        }
    }

    /** draws the screen (and an open dialog over it) into target/screens/name.png */
    public static File savePng(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
