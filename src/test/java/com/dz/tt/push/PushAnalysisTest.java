/*
 * Checks that a parsed push reaches only the listener registered for its action. Screen records
 * each PushMsg it receives as its bespeak value followed by its charge value. The test sends open,
 * bespeak-cancel and close pushes through one PushAnalysis instance while changing which listeners
 * are set.
 */
package com.dz.tt.push;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dz.tt.push.analysis.PushAnalysis;
import com.dz.tt.push.domain.PushMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushAnalysisTest {

    private final List<String> got = new ArrayList<String>();

    private class Screen implements Interface.OnDZRealTimeOpen, Interface.OnDZRealTimeClose,
            Interface.OnDZRealTimeBespeakCancle {
        @Override
        public void onState(PushMsg pushMsg) {
            // Joining the two fields gives one string per delivery, so the open push with bespeak
            // "0" and charge "1" records "01".
            got.add(pushMsg.getBespeak() + pushMsg.getCharge());
        }
    }

    @Test
    public void aPushReachesOnlyTheScreenRegisteredForItsKind() {
        PushAnalysis push = PushAnalysis.getInstance(null);
        Screen charge = new Screen();
        push.setOnDZRealTimeOpen(charge);
        push.setOnDZRealTimeClose(charge);

        push.analysis(PushAnalysis.ACTION_OPEN, "{\"bespeak\":\"0\",\"charge\":\"1\"}");
        // No bespeak-cancel listener was set, so this push adds nothing, even though Screen
        // implements that interface.
        push.analysis(PushAnalysis.ACTION_BESPEAK_CANCLE, "{\"bespeak\":\"0\",\"charge\":\"0\"}");
        // Clearing the close listener before the close push means that push also reaches nobody,
        // so the list ends with exactly one entry.
        push.setOnDZRealTimeClose(null);
        push.analysis(PushAnalysis.ACTION_CLOSE, "{\"bespeak\":\"0\",\"charge\":\"0\"}");
        push.setOnDZRealTimeOpen(null);

        assertEquals("[01]", got.toString());
    }
}
