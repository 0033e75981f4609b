/*
 * Runs the overlay manager's refresh on the handler thread it is posted to.
 */
package com.nx.assist.overlay;

class RefreshTask implements Runnable {
    final OverlayManager manager;

    RefreshTask(OverlayManager overlayManager) {
        manager = overlayManager;
    }

    @Override
    public void run() {
        manager.refresh();
    }
}
