/*
 * Applies a queued toolbar show-or-hide to the overlay's log view on the handler thread, doing
 * nothing while no log view exists.
 */
package com.nx.assist.overlay;

class LogVisibilityTask implements Runnable {

    final OverlayManager manager;
    final boolean enabled;

    LogVisibilityTask(OverlayManager manager, boolean enabled) {
        this.manager = manager;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        try {
            if(manager.logView != null)
                manager.logView.setToolbarVisible(enabled);

        } catch (Exception e) { }
    }
}
