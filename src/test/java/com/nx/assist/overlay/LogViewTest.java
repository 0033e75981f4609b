/*
 * Tests that LogView's flushNewEntries appends to entries only what was logged since the previous
 * flush and keeps the existing entry objects. It also checks that after clearBuffer the list
 * empties only once the main looper runs.
 */
package com.nx.assist.overlay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import com.nx.assist.overlay.LogBuffer.LogEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogViewTest {
    @Test
    public void flushAppendsOnlyNewEntriesAlsoAfterClear() {
        LogView view = new LogView();
        view.createView(RuntimeEnvironment.getApplication(), null);
        view.log(Log.INFO, "a");
        view.log(Log.INFO, "b");
        view.flushNewEntries();
        LogEntry first = view.entries.get(0);
        view.log(Log.WARN, "c");
        view.flushNewEntries();
        assertEquals(3, view.entries.size());
        // The same object at index 0 shows the second flush appended to the list instead of
        // rebuilding it.
        assertSame(first, view.entries.get(0));
        assertEquals("c", view.entries.get(2).message);

        view.clearBuffer();
        view.log(Log.ERROR, "d");
        view.flushNewEntries();
        // Right after clearBuffer the flush adds nothing and the list still has 3 entries; it
        // empties only on idle, and d arrives with the next flush.
        assertEquals(3, view.entries.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.entries.isEmpty());
        view.flushNewEntries();
        assertEquals(1, view.entries.size());
        assertEquals("d", view.entries.get(0).message);
    }
}
