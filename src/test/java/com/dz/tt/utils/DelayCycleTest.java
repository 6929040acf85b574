package com.dz.tt.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DelayCycleTest {

    /**
     * startCycle takes an Activity that is also the cycle listener.
     */
    public static class Polled extends Activity implements CycleUtile.onCycleListener {
        int cycles;

        @Override
        public void onCycle() {
            cycles++;
        }
    }

    private final List<String> calls = new ArrayList<String>();

    private DelayUtil.onDelayListener record(final String name) {
        return new DelayUtil.onDelayListener() {
            @Override
            public void onDealing() {
                calls.add(name + " dealing");
            }

            @Override
            public void onDelayFinish() {
                // Marks a finish that ran off the main thread so the list shows it.
                calls.add(name + " finish" + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
            }
        };
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void delayFinishesAfterItsMillisecondsUnlessCancelled() {
        DelayUtil delay = new DelayUtil();
        delay.delay(500, record("a"));
        // At 499 ms the delay is still running; the last millisecond ends it.
        idle(499);
        assertTrue(delay.isDelaing());
        idle(1);
        assertFalse(delay.isDelaing());

        delay.delay(500, record("b"));
        // onDealing has already run when delay() is called; cancelling stops only the finish.
        delay.cancle();
        idle(1000);
        assertFalse(delay.isDelaing());
        assertEquals("[a dealing, a finish, b dealing]", calls.toString());
    }

    @Test
    public void delayByThreadFinishesOnTheMainThread() throws InterruptedException {
        DelayUtil.delayByThread(100, record("t"));
        // The wait happens on another thread, so real time must pass while the main looper is run,
        // for at most 200 × 10 ms = 2 s.
        for (int i = 0; i < 200 && calls.size() < 2; i++) {
            Thread.sleep(10);
            idle(0);
        }
        // No "off main" suffix: the finish was delivered on the main thread.
        assertEquals("[t dealing, t finish]", calls.toString());
    }

    @Test
    public void cyclePollsAtOnceThenEveryPeriodUntilStopped() {
        Polled activity = Robolectric.buildActivity(Polled.class).setup().get();
        CycleUtile cycle = new CycleUtile();
        cycle.startCycle(60000, activity);
        // The first poll happens at once, with no time passed.
        idle(0);
        assertEquals(1, activity.cycles);
        idle(60000);
        assertEquals(2, activity.cycles);
        cycle.stopCycle();
        assertFalse(cycle.isCycle());
        // Two more periods pass after stopping and the count stays at 2.
        idle(120000);
        assertEquals(2, activity.cycles);
    }
}
