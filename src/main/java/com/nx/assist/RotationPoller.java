package com.nx.assist;

class RotationPoller implements Runnable {
    @Override
    public void run() {
    }
}
