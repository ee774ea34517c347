// Stand-in for the phone and the JS side: boots the app under Robolectric from its manifest and
// reads one command a line on standard input (see README.md, "The start").
package com.zalrafen.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs as a single JUnit test under Robolectric: main runs session, which installs the event
 * listener, extra commands, sound and network shadows, starts the launch activity and then reads
 * one command per standard-input line until quit or the input ends. Each command goes through
 * execute, and settle follows it even when the command failed: it drains the main looper, starts
 * or reuses the activities and services the app asked for and finishes activities, passing their
 * results on. This keeps stack, services, outside and the permission sets in step with the app.
 * Every event is written as one line through print.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class Launcher {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static PrintStream out = System.out;

    /** Running activities, front last; each with the intent and request code that started it. */
    final Deque<Running> stack = new ArrayDeque<>();
    /** Commands that other parts of the host add (push, im), by name. */
    static final Map<String, Command> EXTRA_COMMANDS = new HashMap<>();

    static {
        // im {json}: the IM server pushes a message or an event (the IM stand-in documents the JSON)
        EXTRA_COMMANDS.put("im", (launcher, json) -> print("im " + V2TIMManager.getInstance().deliverIncoming(json)));
    }
    String lastToast;
    /** The app's latest request to an outside app for a result (the pick command answers it). */
    Running outside;
    final Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new HashMap<>();
    int toastsShown;
    final java.util.Set<Object> seenRequests = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    final java.util.Set<Object> answeredRequests = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    /** The activities in the order their permission requests came (grant and deny answer the latest pending). */
    final List<Running> asking = new ArrayList<>();

    interface Command {
        void run(Launcher launcher, String argument) throws Exception;
    }

    static final class Running {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        final Running parent;

        Running(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Running parent) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
            this.parent = parent;
        }

        Activity activity() {
            return controller.get();
        }
    }

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(Launcher.class, "session"));
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        ReactContext.setJSCallListener((module, method, args) -> {
            if (args.length == 3 && args[1] instanceof String) {
                print("event " + args[1] + " " + json(args[2]));
            } else {
                print("event " + args[0] + " " + json(args.length > 1 ? args[1] : null));
            }
        });
        startServers();
        PushCommands.register();
        PickCommand.register();
        WebCommands.register();
        DeviceCommands.register();
        // the phone's speaker: each sound the app plays lasts a second and prints "sound" as it starts
        org.robolectric.shadows.ShadowMediaPlayer.MediaInfo sound = new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0);
        long[] soundAt = {-1}; // Robolectric runs a playback event twice at one instant: one line for both
        sound.scheduleEventAtOffset(1, (player, shadow) -> {
            if (soundAt[0] != (soundAt[0] = android.os.SystemClock.uptimeMillis())) {
                print("sound");
            }
        });
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> sound);
        // the phone is online: its network is validated (SystemInfomationUtils.isNetSystemUsable)
        android.net.ConnectivityManager cm = getApplication().getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        Intent launch = getApplication().getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
        if (launch != null) {
            startActivity(launch, -1, null);
        }
        settle();
        print("ready " + describeFront());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\s+", 2);
            String argument = parts.length > 1 ? parts[1] : "";
            if (parts[0].equals("quit")) {
                break;
            }
            try {
                execute(parts[0], argument);
            } catch (Throwable e) {
                Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                print("error " + cause);
            }
            settle();
        }
        print("bye");
    }

    /** Starts the stand-in servers that the app talks to, where they are in the build. */
    static void startServers() {
        try {
            Class.forName("com.zalrafen.server.ApiServer").getMethod("startForApp").invoke(null);
        } catch (ClassNotFoundException e) {
            // no server stand-in in the build yet
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    void execute(String command, String argument) throws Exception {
        switch (command) {
            case "call":
                call(argument);
                break;
            case "view":
                view(argument);
                break;
            case "start":
                start(argument);
                break;
            case "intent":
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(argument));
                intent.setPackage(getApplication().getPackageName());
                deliver(intent);
                break;
            case "screen":
                screen();
                break;
            case "shot":
                shot(argument);
                break;
            case "click":
            case "longclick":
                click(argument, command.equals("longclick"));
                break;
            case "input":
                input(argument);
                break;
            case "back":
                back();
                break;
            case "wait":
                waitFor(Long.parseLong(argument));
                break;
            case "set":
                String[] setting = argument.split("\\s+", 2);
                System.setProperty(setting[0], setting.length > 1 ? setting[1] : "");
                print("set " + setting[0]);
                break;
            case "shortcut":
                shortcut(argument);
                break;
            case "grant":
            case "deny":
                answerPermissions(command.equals("grant"));
                break;
            default:
                Command extra = EXTRA_COMMANDS.get(command);
                if (extra == null) {
                    print("error unknown command " + command + " (not in the build yet?)");
                } else {
                    extra.run(this, argument);
                }
        }
    }

    // ---- JS side --------------------------------------------------------------------------

    ReactInstanceManager reactInstanceManager() {
        ReactInstanceManager manager = ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
        if (manager.getCurrentReactContext() == null) {
            manager.createReactContextInBackground(front());
        }
        return manager;
    }

    /** call Module.method [json args]: Callback and Promise parameters take no JSON argument. */
    void call(String argument) throws Exception {
        String[] parts = argument.split("\\s+", 2);
        String[] name = parts[0].split("\\.", 2);
        List<Object> args = parts.length > 1 ? GSON.fromJson(parts[1], new TypeToken<List<Object>>() { }.getType()) : new ArrayList<>();
        NativeModule module = reactInstanceManager().getModule(name[0]);
        if (module == null) {
            print("error no module " + name[0] + " registered");
            return;
        }
        Method method = null;
        for (Method m : module.getClass().getMethods()) {
            if (m.getName().equals(name[1]) && m.isAnnotationPresent(ReactMethod.class)) {
                method = m;
            }
        }
        if (method == null) {
            print("error " + name[0] + " has no method " + name[1]);
            return;
        }
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == Callback.class) {
                values[i] = (Callback) results -> print("callback " + json(results));
            } else if (types[i] == Promise.class) {
                values[i] = new PrintingPromise();
            } else {
                values[i] = convert(next < args.size() ? args.get(next) : null, types[i]);
                next++;
            }
        }
        method.invoke(module, values);
    }

    @SuppressWarnings("unchecked")
    static Object convert(Object value, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return value == null ? 0 : ((Number) value).intValue();
        } else if (type == double.class || type == Double.class) {
            return value == null ? 0d : ((Number) value).doubleValue();
        } else if (type == float.class || type == Float.class) {
            return value == null ? 0f : ((Number) value).floatValue();
        } else if (type == long.class || type == Long.class) {
            return value == null ? 0L : ((Number) value).longValue();
        } else if (type == boolean.class || type == Boolean.class) {
            return value != null && (Boolean) value;
        } else if (type == ReadableMap.class) {
            return value == null ? null : JavaOnlyMap.from((Map<String, ?>) value);
        } else if (type == ReadableArray.class) {
            return value == null ? null : JavaOnlyArray.from((List<?>) value);
        } else if (type == String.class) {
            return value == null ? null : value instanceof String ? value : GSON.toJson(value);
        }
        return value;
    }

    static final class PrintingPromise implements Promise {
        @Override
        public void resolve(Object value) {
            print("resolve " + json(value));
        }

        @Override
        public void reject(String code, String message) {
            print("reject " + code + " " + message);
        }

        @Override
        public void reject(String code, Throwable throwable) {
            print("reject " + code + " " + throwable);
        }

        @Override
        public void reject(String code, String message, Throwable throwable) {
            print("reject " + code + " " + message);
        }

        @Override
        public void reject(Throwable throwable) {
            print("reject error " + throwable);
        }
    }

    /** view ViewName {props}: the manager makes the view with the props, shown on the front activity. */
    void view(String argument) {
        String[] parts = argument.split("\\s+", 2);
        Map<String, Object> props = parts.length > 1 ? GSON.fromJson(parts[1], new TypeToken<Map<String, Object>>() { }.getType()) : new LinkedHashMap<>();
        Activity activity = front();
        View view = reactInstanceManager().createView(parts[0], activity, props);
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        print("view " + parts[0] + " " + view.getClass().getName());
    }

    // ---- Phone side -----------------------------------------------------------------------

    static Application getApplication() {
        return RuntimeEnvironment.getApplication();
    }

    Activity front() {
        return stack.isEmpty() ? null : stack.peekLast().activity();
    }

    /** start .Activity {extras} */
    void start(String argument) {
        String[] parts = argument.split("\\s+", 2);
        String name = parts[0].startsWith(".") ? getApplication().getPackageName() + parts[0] : parts[0];
        Intent intent = new Intent().setComponent(new ComponentName(getApplication(), name));
        if (parts.length > 1) {
            putExtras(intent, GSON.fromJson(parts[1], new TypeToken<Map<String, Object>>() { }.getType()));
        }
        deliver(intent);
    }

    public static void putExtras(Intent intent, Map<String, Object> extras) {
        for (Map.Entry<String, Object> e : extras.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Boolean) {
                intent.putExtra(e.getKey(), (Boolean) v);
            } else if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
                intent.putExtra(e.getKey(), ((Double) v).intValue());
            } else if (v instanceof Number) {
                intent.putExtra(e.getKey(), ((Number) v).doubleValue());
            } else if (v != null) {
                intent.putExtra(e.getKey(), v instanceof String ? (String) v : GSON.toJson(v));
            }
        }
    }

    /** An intent from outside: to the running instance of a single-task activity, else a new one. */
    public void deliver(Intent intent) {
        ComponentName component = resolve(intent);
        if (component == null) {
            print("intent-out " + android.net.Uri.decode(intent.toUri(0)));
            return;
        }
        if (!toRunning(intent, component)) {
            startActivity(intent, -1, null);
        }
    }

    /** To the running instance of a single-task activity, if there is one; a task-clearing intent never is. */
    boolean toRunning(Intent intent, ComponentName component) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            return false;
        }
        for (Running running : stack) {
            // Any running instance whose launch mode is not standard takes the intent through
            // onNewIntent, and the stack stays as it is. On Android a singleTop activity does so
            // only when it is on top, and singleTask clears the activities above it.
            if (running.activity().getClass().getName().equals(component.getClassName()) && isSingle(component)) {
                running.controller.newIntent(intent);
                return true;
            }
        }
        return false;
    }

    boolean isSingle(ComponentName component) {
        try {
            int mode = getApplication().getPackageManager().getActivityInfo(component, 0).launchMode;
            return mode != android.content.pm.ActivityInfo.LAUNCH_MULTIPLE;
        } catch (Exception e) {
            return false;
        }
    }

    /** The app's activity the intent starts (an alias resolved to its target), or null for another app's. */
    ComponentName resolve(Intent intent) {
        if (intent.getComponent() != null) {
            return target(intent.getComponent());
        }
        ResolveInfo info = getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null
                || !info.activityInfo.packageName.equals(getApplication().getPackageName())) {
            return null;
        }
        return target(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
    }

    static ComponentName target(ComponentName component) {
        try {
            String target = getApplication().getPackageManager().getActivityInfo(component, 0).targetActivity;
            return target == null ? component : new ComponentName(component.getPackageName(), target);
        } catch (Exception e) {
            return component; // not in the manifest
        }
    }

    @SuppressWarnings("unchecked")
    void startActivity(Intent intent, int requestCode, Running parent) {
        ComponentName component = resolve(intent);
        if (component == null) {
            print("intent-out " + android.net.Uri.decode(intent.toUri(0)));
            // Another app's activity is never started. The intent is printed, and a for-result
            // request other than a permission request is kept in outside in place of a real app's
            // answer.
            boolean forFile = requestCode >= 0 && !android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction());
            outside = forFile ? new Running(null, intent, requestCode, parent) : outside;
            return;
        }
        String target = component.getClassName();
        try {
            try {
                target = getApplication().getPackageManager().getActivityInfo(component, 0).targetActivity;
                target = target != null ? target : component.getClassName();
            } catch (Exception ignored) {
                // not an alias
            }
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(target);
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                new ArrayList<>(stack).forEach(this::finish); // the task is cleared first
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            if (!stack.isEmpty()) {
                // The activity below is only paused, never stopped. Android stops it once an
                // opaque new activity covers it.
                stack.peekLast().controller.pause(); // the one below leaves the front
            }
            stack.addLast(new Running(controller, intent, requestCode, parent));
            controller.setup();
            print("started " + cls.getSimpleName());
        } catch (ClassNotFoundException e) {
            print("error activity " + target + " is not in the build yet");
        }
    }

    /** Runs what is due on the main looper, starts what the app started, ends what finished. */
    void settle() {
        // A phone keeps running, but here the looper is drained in at most 20 rounds. Anything the
        // app still starts after that waits for the settle that follows the next command.
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Intent next;
            while ((next = shadowOf(getApplication()).getNextStartedActivity()) != null) {
                Running parent = stack.peekLast();
                int requestCode = -1;
                if (parent != null) {
                    org.robolectric.shadows.ShadowActivity.IntentForResult forResult =
                            shadowOf(parent.activity()).getNextStartedActivityForResult();
                    if (forResult != null && forResult.intent.filterEquals(next)) {
                        requestCode = forResult.requestCode;
                    }
                }
                ComponentName component = resolve(next);
                if (component == null || !toRunning(next, component)) {
                    startActivity(next, requestCode, parent);
                }
                changed = true;
            }
            Intent service;
            while ((service = shadowOf(getApplication()).getNextStartedService()) != null) {
                startService(service);
                changed = true;
            }
            while ((service = shadowOf(getApplication()).getNextStoppedService()) != null) {
                org.robolectric.android.controller.ServiceController<? extends android.app.Service> stopped = services.remove(service.getComponent().getClassName());
                if (stopped != null) {
                    stopped.destroy();
                    print("stopped " + stopped.get().getClass().getSimpleName());
                }
            }
            for (Running running : new ArrayList<>(stack)) {
                if (running.activity().isFinishing()) {
                    finish(running);
                    changed = true;
                }
            }
            if (!changed) {
                break;
            }
        }
        for (Running running : stack) {
            Object request = shadowOf(running.activity()).getLastRequestedPermission();
            if (request != null && seenRequests.add(request)) {
                asking.add(running);
                print("permission-request " + String.join(",",
                        shadowOf(running.activity()).getLastRequestedPermission().requestedPermissions) + " (answer: grant or deny)");
            }
        }
        WebCommands.report(this);
        DeviceCommands.report(this);
        String toast = ShadowToast.getTextOfLatestToast();
        android.widget.Toast latest = ShadowToast.getLatestToast();
        if (toast == null && latest != null && latest.getView() != null) {
            StringBuilder texts = new StringBuilder();
            collectTexts(latest.getView(), texts);
            toast = texts.length() > 3 ? texts.substring(3) : null;
        }
        int shown = shadowOf(getApplication()).getShownToasts().size();
        if (toast != null && (!toast.equals(lastToast) || shown > toastsShown)) {
            print("toast " + toast);
        }
        lastToast = toast;
        toastsShown = shown;
    }

    /** A service the app started: created once while it runs, then told of each start, as Android does. */
    @SuppressWarnings("unchecked")
    void startService(Intent intent) {
        String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
        org.robolectric.android.controller.ServiceController<? extends android.app.Service> running = services.get(name);
        try {
            if (running == null || shadowOf(running.get()).isStoppedBySelf()) {
                running = Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), intent).create();
                services.put(name, running);
                print("service " + running.get().getClass().getSimpleName());
            }
            // Every start passes flags 0 and start id 1. Android gives each start of a running
            // service a new, increasing start id.
            running.withIntent(intent).startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            print("intent-out " + android.net.Uri.decode(intent.toUri(0)));
        }
    }

    /** shortcut [id]: the app's launcher shortcuts, or a tap on that one. */
    void shortcut(String id) {
        for (android.content.pm.ShortcutInfo info : getApplication().getSystemService(android.content.pm.ShortcutManager.class).getDynamicShortcuts()) {
            if (id.isEmpty()) {
                print("shortcut " + info.getId() + " " + info.getShortLabel());
            } else if (info.getId().equals(id)) {
                deliver(info.getIntent());
                return;
            }
        }
        if (!id.isEmpty()) {
            print("error no shortcut " + id);
        }
    }

    void finish(Running running) {
        stack.remove(running);
        Activity activity = running.activity();
        if (running.parent != null && running.requestCode >= 0 && stack.contains(running.parent)) {
            shadowOf(running.parent.activity()).receiveResult(running.intent,
                    shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
        // The finished activity is paused, stopped and destroyed before the one below resumes.
        // Android resumes the one below right after the pause and stops and destroys the finished
        // one afterwards.
        running.controller.pause().stop().destroy();
        print("finished " + activity.getClass().getSimpleName());
        if (!stack.isEmpty()) {
            stack.peekLast().controller.resume();
        }
    }

    /** The latest dialog still showing over the front activity. */
    Dialog frontDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && ownerOf(dialog.getContext()) == front()) {
                return dialog;
            }
        }
        return null;
    }

    static Activity ownerOf(android.content.Context context) {
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    View frontWindow() {
        Dialog dialog = frontDialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        Activity activity = front();
        return activity == null ? null : activity.getWindow().getDecorView();
    }

    String describeFront() {
        Dialog dialog = frontDialog();
        if (dialog != null) {
            return dialog.getClass().getName();
        }
        Activity activity = front();
        return activity == null ? "(nothing)" : activity.getClass().getName();
    }

    /** The popup window up over the front activity (its root view), if any. */
    View popupWindow() {
        android.widget.PopupWindow popup = shadowOf(getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && ownerOf(popup.getContentView().getContext()) == front()
                ? popup.getContentView().getRootView() : null;
    }

    void screen() {
        StringBuilder texts = new StringBuilder();
        collectTexts(frontWindow(), texts);
        if (popupWindow() != null) {
            texts.append(" | popup");
            collectTexts(popupWindow(), texts);
        }
        print("screen " + describeFront() + texts);
    }

    static void collectTexts(View view, StringBuilder texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                text = "(" + ((EditText) view).getHint() + ")";
            }
            if (text.length() > 0) {
                texts.append(" | ").append(text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof android.webkit.WebView) {
            org.robolectric.shadows.ShadowWebView web = shadowOf((android.webkit.WebView) view);
            if (web.getLastLoadedUrl() == null && web.getLastLoadData() != null) {
                // A page the app wrote itself (loadData) shows as its HTML.
                texts.append(" | page data ").append(web.getLastLoadData().data.replace('\n', ' '));
            } else {
                texts.append(" | page ").append(web.getLastLoadedUrl());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    void shot(String file) throws Exception {
        View root = frontWindow();
        if (root == null) {
            print("error nothing on screen");
            return;
        }
        // A window not yet laid out is drawn at 1080 by 1920 pixels. That is not the configured
        // screen, w360dp-h760dp at xhdpi, which is 720 by 1520.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        print("shot " + file + " " + width + "x" + height);
    }

    /** A tap, or a long press, on the view with that id or text: in a popup window that is up, else the front window. */
    void click(String target, boolean longPress) {
        View found = null;
        int id = getApplication().getResources().getIdentifier(target, "id", getApplication().getPackageName());
        for (View root : new View[]{popupWindow(), frontWindow()}) {
            if (found == null && root != null) {
                found = id != 0 && root.findViewById(id) != null ? root.findViewById(id) : findByText(root, target);
            }
        }
        if (found == null) {
            print("error nothing to click named " + target);
            return;
        }
        View clickable = found;
        while (!(longPress ? clickable.isLongClickable() : clickable.isClickable()) && clickable.getParent() instanceof View) {
            if (!longPress && clickable.getParent() instanceof android.widget.AdapterView) {
                // an item of a list: the list takes the tap
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) clickable.getParent();
                int position = list.getPositionForView(clickable);
                list.performItemClick(clickable, position, list.getItemIdAtPosition(position));
                print("clicked " + target);
                return;
            }
            clickable = (View) clickable.getParent();
        }
        if (longPress) {
            (clickable.isLongClickable() ? clickable : found).performLongClick();
        } else {
            (clickable.isClickable() ? clickable : found).performClick();
        }
        print((longPress ? "longclicked " : "clicked ") + target);
    }

    /** input <id-name> <value>: where the user leaves a slider, the text a field holds, a pager's or wheel's item. */
    void input(String argument) throws Exception {
        String[] parts = argument.split("\\s+", 2);
        String value = parts.length > 1 ? parts[1] : "";
        View root = frontWindow();
        int id = getApplication().getResources().getIdentifier(parts[0], "id", getApplication().getPackageName());
        View view = id != 0 && root != null ? root.findViewById(id) : null;
        if (view instanceof ProgressBar) {
            ((ProgressBar) view).setProgress(Integer.parseInt(value));
        } else if (view instanceof TextView) {
            ((TextView) view).setText(value);
        } else if (view != null) {
            view.getClass().getMethod("setCurrentItem", int.class).invoke(view, Integer.parseInt(value));
            if (!(view instanceof ViewGroup)) {
                // a wheel: the finger that turned it there lifts, which ends the drag as the wheel hears it
                for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
                    long now = android.os.SystemClock.uptimeMillis();
                    view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
                }
            }
        } else {
            print("error nothing to input named " + parts[0]);
            return;
        }
        print("input " + parts[0] + " " + value);
    }

    static View findByText(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The Back key, down and up, through the front dialog or activity, whose key handling decides. */
    void back() {
        Dialog dialog = frontDialog();
        for (int action : new int[]{android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) {
            android.view.KeyEvent key = new android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_BACK);
            if (dialog != null) {
                dialog.dispatchKeyEvent(key);
            } else if (front() != null) {
                front().dispatchKeyEvent(key);
            }
        }
    }

    /** Plays the user at the system's permission dialog, which shows the latest pending request of any activity. */
    void answerPermissions(boolean grant) {
        Activity activity = null;
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = null;
        for (int i = asking.size() - 1; i >= 0 && request == null; i--) {
            activity = asking.get(i).activity();
            request = stack.contains(asking.get(i)) && !answeredRequests.contains(shadowOf(activity).getLastRequestedPermission())
                    ? shadowOf(activity).getLastRequestedPermission() : null;
        }
        if (request == null || !answeredRequests.add(request)) {
            print("error no permission request");
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            shadowOf(getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(getApplication()).denyPermissions(request.requestedPermissions);
            java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
        }
        // through the system's result path, which also ends the activity's pending request
        Intent answer = new Intent().putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
        print((grant ? "granted " : "denied ") + String.join(",", request.requestedPermissions));
    }

    /** Lets background work run for ms of real time while the main looper's clock follows. */
    void waitFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            long step = Math.min(50, end - System.currentTimeMillis());
            Thread.sleep(Math.max(step, 1));
            // The main looper's clock moves in steps of at most 50 ms behind real time, not
            // continuously. A message due within a step runs at the end of that step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(step, 1)));
        }
    }

    // ---- Output ---------------------------------------------------------------------------

    static String json(Object value) {
        return GSON.toJson(plain(value));
    }

    static Object plain(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        if (value instanceof Object[]) {
            List<Object> list = new ArrayList<>();
            for (Object o : (Object[]) value) {
                list.add(plain(o));
            }
            return list;
        }
        return value;
    }

    public static synchronized void print(String line) {
        out.println(line);
        out.flush();
    }
}
