/*
 * Owns the floating log overlay and routes every change to it through one Handler created in init.
 * postShow sends a MSG_SHOW message. Handling it creates the LogView and FloatingWindow the first
 * time and only refreshes them after that. Setters store a value, mark it dirty and post a shared
 * refresh task, which copies the dirty values into the window's layout params and the log view.
 * init must run before any method that posts, since the handler is created there.
 */
package com.nx.assist.overlay;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.WindowManager;

import com.nx.assist.overlay.window.FloatingWindow;
import com.nx.assist.overlay.window.OverlayView;

public class OverlayManager {

    final static int MSG_SHOW = 1;

    private WindowManager windowManager = null;
    private Handler handler = null;
    private Context context = null;
    OverlayView overlayView = null;
    LogView logView = null;

    // overlay
    private int posX = 0;
    private int posY = 0;
    private int width = 0;
    private int height = 0;
    private float alpha = 1.0f;
    private String title = "";

    private Color backgroundColor = null;
    private int textColor = 0;

    // dirty flags
    private boolean geometryDirty = false;
    private boolean hasPending = false;
    private boolean titleDirty = false;
    private boolean alphaDirty = false;
    private boolean textColorDirty = false;

    /**
     * One instance is posted by every setter; several posts before it runs just repeat the same
     * refresh.
     */
    private Runnable refreshTask = new RefreshTask(this);

    private Runnable clearTask = new ClearTask(this);

    public OverlayManager() {}

    private static OverlayManager instance;

    /**
     * Created lazily on the first call; synchronized so that concurrent first calls get the same
     * instance.
     */
    public static synchronized OverlayManager getInstance() {
        if(instance == null)
            instance = new OverlayManager();
        return instance;
    }

    /**
     * Posted so the change runs on the handler thread, in order after any show already queued.
     */
    public void setLogVisible(boolean isVisible) {
        handler.post(new LogVisibilityTask(this, isVisible));
    }

    /**
     * Only the first context is kept and later calls return at once; the handler binds to the
     * looper of the thread calling init.
     */
    public void init(Context context) {
        if(this.context != null)
            return;
        this.context = context;
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        handler = new MessageHandler(this);
    }

    /**
     * ClearTask dismisses the window and nulls overlayView, so the next show builds a fresh
     * LogView and window.
     */
    public void clearAsync() {
        handler.post(clearTask);
    }

    public boolean postShow(boolean overlayVisible) {
        // The flag is boxed into msg.obj for MessageHandler to unbox when the message is handled
        // on the handler thread.
        handler.obtainMessage(MSG_SHOW, overlayVisible).sendToTarget();
        return false;
    }

    public void onOverlayEvent(OverlayView v) { }

    /**
     * Synchronized with setBounds, log and clear, so the four geometry values are read as one set.
     * logView is non-null here, because show sets it together with overlayView and nothing resets
     * it.
     */
    final synchronized void refresh() {
        if(overlayView == null)
            return;
        WindowManager.LayoutParams lp = overlayView.getLayoutParams();
        if(alphaDirty)
            lp.alpha = alpha;
        if(geometryDirty) {
            lp.x = posX;
            lp.y = posY;
            // Size applies only when both are positive, so setBounds(10, 20, 0, 300) moves the
            // window but keeps its size.
            if(width > 0 && height > 0) {
                lp.width = width;
                lp.height = height;
            }
            geometryDirty = false;
        }

        if(textColorDirty) {
            logView.setTextColor(textColor);
        }

        if(titleDirty) {
            if(title != null)
                logView.setTitle(title);
        }

        overlayView.updateLayout(lp);
    }

    final void show(boolean overlayVisible) {
        // Without init, context is null, and refresh returns at once because no overlay exists
        // yet.
        if(context != null && overlayView == null) {
            logView = new LogView();
            overlayView = new FloatingWindow(logView);
            overlayView.show(this.context, windowManager, overlayVisible);
        } else {
            refresh();
        }
    }

    public void setAlpha(int alpha) {
        // 0 to 255, as in colours; the window takes 0 to 1.
        this.alpha = alpha / 255f;
        // For example, setAlpha(128) stores 128 / 255f, about 0.502, which the next refresh copies
        // to lp.alpha.
        alphaDirty = true;
        handler.post(refreshTask);
    }

    public void setOverlayVisible(boolean isVisible) {
        handler.post(new OverlayVisibilityTask(this, isVisible));
    }

    public void setTitle(String title) {
        this.title = title;
        titleDirty = true;
        handler.post(refreshTask);
    }

    /**
     * Values are written on the caller's thread and read by refresh on the handler thread, each
     * under this manager's lock.
     */
    public synchronized void setBounds(int x, int y, int width, int height) {
        this.posX = x;
        this.posY = y;
        this.width = width;
        this.height = height;
        this.geometryDirty = true;
        handler.post(refreshTask);
    }

    public void setTextColor(int color) {
        this.textColor = color;
        this.textColorDirty = true;
        handler.post(refreshTask);
    }

    /**
     * Reads logView under the same lock as refresh; before the first show it is null and the
     * message is dropped.
     */
    public void log(int level, CharSequence message) {
        synchronized (this) {
            if(logView != null)
                logView.log(level, message);
        }
    }

    /**
     * Like log, this does nothing before the first show; otherwise the buffer clear leads LogView
     * to post ClearLogTask.
     */
    public void clear() {
        synchronized (this) {
            if(logView != null)
                logView.clearBuffer();
        }
    }
}
