package com.nx.assist.overlay;

class ClearTask implements Runnable {

    final OverlayManager manager;
    ClearTask(OverlayManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // overlayView is null until the first show creates the window, and again once cleared,
        // so the next show creates a new one.
        if(manager.overlayView != null) {
            manager.overlayView.dismiss();
            manager.overlayView = null;
        }
    }
}
