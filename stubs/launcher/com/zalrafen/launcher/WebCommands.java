// Stand-in for the script of the web page on screen (Robolectric's WebView runs no JavaScript):
// the launcher's js command calls the page's bridge hy as the page's script would, choose taps a
// file input, and what the app runs in the page prints as page-js.
package com.zalrafen.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class WebCommands {
    /** The last script each page was seen evaluating, and loading as a javascript: URL. */
    private static final Map<WebView, String> EVALUATED = new WeakHashMap<>();
    private static final Map<WebView, String> LOADED = new WeakHashMap<>();

    static void register() {
        Launcher.EXTRA_COMMANDS.put("js", WebCommands::js);
        Launcher.EXTRA_COMMANDS.put("choose", WebCommands::choose);
    }

    /**
     * js method [json args]: the page on screen calls hy.method(args) from its bridge thread, as
     * WebView's JavaScript does; prints what the bridge answers.
     */
    static void js(Launcher launcher, String argument) throws Exception {
        String[] parts = argument.split("\\s+", 2);
        WebView web = find(launcher.frontWindow());
        Object hy = web == null ? null : shadowOf(web).getJavascriptInterface("hy");
        if (hy == null) {
            Launcher.print("error no page with a hy bridge on screen");
            return;
        }
        List<Object> args = parts.length > 1 ? Launcher.GSON.fromJson(parts[1], new TypeToken<List<Object>>() { }.getType()) : new ArrayList<>();
        Method method = null;
        for (Method m : hy.getClass().getMethods()) {
            if (m.getName().equals(parts[0]) && m.isAnnotationPresent(JavascriptInterface.class) && m.getParameterCount() == args.size()) {
                method = m;
            }
        }
        if (method == null) {
            Launcher.print("error hy has no method " + parts[0] + " taking " + args.size() + " arguments");
            return;
        }
        Object[] values = new Object[args.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = Launcher.convert(args.get(i), method.getParameterTypes()[i]);
        }
        Method target = method;
        Object[] answer = new Object[2];
        Thread bridge = new Thread(() -> {
            try {
                answer[0] = target.invoke(hy, values);
            } catch (InvocationTargetException e) {
                answer[1] = e.getCause();
            } catch (Exception e) {
                answer[1] = e;
            }
        }, "JavaBridge");
        bridge.start();
        bridge.join();
        if (answer[1] != null) {
            Launcher.print("error " + answer[1]);
        } else {
            Launcher.print("js " + parts[0] + (target.getReturnType() == void.class ? "" : " " + Launcher.json(answer[0])));
        }
    }

    /**
     * choose type[,type...]: the page's file input with those accept types is tapped; the app's
     * chrome client shows its chooser, and what it hands the page prints as chosen.
     */
    static void choose(Launcher launcher, String argument) {
        WebView web = find(launcher.frontWindow());
        WebChromeClient chrome = web == null ? null : shadowOf(web).getWebChromeClient();
        if (chrome == null) {
            Launcher.print("error no page on screen");
            return;
        }
        String[] types = argument.isEmpty() ? new String[0] : argument.split(",");
        boolean shown = chrome.onShowFileChooser(web, uris -> Launcher.print("chosen " + Arrays.toString(uris)),
                new WebChromeClient.FileChooserParams() {
                    @Override
                    public int getMode() {
                        return MODE_OPEN;
                    }

                    @Override
                    public String[] getAcceptTypes() {
                        return types;
                    }

                    @Override
                    public boolean isCaptureEnabled() {
                        return false;
                    }

                    @Override
                    public CharSequence getTitle() {
                        return null;
                    }

                    @Override
                    public String getFilenameHint() {
                        return null;
                    }

                    @Override
                    public Intent createIntent() {
                        return new Intent(Intent.ACTION_GET_CONTENT).setType(types.length > 0 ? types[0] : "*/*");
                    }
                });
        Launcher.print("choose " + (shown ? "shown by the app" : "left to WebView"));
    }

    /** Prints the script the app last ran in the page on screen (evaluated or loaded), when new. */
    static void report(Launcher launcher) {
        WebView web = find(launcher.frontWindow());
        if (web != null) {
            report(EVALUATED, web, shadowOf(web).getLastEvaluatedJavascript());
            String url = shadowOf(web).getLastLoadedUrl();
            report(LOADED, web, url != null && url.startsWith("javascript:") ? url : null);
        }
    }

    private static void report(Map<WebView, String> seen, WebView web, String script) {
        if (script != null && script != seen.get(web)) {
            seen.put(web, script);
            Launcher.print("page-js " + script);
        }
    }

    static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
