/*
 * Copies new log entries into the view, then repeats every 100 ms while attached stays false.
 */
package com.nx.assist.overlay;

class PollTask implements Runnable {


    final LogView owner;

    PollTask(LogView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.flushNewEntries();
        if(!owner.attached)
            owner.handler.postDelayed(this, 100);
    }
}
