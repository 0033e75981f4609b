/*
 * Removes the manager's root view from its window manager when run, but only while the view still
 * has a parent.
 */
package com.nx.assist;

class RemoveViewTask implements Runnable  {
    final ToastManager owner;

    RemoveViewTask(ToastManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.rootView.getParent() != null) {
            owner.windowManager.removeView(owner.rootView);
        }
    }
}
