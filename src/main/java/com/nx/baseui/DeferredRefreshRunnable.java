/*
 * Runnable that calls the bridge's reset() each time it runs.
 */
package com.nx.baseui;

class DeferredRefreshRunnable implements Runnable {
    final LayoutBridge outer;

    DeferredRefreshRunnable(LayoutBridge layoutBridge) {
        outer = layoutBridge;
    }

    @Override
    public void run() {
        outer.reset();
    }
}
