/*
 * Applies a queued show-or-hide of the floating window on the handler thread; it does nothing
 * while overlayView is null, before the first show or after a clear.
 */
package com.nx.assist.overlay;

class OverlayVisibilityTask implements Runnable {

    final OverlayManager manager;
    final boolean enabled;

    OverlayVisibilityTask(OverlayManager manager, boolean enabled) {
        this.manager = manager;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        try {
            if(manager.overlayView != null)
                manager.overlayView.setVisible(enabled);
        } catch (Exception e) { }
    }
}
