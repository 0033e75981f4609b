/*
 * Supplies the floating log window's content. createView inflates a toolbar and a list and creates
 * a private LogBuffer, and log appends to that buffer from any thread. A Handler on the creating
 * thread polls the buffer every 100 ms through PollTask, and flushNewEntries copies the entries
 * not yet shown into the local list the adapter displays. Clearing the buffer posts ClearLogTask
 * to that handler, so the local list changes only on that thread. Each line is coloured by its
 * level, from this view's own copy of a shared colour table.
 */
package com.nx.assist.overlay;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nx.assist.R;
import com.nx.assist.overlay.LogBuffer.LogEntry;
import com.nx.assist.overlay.window.FloatingViewContainer;
import com.nx.assist.overlay.window.FloatingWindow;
import com.nx.assist.overlay.window.SparseArrayBuilder;

import java.util.ArrayList;

public class LogView extends FloatingViewContainer.FloatingViewBase implements LogBuffer.LogListener {

    private Toolbar toolbar = null;
    private TextView titleView = null;

    /**
     * Per-view copy, so setTextColor can overwrite every value without altering the static
     * levelColors used by other instances.
     */
    private SparseArray<Integer> colors = levelColors.clone();

    Handler handler = null; // to poll log buffer
    boolean attached = false;
    RecyclerView recyclerView = null;
    private Context context = null;
    /**
     * Local list the adapter reads. It changes only on the handler thread, so binding never
     * touches the buffer's list while other threads append to it.
     */
    ArrayList<LogEntry> entries = new ArrayList<LogEntry>();

    private LogBuffer buffer = null;

    /**
     * Keys are android.util.Log priorities, VERBOSE through ASSERT.
     */
    static final SparseArray<Integer> levelColors;


    static {
        SparseArrayBuilder<Integer> builder = new SparseArrayBuilder<Integer>();
        builder.put(Log.VERBOSE, 0xDFC0C0C0);
        builder.put(Log.DEBUG, 0xDFFFFFFF);
        builder.put(Log.INFO, 0xFF64DD17);
        builder.put(Log.WARN, 0xFF2962FF);
        builder.put(Log.ERROR, 0xFFD50000);
        builder.put(Log.ASSERT, 0xFFFF534E);
        levelColors = builder.build();
    }

    /**
     * Appends only the tail the local list lacks. For example, with 3 entries shown and 5
     * buffered, idx is 3, buffer items 3 and 4 are copied, two insertions at position 3 are
     * announced, and the list scrolls to item 4.
     */
    final void flushNewEntries() {
        int idx = entries.size();
        ArrayList<LogEntry> buffered = buffer.getEntries();
        synchronized (buffered) {
            int newSize = buffered.size();
            // An empty buffer, as right after clear, leaves the local list alone; ClearLogTask
            // empties it separately on the same thread.
            if(newSize == 0)
                return;
            if(idx >= newSize) {
                // nothing new
                return;
            }

            if(idx == 0)
                entries.addAll(buffered);
            else {
                for (int i = idx; i < newSize; ++i) {
                    entries.add(buffered.get(i));
                }
            }

            recyclerView.getAdapter().notifyItemRangeInserted(idx, newSize - idx);
            recyclerView.scrollToPosition(newSize - 1);
        }
    }

    @Override
    public View createView(Context context, FloatingWindow window) {
        this.context = context;

        // Each created view gets a new buffer; until this runs, log finds buffer null and drops
        // messages.
        buffer = new LogBuffer();
        buffer.setListener(this);

        // Inflating through the themed wrapper gives the toolbar and list the app theme's styles.
        Context ctx = new ContextThemeWrapper(context, R.style.AppTheme);
        View windowView = View.inflate(ctx, R.layout.floating_log, null);
        windowView.findViewById(R.id.close).setOnClickListener(new CloseClickListener(this, window));
        toolbar = (Toolbar) windowView.findViewById(R.id.toolbar);
        titleView = (TextView) windowView.findViewById(R.id.title);
        recyclerView = (RecyclerView)windowView.findViewById(R.id.log_list);

        LinearLayoutManager llm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(new LogAdapter());

        // The no-argument Handler binds to the looper of the thread calling createView, so
        // polling, clearing and list updates all run there.
        handler = new Handler();
        // The first poll runs 100 ms after the view is built; PollTask reschedules itself after
        // that.
        handler.postDelayed(new PollTask(this), 100);
        return windowView;
    }

    @Override
    public View getHeader(View windowView) {
        return toolbar;
    }


    public void clearBuffer() {
        buffer.clear();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setToolbarVisible(boolean toolbarVisible) {
        if(!toolbarVisible)
            toolbar.setVisibility(View.GONE);
        else
            toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Gives every level the same colour and recolours the shown lines.
     */
    public void setTextColor(int color) {
        for (int i = 0; i < colors.size(); ++i)
            colors.setValueAt(i, color);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public void log(int level, CharSequence s) {
       if(buffer != null)
            buffer.append(level, s);
    }

    /**
     * New entries reach the list through polling, not through this callback, which would run on
     * whichever thread appended.
     */
    @Override
    public void onEntryAdded(LogBuffer.LogEntry entry) {
    }

    @Override
    public void onCleared() {
        // Called on whichever thread cleared the buffer, so the list change is posted to the
        // handler thread instead of being done here.
        handler.post(new ClearLogTask(this));
    }

    private class LogAdapter extends RecyclerView.Adapter<LogItemViewHolder> {

        @Override
        public LogItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            Context context = viewGroup.getContext();
            LayoutInflater mInflater = LayoutInflater.from(context);
            View v = mInflater.inflate(R.layout.floating_log_tag, viewGroup, false);
            return new LogItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(LogItemViewHolder holder, int position) {
            LogEntry entry = entries.get(position);
            if(entry == null)
                return;
            holder.log = entry;
            // The level is shown as its number, for example 6 for Log.ERROR.
            holder.level.setText(String.valueOf(entry.level));
            holder.message.setText(entry.message);
            // Levels with no entry in colors are drawn white.
            int color = colors.get(entry.level, Color.WHITE);
            holder.level.setTextColor(color);
            holder.message.setTextColor(color);
        }

        @Override
        public int getItemCount() {
            return entries.size();
        }


    }

    private class LogItemViewHolder extends RecyclerView.ViewHolder {
        LogEntry log;
        TextView message;
        TextView level;
        LogItemViewHolder(View v) {
            super(v);
            message = (TextView) v.findViewById(R.id.message);
            level = (TextView) v.findViewById(R.id.level);
        }
    }




}
