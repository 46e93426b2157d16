/*
 * Tests how the game view's WebViewClient serves resource requests through shouldInterceptRequest.
 * Bundled webp files come from the APK assets. An uncached res file returns null while a
 * background download fills the cache, and later requests for it are served from that cache. The
 * md5ResCfg and clearLResCache bridge calls are checked for how they remove stale or all cached
 * files. Each test gets its own launched activity from the field initializers.
 */
package shell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.garroro.yf.MainActivity;
import com.mivivan.myappcsjs.BaseActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.cache.CacheManager;
import norrilio.GameWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ResourceCacheTest {
    /**
     * Cdn base url on StandInServer, ending in a slash so resource paths can be appended.
     */
    private static final String CDN = StandInServer.BASE + "cdn/";

    private final MainActivity activity = Shell.launch();
    private final GameWebView web = Shell.gameView(activity);
    private final WebViewClient client = shadowOf(web).getWebViewClient();

    /** Asks the cache for a res file it lacks, then waits until it has downloaded it. */
    private File downloadRes(String base, String name) throws Exception {
        // The base tells the client which url prefix maps onto the cached res tree.
        web.jsBridge.resBaseUrl("", base);
        Shell.idle();
        File cached = new File(CacheManager.getCachePath(name));
        // The first request for an uncached file is not intercepted; it only starts the download.
        assertNull(fetch(base + "res/" + name));
        // Both conditions are needed: the file may exist while still being written, until its url
        // leaves BaseActivity.downloadingUrls.
        Shell.waitFor(() -> cached.exists() && !BaseActivity.downloadingUrls.contains(base + "res/" + name));
        return cached;
    }

    private byte[] fetch(String url) throws Exception {
        WebResourceResponse response = client.shouldInterceptRequest(web, Shell.request(url));
        // null means the client let the request through to the network.
        if (response == null) {
            return null;
        }
        try (InputStream in = response.getData()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void bundledWebpResIsServedFromAssets() throws Exception {
        web.jsBridge.resBaseUrl("", CDN);
        Shell.idle();
        byte[] bundled;
        // The expected bytes come from the asset path that the url maps onto after the base.
        try (InputStream in = activity.getAssets().open("webp/res/ui/bg.png")) {
            bundled = in.readAllBytes();
        }
        assertArrayEquals(bundled, fetch(CDN + "webp/res/ui/bg.png"));
        // Intercepted responses carry an open CORS header so page scripts may read them.
        assertEquals("*", client.shouldInterceptRequest(web, Shell.request(CDN + "webp/res/ui/bg.png"))
                .getResponseHeaders().get("Access-Control-Allow-Origin"));
    }

    @Test
    public void missingResIsDownloadedThenServedFromCacheUntilCleared() throws Exception {
        StandInServer.start();
        // nanoTime gives a name no earlier run has cached, so the download path is always taken.
        String name = "ui/icon-" + System.nanoTime() + ".png";
        File cached = downloadRes(CDN, name);
        // StandInServer.cdnFile gives the bytes the server serves at that path, which the cache
        // must return unchanged.
        assertArrayEquals(StandInServer.cdnFile("/cdn/res/" + name), fetch(CDN + "res/" + name));

        web.jsBridge.clearLResCache("");
        Shell.idle();
        assertFalse(cached.exists());
        // Clearing the cache also reloads the game view once.
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void newResConfigDropsTheStaleVersion() throws Exception {
        // The first config records version 1 of atlas.json; idle lets it take effect.
        web.jsBridge.md5ResCfg("", "{\"atlas.json\":\"1\"}");
        Shell.idle();
        // A cached file's name joins the base name and version, so atlas.json at version 1 is
        // atlas-1.json.
        File stale = new File(CacheManager.getCachePath("atlas-1.json"));
        stale.getParentFile().mkdirs();
        assertTrue(stale.createNewFile());

        web.jsBridge.md5ResCfg("", "{\"atlas.json\":\"2\"}");
        Shell.idle();
        // Moving atlas.json to version 2 deletes the version-1 file.
        assertFalse(stale.exists());
        // The config itself is kept in the cache as fileJsonCfg.json.
        assertNotNull(CacheManager.openFileStream(CacheManager.getCachePath("fileJsonCfg.json")));
    }

    @Test
    public void resConfigThatOnlyAddsAFileIsSaved() throws Exception {
        // A fresh extra key means the second config differs from the first only by an added file.
        String added = "{\"atlas.json\":\"3\",\"extra" + System.nanoTime() + ".json\":\"1\"}";
        web.jsBridge.md5ResCfg("", "{\"atlas.json\":\"3\"}");
        // Both calls come before idling, so they are handled in call order.
        web.jsBridge.md5ResCfg("", added);
        Shell.idle();
        File saved = new File(CacheManager.getCachePath("fileJsonCfg.json"));
        // The saved file must hold the second config exactly.
        assertEquals(added, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void chunkedResWithoutLengthIsKept() throws Exception {
        byte[] body = "chunked body".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system choose a free port.
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/", ex -> {
            // A length of 0 makes HttpServer send a chunked body with no Content-Length, which is
            // the case under test.
            ex.sendResponseHeaders(200, 0);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        chunked.start();
        try {
            String base = "http://127.0.0.1:" + chunked.getAddress().getPort() + "/cdn/";
            String name = "ui/chunk-" + System.nanoTime() + ".txt";
            downloadRes(base, name);
            assertArrayEquals(body, fetch(base + "res/" + name));
        } finally {
            // stop(0) closes at once and runs even if an assertion failed, so the port is freed.
            chunked.stop(0);
        }
    }
}
