/*
 * Holds log entries that writers append from any thread and a reader later copies. Every entry
 * gets an increasing id from an atomic counter. The entry list is guarded by locking on the list
 * itself, and readers of getEntries must take the same lock. A weakly held listener is told about
 * each append and each clear, on the calling thread.
 */
package com.nx.assist.overlay;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class LogBuffer {

    public interface LogListener {
        void onCleared();
        void onEntryAdded(LogEntry entry);
    }

    /**
     * getEntries hands out this live list, so every access locks on it; LogView.flushNewEntries
     * reads it under the same lock.
     */
    private final ArrayList<LogEntry> entries = new ArrayList<LogEntry>();
    /**
     * Weak, so registering a listener does not keep it alive; once it is collected, notifications
     * simply stop.
     */
    private WeakReference<LogListener> listener;
    /**
     * Ids start at 0 and keep counting across clear, so they stay unique for the buffer's whole
     * life.
     */
    private AtomicInteger nextId = new AtomicInteger(0);

    public void setListener(LogListener l) {
        this.listener = new WeakReference<LogListener>(l);
    }

    public ArrayList<LogEntry> getEntries() {
        return entries;
    }

    public String append(int level, CharSequence message) {
        LogEntry entry = new LogEntry(nextId.getAndIncrement(), level, message, true);

        synchronized (entries) {
            entries.add(entry);
        }

        if(this.listener != null && this.listener.get() != null)
            this.listener.get().onEntryAdded(entry);
        return null;
    }

    public void clear() {
        synchronized (entries) {
            entries.clear();
        }
        if(this.listener != null && this.listener.get() != null)
            this.listener.get().onCleared();
    }

    public static class LogEntry implements Comparable<LogEntry> {
        public boolean visible = false;
        public int entryId;
        public int level;
        public CharSequence message;
        public LogEntry(int id, int level, CharSequence message, boolean visible) {
            this.entryId = id;
            this.level = level;
            this.message = message;
            this.visible = visible;
        }

        @Override
        public int compareTo(LogEntry logEntry) {
            return 0;
        }
    }
}
