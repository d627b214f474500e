/*
 * Checks that AsyncSource reports its start at once on execute, hands the background result to its
 * listener, and drops the result of a run that was cancelled before a new execute. Every run of
 * the source blocks on one shared latch until the test counts it down. This lets the tests look at
 * a run while it is still busy.
 */
package mnc.audioeditor.mp3editor.musiceditor.base;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import mnc.audioeditor.mp3editor.musiceditor.MediaTestSupport;
import mnc.audioeditor.mp3editor.musiceditor.base.source.AsyncSource;

@RunWith(RobolectricTestRunner.class)
public class AsyncSourceTest {

    /**
     * Listener callbacks in the order they arrive, as "start" or as "finish " followed by the
     * result.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Count of one, so a single countDown frees every blocked background call at once, including
     * the call of a cancelled run.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    private final AsyncSource<String, String> source = new AsyncSource<String, String>() {
        @Override
        public String onBackground(String... params) {
            try {
                release.await();
            } catch (InterruptedException e) {
                return "interrupted";
            }
            return params[0].toUpperCase();
        }
    };

    {
        source.setAsyncSourceListener(new AsyncSource.AsyncSourceListener<String>() {
            @Override
            public void onStart() {
                calls.add("start");
            }

            @Override
            public void onFinish(String result) {
                calls.add("finish " + result);
            }
        });
    }

    @Test
    public void theListenerGetsStartThenTheBackgroundResult() throws Exception {
        // A source that was never executed already counts as finished.
        assertTrue(source.isFinished());

        source.execute("audio");
        // Start is recorded before the looper is idled, so onStart runs within execute itself.
        assertEquals("start", calls.get(0));
        assertFalse(source.isFinished());

        release.countDown();
        MediaTestSupport.idleUntil(source::isFinished, 5000);
        assertEquals("finish AUDIO", calls.get(1));
    }

    @Test
    public void aCancelledRunNeverFinishesAndANewExecuteReplacesIt() throws Exception {
        source.execute("first");
        source.cancel();
        // Cancel marks the source finished even though its background call is still blocked on the
        // latch.
        assertTrue(source.isFinished());

        source.execute("second");
        release.countDown();
        MediaTestSupport.idleUntil(source::isFinished, 5000);
        // The same countDown also freed the cancelled first run. The sleep and the idle give that
        // run time to post its result, and the count below shows none of it reached the listener.
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();

        assertEquals(1, calls.stream().filter(c -> c.startsWith("finish")).count());
        assertEquals("finish SECOND", calls.get(calls.size() - 1));
    }
}
