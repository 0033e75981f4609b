package com.nx.assist.overlay;

class ClearTask implements Runnable {

    final OverlayManager manager;
    ClearTask(OverlayManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // overlayView is null until the first show creates the window.
        if(manager.overlayView != null)
            manager.overlayView.dismiss();
    }
}
