/*
 * Runs under Robolectric and checks two things. The compat selector must hand back the
 * platform-backed random on the emulated SDK, while the base selector must not. A logger built
 * with a level and a priority must reach its printer only when the level is at least the priority.
 * Its printer routes output by level to the throwable, info or debug method.
 */
package runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.compat.CompatSelector;
import app.logging.AppLogger;
import base.BaseSelector;
import logger.LogPrinter;
import logger.Logger;
import modern.ModernFeature;
import ppye.BaseRandom;

@RunWith(RobolectricTestRunner.class)
public class CompatLoggerTest {
    @Test
    public void selectorPicksThePlatformRandomFromSdk34() {
        BaseRandom random = new CompatSelector().select();
        assertTrue(random instanceof ModernFeature);
        int value = random.nextInt(10);
        assertTrue(value >= 0 && value < 10);

        BaseRandom fallback = new BaseSelector().select();
        assertFalse(fallback instanceof ModernFeature);
        // nextInt(1) has only one possible result, 0, so the fallback's output can be checked
        // exactly.
        assertEquals(0, fallback.nextInt(1));
    }

    @Test
    public void loggerPrintsOnlyWhenItsLevelReachesItsPriority() {
        List<String> lines = new ArrayList<>();
        LogPrinter printer = new LogPrinter() {
            @Override
            public void printThrowable(String message, Throwable throwable) {
                lines.add("E " + message + " " + throwable.getMessage());
            }

            @Override
            public void printInfo(String message) {
                lines.add("I " + message);
            }

            @Override
            public void printDebug(String message) {
                lines.add("D " + message);
            }
        };
        Logger.Builder.create(4).tag("min").priority(3).printer(printer).build().log("hello", null);
        Logger.Builder.create(3).tag("dbg").priority(3).printer(printer).build().log("x", null);
        // Level 4 is below priority 10, so nothing is printed and no line is added.
        Logger.Builder.create(4).tag("max").priority(10).printer(printer).build().log("hidden", null);
        Logger.Builder.create(6).tag("err").priority(3).printer(printer).build().log("failed", new IOException("io"));
        // The expected lines show level 4 routed to info, level 3 routed to debug and level 6 with
        // a throwable routed to printThrowable. Each line carries the tag and a colon, and the
        // error line ends with the exception's own message.
        assertEquals(Arrays.asList("I min: hello", "D dbg: x", "E err: failed io"), lines);
        AppLogger.getMaxPriorityLogger().log("silent", null);
    }
}
