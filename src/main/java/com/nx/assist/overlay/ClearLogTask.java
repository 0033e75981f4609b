/*
 * Empties the log view's displayed list and redraws it; it is posted to the view's handler thread
 * by onCleared.
 */
package com.nx.assist.overlay;

class ClearLogTask implements Runnable {

    final LogView owner;

    ClearLogTask(LogView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.entries.clear();
        owner.recyclerView.getAdapter().notifyDataSetChanged();
    }
}
