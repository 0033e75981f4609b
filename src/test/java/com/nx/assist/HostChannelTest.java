/*
 * Tests AssistHelper's channel to a host and the parcel form of ProgressModel under Robolectric.
 * The first test checks the results when no listener or callback is set. It then installs an a_2
 * listener and a b_2 callback that record into got, and checks which of the two answers each call.
 * The second test passes a ProgressModel through a Parcel and reads back its three fields.
 */
package com.nx.assist;

import static org.junit.Assert.*;

import android.app.a_2;
import android.app.b_2;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HostChannelTest {
    /**
     * Holds what the anonymous listener and callback record, in call order, so the last assertion
     * also checks the order.
     */
    private final List<String> got = new ArrayList<>();

    @Test
    public void channelReachesHostAndFallsBackToListener() throws Exception {
        // With both cleared, sendBytes reports -1 and processBytes returns null.
        AssistHelper.setListener(null);
        AssistHelper.setCallback(RuntimeEnvironment.getApplication(), null);
        assertEquals(-1, AssistHelper.sendBytes(1, new byte[1]));
        assertNull(AssistHelper.processBytes(new byte[1]));

        AssistHelper.setListener(new a_2() {
            public void a(ParcelFileDescriptor fd, int seq) { got.add("fd " + seq); }
            public void a(int length, String cmd) { got.add(length + " " + cmd); }
            public int a(int length, byte[] data) { return 7; }
        });
        AssistHelper.setCallback(RuntimeEnvironment.getApplication(), new b_2() {
            public void b() { got.add("b"); }
            public int a(int length, byte[] data) throws Exception {
                if (length < 0) throw new Exception("refused");
                return length * 10;
            }
            public byte[] a(byte[] data) { return new byte[] {data[0], data[0]}; }
        });
        // The callback answers 2 × 10 = 20, so the listener's 7 is not used while the callback
        // succeeds.
        assertEquals(20, AssistHelper.sendBytes(2, new byte[2]));
        assertEquals(7, AssistHelper.sendBytes(-1, new byte[0])); // callback throws: listener
        assertArrayEquals(new byte[] {5, 5}, AssistHelper.processBytes(new byte[] {5}));
        // The command reaches the listener and is recorded as "3 run", while sendCommand itself
        // returns 0.
        assertEquals(0, AssistHelper.sendCommand(3, "run"));
        AssistHelper.sendFileDescriptor(0, 9);
        // The list shows that "b" was recorded before the command and the descriptor calls.
        assertEquals(List.of("b", "3 run", "fd 9"), got);
    }

    @Test
    public void progressModelRoundTripsThroughParcel() {
        // The source parcel holds two longs and a byte, which ProgressModel's constructor reads
        // from position 0.
        Parcel in = Parcel.obtain();
        in.writeLong(5);
        in.writeLong(9);
        in.writeByte((byte) 1);
        in.setDataPosition(0);
        Parcel p = Parcel.obtain();
        // writeParcelable stores the class name with the fields, so readParcelable needs a class
        // loader that can find ProgressModel.
        p.writeParcelable(new ProgressModel(in), 0);
        p.setDataPosition(0);
        ProgressModel back = p.readParcelable(ProgressModel.class.getClassLoader());
        Parcel out = Parcel.obtain();
        // Writing the copy out again must give back 5, 9 and 1 in the same order.
        back.writeToParcel(out, 0);
        out.setDataPosition(0);
        assertEquals(5, out.readLong());
        assertEquals(9, out.readLong());
        assertEquals(1, out.readByte());
    }
}
