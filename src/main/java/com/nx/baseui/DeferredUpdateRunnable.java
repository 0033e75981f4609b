/*
 * Holds one CallRequest and hands it to the bridge's handleRequest() when run, so the handling
 * happens whenever this is executed.
 */
package com.nx.baseui;

class DeferredUpdateRunnable implements Runnable {
    final LayoutBridge outer;
    final LayoutBridge.CallRequest request;

    DeferredUpdateRunnable(LayoutBridge layoutBridge, LayoutBridge.CallRequest callRequest) {
        outer = layoutBridge;
        request = callRequest;
    }

    @Override
    public void run() {
        outer.handleRequest(request);
    }
}
