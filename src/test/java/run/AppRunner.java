/*
 * Plays the host device and the game page against MainActivity from a text script with one command
 * per line, printing everything the app does in response. run reads the script, starts the
 * StandInServer with a printing hook, blocks System.exit, binds the manifest's services and
 * launches MainActivity. After every step, settle runs the main looper task by task while observe
 * reports new windows, dialogs, toasts and started activities. The runner keeps its own stack of
 * activity controllers, the dialogs in showing order and the app-added windows, and step, find and
 * front read these to pick the window a command acts on. The two shadows print web view loads and
 * scripts, and hold a download until a script step completes it.
 */
package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garroro.yf.MainActivity;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.Permission;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import server.StandInServer;

/**
 * Runs the app (MainActivity as the manifest launches it) against the stand-in server and plays the game
 * page's side from a script: mvn -q -B test -Dtest=AppRunner -Dscript=examples/play.txt. It prints every
 * JavaScript sent to the game page, every URL a web view loads, dialogs, toasts, started activities and the
 * requests the stand-in server answers. Not a test: it does the host's and the page's part only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppRunner.PrintingWebView.class, AppRunner.HostDownloads.class})
public class AppRunner {

    // Matches ${code:PHONE} in typed text; code replaces each match with the last SMS code the
    // server sent to that number.
    private static final Pattern CODE = Pattern.compile("\\$\\{code:(\\d+)\\}");

    // Controllers in start order. Index 0 is always MainActivity, since launch adds it first and
    // observe never removes it; the last entry is the top activity.
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    // Dialogs in the order they were last shown, newest last, which front relies on.
    private final List<Dialog> dialogs = new ArrayList<>();
    // Compared by identity, not equals; each set holds what is currently seen showing, so each
    // dialog or window prints once per time it comes up.
    private final Set<Dialog> showing = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Set<View> windows = Collections.newSetFromMap(new IdentityHashMap<>());
    // How many of the app's shown toasts have already been printed.
    private int toasts;
    private StandInServer server;

    // Synchronized and flushed, so lines printed from different threads come out whole and in
    // order.
    static synchronized void print(String line) {
        System.out.println(line);
        System.out.flush();
    }

    @Test
    public void run() throws Exception {
        // The script path comes from the script system property, with examples/play.txt as the
        // default.
        List<String> script = Files.readAllLines(Paths.get(System.getProperty("script", "examples/play.txt")), StandardCharsets.UTF_8);
        server = StandInServer.start();
        server.setPrinter(line -> print("server: " + line));
        catchExit();
        try {
            bindServices();
            launch();
            settle();
            for (String line : script) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    print("> " + line);
                    // The first word is the command and the trimmed rest of the line its
                    // arguments; a line without a space has none.
                    step(line.split("\\s+", 2)[0], line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "");
                    // Settling after each step prints a step's effects before the next command
                    // line is echoed.
                    settle();
                }
            }
        } catch (AppExit e) {
            // Prints what the app showed on its way out before reporting the exit status.
            observe();
            print("exit: " + e.getMessage());
        } finally {
            server.setPrinter(null);
            // Removing the manager is allowed because its checkPermission accepts everything.
            System.setSecurityManager(null);
        }
    }

    /** The app ending its process (System.exit) ends the run instead of the JVM, where Java allows it. */
    private static void catchExit() {
        try {
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    throw new AppExit(status);
                }
            });
        } catch (UnsupportedOperationException e) {
            print("(System.exit of the app will end this JVM)");
        }
    }

    // A subclass, so run's catch can tell an app exit from any other SecurityException.
    private static final class AppExit extends SecurityException {
        AppExit(int status) {
            super(String.valueOf(status));
        }
    }

    private void step(String command, String args) throws Exception {
        // a holds the first argument and the rest of the line; commands that need three parts
        // split args themselves.
        String[] a = args.split("\\s+", 2);
        switch (command) {
            case "js": {
                WebView game = gameView();
                // js NAME ARG1 ARG2: a "-" first argument stands for an empty string, and the
                // third part keeps its spaces, so JSON can be passed.
                String[] p = args.split("\\s+", 3);
                if (!call(shadowOf(game).getJavascriptInterface("native"), p[0],
                        p.length > 1 && !p[1].equals("-") ? p[1] : "", p.length > 2 ? p[2] : "")) {
                    throw new IllegalArgumentException("no bridge method " + p[0]);
                }
                break;
            }
            case "tap":
                tap(find(a[0]));
                break;
            case "type":
                ((TextView) find(a[0])).setText(code(a.length > 1 ? a[1] : ""));
                break;
            case "fetch": {
                WebView game = gameView();
                // Asks the game view's client whether it serves the URL itself: null is printed as
                // network, a FileInputStream body as cache, and any other body as assets.
                WebResourceResponse r = shadowOf(game).getWebViewClient().shouldInterceptRequest(game, request(args, false));
                print("fetch: " + args + " -> " + (r == null ? "network" : (r.getData() instanceof FileInputStream ? "cache" : "assets") + " " + r.getResponseHeaders()));
                break;
            }
            case "page": {
                if (a[0].equals("payResult")) {
                    throw new IllegalStateException("the stand-in pay page answers unpaid; only a test's own call reports paid");
                }
                // Uses the first web view of the top activity and tries each of its JS interfaces;
                // the first one with the method wins.
                WebView page = webView(top().getWindow().getDecorView(), null);
                for (Object bridge : interfaces(page).values()) {
                    if (call(bridge, a[0], a.length > 1 ? a[1].split("\\s+") : new String[0])) {
                        return;
                    }
                }
                throw new IllegalStateException("no page method " + a[0]);
            }
            case "back":
                // Down then up, sent to the front dialog's window if there is one, else to the top
                // activity's window.
                for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    (front() != null ? front().getWindow() : top().getWindow()).getDecorView()
                            .dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
                }
                break;
            case "offline":
            case "online":
                // offline clears the active network, and online sets a connected Wi-Fi one.
                shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                        .setActiveNetworkInfo(command.equals("offline") ? null : ShadowNetworkInfo.newInstance(
                                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
                break;
            case "restart":
                // Destroys activities top first, then launches MainActivity again; the server, and
                // whatever state it holds, keeps running.
                for (int i = activities.size() - 1; i >= 0; i--) {
                    print("finished: " + activities.get(i).get().getClass().getName());
                    activities.remove(i).pause().stop().destroy();
                }
                launch();
                break;
            case "fail": {
                WebView game = gameView();
                WebViewClient client = shadowOf(game).getWebViewClient();
                // fail URL STATUS reports an HTTP error with that status, and fail URL alone
                // reports a host-lookup failure; both are sent as main-frame requests.
                if (a.length > 1) {
                    client.onReceivedHttpError(game, request(a[0], true), new WebResourceResponse("text/html", "utf-8",
                            Integer.parseInt(a[1]), "HTTP " + a[1], null, null));
                } else {
                    client.onReceivedError(game, request(a[0], true), new WebResourceError() {
                        public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
                        public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
                    });
                }
                break;
            }
            case "update":
                // Type 3 gets a fixed package string as its third argument, and every other type
                // gets the server's cdn URL.
                server.setUpdate(Integer.parseInt(a[0]), a[1], a[0].equals("3") ? "com.android.vending" : StandInServer.BASE + "cdn/game.apk");
                break;
            case "download": {
                if (HostDownloads.running == null) {
                    throw new IllegalStateException("no download running");
                }
                // Completes the one held download: its size is set from the server's cdn file, all
                // bytes are marked received, and the status is set to successful before the
                // completion broadcast for its id.
                ShadowDownloadManager.ShadowRequest r = shadowOf(HostDownloads.running);
                r.setTotalSize(StandInServer.cdnFile(r.getUri().getPath()).length);
                r.setBytesSoFar(r.getTotalSize());
                r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                HostDownloads.running = null;
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, r.getId()));
                break;
            }
            case "wait":
                // wait MS runs in wall-clock time, advancing the main looper 10 ms at a time and
                // sleeping between steps, so both delayed tasks and work on other threads get to
                // run.
                long end = System.currentTimeMillis() + Long.parseLong(a[0]);
                while (System.currentTimeMillis() < end) {
                    shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
                    settle();
                    Thread.sleep(10);
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step " + command);
        }
    }

    /** Calls the page-visible method of this bridge object with matching arity; false if it has none. */
    private static boolean call(Object bridge, String name, String... args) throws Exception {
        // Picks the first public @JavascriptInterface method with this name and at most max(args,
        // 1) parameters. Arrays.copyOf pads missing arguments with null and drops extra ones: with
        // two arguments, a one-parameter method receives only the first.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class)
                    && m.getParameterCount() <= Math.max(args.length, 1)) {
                Object r;
                try {
                    r = m.invoke(bridge, (Object[]) Arrays.copyOf(args, m.getParameterCount(), String[].class));
                } catch (InvocationTargetException e) {
                    // Unwraps the exception, so the script sees the app's own exception rather
                    // than the reflection wrapper.
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
                if (r != null) {
                    print("returns: " + r);
                }
                return true;
            }
        }
        return false;
    }

    // If the server has no code for the number, String.valueOf puts "null" into the text.
    private String code(String text) {
        Matcher m = CODE.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(out, String.valueOf(server.lastCode(m.group(1))));
        }
        return m.appendTail(out).toString();
    }

    // ------------------------------------------------------------------ the host's part

    /** Runs what is due on the main looper one task at a time, reporting what each one showed or started. */
    private void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The first observe reports the step's own effects; each later one reports what that
        // single task did.
        observe();
        while (!looper.isIdle()) {
            looper.runOneTask();
            observe();
        }
    }

    @SuppressWarnings("unchecked")
    private void observe() {
        Application app = RuntimeEnvironment.getApplication();
        // windows the app adds itself (the floating ball, the comment popup), with their size once laid out
        for (View w : (List<View>) field(WindowManagerGlobal.getInstance(), WindowManagerGlobal.class, "mViews")) {
            if (w.getClass().getName().endsWith("DecorView")) {
                continue;
            }
            if (w.isShown() && w.getWidth() > 0 && windows.add(w)) {
                print("window: " + texts(w, new StringBuilder()) + " (" + w.getWidth() + "x" + w.getHeight() + " px)");
            } else if (!w.isShown()) {
                windows.remove(w);
            }
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && showing.add(d)) {
                // Remove then add moves a dialog shown again to the end, so front treats it as the
                // newest.
                dialogs.remove(d);
                dialogs.add(d);
                print("dialog: " + texts(d.getWindow().getDecorView(), new StringBuilder()));
            } else if (!d.isShowing()) {
                showing.remove(d);
            }
        }
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            print("toast: " + field(Shadow.extract(shown.get(toasts)), ShadowToast.class, "text"));
        }
        Intent next;
        // Drains the started intents. An intent for one of this package's activities pauses the
        // current top and builds the new activity on top of it; any other intent is only printed,
        // by action and data if it has no component.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            ComponentName c = next.getComponent();
            print("activity: " + (c != null ? c.getClassName() : next.getAction() + " " + next.getDataString()));
            if (c != null && c.getPackageName().equals(app.getPackageName())) {
                try {
                    activities.get(activities.size() - 1).pause();
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(c.getClassName());
                    activities.add(Robolectric.buildActivity(cls, next).setup());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // Stops at index 1, so MainActivity is never removed here. A finishing activity is
        // destroyed, and if it was the top, the one below it is resumed.
        for (int i = activities.size() - 1; i > 0; i--) {
            if (activities.get(i).get().isFinishing()) {
                print("finished: " + activities.get(i).get().getClass().getName());
                activities.remove(i).pause().stop().destroy();
                if (i == activities.size()) {
                    activities.get(i - 1).resume();
                }
            }
        }
    }

    /** The manifest's services, created once, so that bindService reaches them as on a device. */
    private static void bindServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each service is created and its binder registered for its intent, so bindService for
        // that component receives this binder.
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(info.name);
            Intent intent = new Intent(app, cls);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                    Robolectric.buildService(cls, intent).create().get().onBind(intent));
        }
    }

    private void launch() {
        print("activity: " + MainActivity.class.getName());
        activities.add(Robolectric.buildActivity(MainActivity.class).setup());
    }

    /** A finger's press and release at the view's centre, through the root of the window holding it. */
    private static void tap(View v) {
        // A zero size means the view was never laid out, so no real tap could hit it.
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            throw new IllegalStateException("view not shown: " + v.getResources().getResourceEntryName(v.getId()));
        }
        int[] at = new int[2];
        // Uses the location in the window, because the events go in through the window's root
        // view.
        v.getLocationInWindow(at);
        // Both events share this down time, so they form one gesture.
        long down = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
        }
    }

    /** The game web view of MainActivity, the one with the "native" bridge. */
    private WebView gameView() {
        // The game web view is always in MainActivity's window, even when another activity is on
        // top.
        return webView(activities.get(0).get().getWindow().getDecorView(), "native");
    }

    private Activity top() {
        return activities.get(activities.size() - 1).get();
    }

    /** The newest dialog still showing over the top activity: the window in front. */
    private Dialog front() {
        // Newest first; a dialog without an owner activity counts as in front of any activity.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Activity owner = dialogs.get(i).getOwnerActivity();
            if (dialogs.get(i).isShowing() && (owner == null || owner == top())) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The view in the window in front; else in another window shown (the floating ball), newest first. */
    @SuppressWarnings("unchecked")
    private View find(String idName) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        List<View> windows = new ArrayList<>((List<View>) field(WindowManagerGlobal.getInstance(), WindowManagerGlobal.class, "mViews"));
        Collections.reverse(windows);
        // The front window is searched first, then every window in WindowManagerGlobal newest
        // first; an id of 0 means the name is not a known id, and nothing matches.
        windows.add(0, front() != null ? front().getWindow().getDecorView() : top().getWindow().getDecorView());
        for (View root : windows) {
            View v = id == 0 || !root.isShown() ? null : root.findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        throw new IllegalStateException("no view " + idName + " shown");
    }

    private static StringBuilder texts(View v, StringBuilder out) {
        // Collects shown, non-empty texts depth first, joined by " | "; edit fields are skipped,
        // so typed input is not echoed.
        if (v instanceof TextView && !(v instanceof EditText) && v.isShown()
                && ((TextView) v).getText().length() > 0) {
            out.append(out.length() == 0 ? "" : " | ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The first web view under root (with this JavaScript interface name, if given). */
    private static WebView webView(View root, String iface) {
        if (root instanceof WebView && (iface == null || shadowOf((WebView) root).getJavascriptInterface(iface) != null)) {
            return (WebView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) root).getChildAt(i), iface);
                if (w != null) {
                    return w;
                }
            }
        }
        // A miss throws only at a view without a parent, and only when an interface was named; a
        // child view returns null so the search of its siblings goes on.
        if (root.getParent() == null && iface != null) {
            throw new IllegalStateException("no web view with interface " + iface);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> interfaces(WebView w) {
        // Reads the shadow's private javascriptInterfaces map of interface names to bridge
        // objects.
        return (Map<String, Object>) field(Shadow.extract(w), ShadowWebView.class, "javascriptInterfaces");
    }

    // Reads any declared field of cls, for Robolectric's private state; any reflection failure
    // becomes an IllegalStateException.
    private static Object field(Object shadow, Class<?> cls, String name) {
        try {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(shadow);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // A bare GET with no headers and no redirect, enough for the client's intercept and error
    // callbacks.
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    /** Robolectric's web view, printing each URL it is asked to load and each script sent to the page. */
    @Implements(WebView.class)
    public static class PrintingWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            // javascript: URLs print as js: without the prefix, so both ways of sending scripts
            // print alike; the URL is then passed on so the shadow still records it.
            print(url.startsWith("javascript:") ? "js: " + url.substring("javascript:".length()) : "load: " + url);
            super.loadUrl(url, headers);
        }

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Strips the same prefix, so the line matches what loadUrl prints for a javascript:
            // URL.
            print("js: " + (script.startsWith("javascript:") ? script.substring("javascript:".length()) : script));
            super.evaluateJavascript(script, callback);
        }
    }

    /** Robolectric's download manager, whose new downloads run (size not known yet) until the download step. */
    @Implements(DownloadManager.class)
    public static class HostDownloads extends ShadowDownloadManager {
        /**
         * Static so the download step can reach it without the shadow instance; only the newest
         * enqueued request is kept, and the download step clears it.
         */
        static DownloadManager.Request running;

        @Implementation
        @Override
        protected long enqueue(DownloadManager.Request request) {
            // Marked running with unknown size (-1), so the app sees a download in progress until
            // the download step sets the real size and success.
            shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
            shadowOf(request).setTotalSize(-1);
            running = request;
            return super.enqueue(request);
        }
    }
}
