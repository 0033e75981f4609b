/*
 * Carries a label, size and gravity so that ToastManager.showMessage can be called with them
 * later, on whichever thread the task is posted to.
 */
package com.nx.assist;

class ShowTask implements Runnable {
    final ToastManager owner;
    final String label;
    final int width,height,gravity;
    ShowTask(ToastManager owner, String label, int width, int height, int gravity) {
        this.owner = owner;
        this.label = label;
        this.width = width;
        this.height = height;
        this.gravity = gravity;
    }
    @Override
    public void run() {
        owner.showMessage(label, width, height, gravity);
    }
}
