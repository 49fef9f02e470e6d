/*
 * Plain JUnit checks, without Robolectric, for four pieces. MutableExtras keeps a copy apart from
 * its source. Each StartMode value starts a coroutine block against a dispatcher built from a
 * list-backed Executor. NanoClock differences are in nanoseconds. DirectProxySelector answers a
 * URI and rejects null.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.net.Proxy;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.ExecutorsKt;

import org.junit.Test;

/** The small library pieces that run without the host: MutableExtras, StartMode, NanoClock, DirectProxySelector. */
public class PartsTest {
    @Test
    public void extrasTakeValuesAndCopyOthers() {
        Extras.Key key = new Extras.Key() {
        };
        MutableExtras first = new MutableExtras();
        first.putExtra(key, "a");
        // The copy starts with first's entries, and the assertions show that a later put on the
        // copy leaves first unchanged. A fresh instance returns null for an absent key.
        MutableExtras copy = new MutableExtras(first);
        copy.putExtra(key, "b");
        assertEquals("a", first.getExtra(key));
        assertEquals("b", copy.getExtra(key));
        assertNull(new MutableExtras().getExtra(key));
    }

    @Test
    public void eachModeStartsTheBlockItsWay() {
        List<Runnable> queue = new ArrayList<>();
        // The Executor only queues Runnables, so dispatched work runs only when the loop below
        // drains the queue. This lets the test tell an immediate start apart from a dispatched
        // one.
        CoroutineContext dispatcher = ExecutorsKt.from((Executor) queue::add);
        // The block ignores its continuation and returns the receiver plus "!" directly, so a mode
        // that runs it resumes with, for example, "DEFAULT!".
        Function2<Object, Object, Object> block = (receiver, continuation) -> receiver + "!";
        for (StartMode mode : StartMode.values()) {
            List<Object> results = new ArrayList<>();
            mode.start(block, mode.name(), new Continuation<Object>() {
                @Override
                public CoroutineContext getContext() {
                    return dispatcher;
                }

                @Override
                public void resumeWith(Object result) {
                    results.add(result);
                }
            });
            // UNDISPATCHED runs in the caller at once; DEFAULT and ATOMIC go through the dispatcher.
            assertEquals(mode == StartMode.UNDISPATCHED ? 1 : 0, results.size());
            // Runs tasks until the queue is empty, including any queued while earlier ones ran,
            // since the condition is checked again on each pass.
            while (!queue.isEmpty()) {
                queue.remove(0).run();
            }
            // Lazy modes never run the block here, so their results stay empty.
            assertEquals(mode.isLazy() ? Collections.emptyList() : List.of(mode.name() + "!"), results);
        }
    }

    @Test
    public void nanoClockCountsNanoseconds() throws InterruptedException {
        long start = NanoClock.instance.now();
        Thread.sleep(5);
        // A 5 ms sleep is 5,000,000 ns, so a clock counting in micro- or milliseconds would fail
        // this bound.
        assertTrue(NanoClock.instance.now() - start >= 5_000_000L);
    }

    @Test
    public void directSelectorNeverProxies() {
        assertEquals(List.of(Proxy.NO_PROXY), DirectProxySelector.INSTANCE.select(URI.create("http://localhost/")));
        // A null URI must throw IllegalArgumentException instead of returning a list.
        assertThrows(IllegalArgumentException.class, () -> DirectProxySelector.INSTANCE.select(null));
    }
}
