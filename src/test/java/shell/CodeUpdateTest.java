/*
 * Drives codeCfg, the bridge call that switches the game's JS version, against StandInServer and
 * checks which files end up in each version's cache folder. The two calls run in order: the first
 * fills the new folder from bundled assets, and the second reuses the first folder's file and then
 * removes that folder.
 */
package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.garroro.yf.MainActivity;

import java.io.File;
import java.nio.file.Files;

import app.cache.CacheManager;
import app.jscode.JsVersionPrefs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CodeUpdateTest {

    /**
     * Builds the codeCfg JSON from the cdn base on StandInServer, a fixed language and proto
     * version, and the requested jsVersion.
     */
    private static String codeCfg(String jsVersion) {
        return "{\"baseUrl\":\"" + StandInServer.BASE + "cdn\",\"curLang\":\"cn\",\"jsVersion\":\"" + jsVersion
                + "\",\"protoVersion\":\"1.0.0\"}";
    }

    @Test
    public void codeCfgReusesBundledThenCachedFilesWhoseMd5Matches() throws Exception {
        // The server starts before launch so that files the version switch needs can be fetched.
        StandInServer.start();
        MainActivity activity = Shell.launch();
        File firstLib = new File(CacheManager.getCachePath("release-1.0.1/lib.js"));
        File secondLib = new File(CacheManager.getCachePath("release-1.0.2/lib.js"));

        // The bundled release-1.0.0 lib.js has the new version's md5, main.js has not.
        Shell.gameView(activity).jsBridge.codeCfg("", codeCfg("release-1.0.1"));
        // The switch runs off the main thread; the asset-copied flag in JsVersionPrefs shows when
        // it is done.
        Shell.waitFor(() -> JsVersionPrefs.isAssetCopied(activity));
        assertEquals("// lib.js\n", new String(Files.readAllBytes(firstLib.toPath())));
        // main.js from the bundle has the wrong md5, so it is not copied into the new version
        // folder.
        assertFalse(new File(CacheManager.getCachePath("release-1.0.1/main.js")).exists());

        // The next version takes lib.js over from the old version's cache and drops that folder.
        Shell.gameView(activity).jsBridge.codeCfg("", codeCfg("release-1.0.2"));
        // getOldJsVersion returning the new version shows the second switch has finished.
        Shell.waitFor(() -> "release-1.0.2".equals(JsVersionPrefs.getOldJsVersion(activity)));
        assertEquals("// lib.js\n", new String(Files.readAllBytes(secondLib.toPath())));
        // The parent of firstLib is the release-1.0.1 folder, which must be gone after the move.
        assertFalse(firstLib.getParentFile().exists());
    }
}
