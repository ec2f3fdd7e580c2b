package com.cmcc.aoe.statemachine;

import android.os.Handler;
import android.os.Looper;

import com.cmcc.aoe.event.BinaryPayload;
import com.cmcc.aoe.logger.LogWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StateMachineTest {
    @Test
    public void aReadOfTwoFramesAndAPartHandsOnEachWholeFrame() {
        LogWriter.getInstance(); // the log thread starts here, as the service's first log starts it, not in a race with the machine's threads
        StateMachine machine = new StateMachine(new Handler(Looper.getMainLooper()), RuntimeEnvironment.getApplication());
        byte[] heartbeat = {1, 0, 0, 4, 0, 0, 0, 7, 0, 0, 0, 0};
        byte[] notify = {1, 0, 0, 5, 0, 0, 0, 8, 0, 0, 0, 2, 'h', 'i'};
        byte[] read = new byte[12 + 14 + 5];
        System.arraycopy(heartbeat, 0, read, 0, 12);
        System.arraycopy(notify, 0, read, 12, 14);
        System.arraycopy(notify, 0, read, 26, 5);
        machine.onDataReceived(read); // the AOI link (connect state 12)
        assertEquals(2, machine.eventProcessor.getEventQueue().size());
        machine.onDataReceived(Arrays.copyOfRange(notify, 5, 14));
        assertEquals(3, machine.eventProcessor.getEventQueue().size());
        assertArrayEquals(notify, ((BinaryPayload) machine.eventProcessor.getEventQueue().get(1)).body);
        assertArrayEquals(notify, ((BinaryPayload) machine.eventProcessor.getEventQueue().get(2)).body);
    }
}
