/*
 * Drives coroutines built by createUnintercepted directly through resumeWith, with a Completion
 * that records every result it receives. One test shows the block runs only on the first resume
 * and that a second resume throws. The other shows that a block returning the suspended marker
 * defers completion until the saved continuation is resumed. It also shows that an exception
 * thrown by the block is delivered to the completion as its result.
 */
package runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import app.coroutine.CoroutineIntrinsics;
import app.coroutine.CoroutineState;
import calmelio.UnitValue;
import resume.Resumable;
import resume.CoroutineContext;

public class CoroutineIntrinsicsTest {
    /**
     * Records results in arrival order, so tests can assert both the value and that completion
     * happened exactly once.
     */
    static class Completion implements Resumable {
        final List<Object> results = new ArrayList<>();

        @Override
        public CoroutineContext getContext() {
            return CoroutineContext.EMPTY;
        }

        @Override
        public void resumeWith(Object result) {
            results.add(result);
        }
    }

    @Test
    public void coroutineRunsOnFirstResumeAndCompletesOnce() {
        Completion done = new Completion();
        Resumable coroutine = CoroutineIntrinsics.createUnintercepted((receiver, c) -> receiver + "!", "hi", done);
        // Creating the coroutine does not run the block, so nothing has completed yet.
        assertTrue(done.results.isEmpty());
        assertSame(CoroutineContext.EMPTY, coroutine.getContext());
        assertSame(coroutine, CoroutineIntrinsics.intercepted(coroutine));
        coroutine.resumeWith(UnitValue.instance);
        assertEquals(Collections.singletonList("hi!"), done.results);
        assertThrows(IllegalStateException.class, () -> coroutine.resumeWith(UnitValue.instance));
    }

    @Test
    public void suspendedBlockResumesLaterAndFailureReachesCompletion() {
        Completion done = new Completion();
        Resumable[] saved = new Resumable[1];
        CoroutineIntrinsics.createUnintercepted(c -> {
            // The continuation passed to the block is kept, so the test can resume it after the
            // outer resume has returned.
            saved[0] = c;
            return CoroutineIntrinsics.coroutineSuspended();
        }, done).resumeWith(UnitValue.instance);
        assertSame(CoroutineState.COROUTINE_SUSPENDED, CoroutineIntrinsics.coroutineSuspended());
        assertTrue(done.results.isEmpty());
        saved[0].resumeWith(42);
        assertEquals(Collections.singletonList(42), done.results);

        Completion failed = new Completion();
        RuntimeException boom = new RuntimeException("boom");
        CoroutineIntrinsics.createUnintercepted(c -> {
            throw boom;
        }, failed).resumeWith(UnitValue.instance);
        // The completion receives the thrown exception object itself, not a wrapper around it.
        assertEquals(Collections.singletonList(boom), failed.results);
    }
}
