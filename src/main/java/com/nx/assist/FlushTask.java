/*
 * Defers a call to the owning ToastManager's initViews until the task is run.
 */
package com.nx.assist;

class FlushTask implements Runnable {
    final ToastManager owner;

    FlushTask(ToastManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.initViews();
    }
}
