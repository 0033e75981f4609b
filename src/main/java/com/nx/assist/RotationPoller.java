package com.nx.assist;

/**
 * Polls the default display's rotation and reports each change to the engine. The first value
 * read is not reported: RotationWatcher has already seeded it.
 */
class RotationPoller implements Runnable {
    @Override
    public void run() {
        int last = AssistHelper.windowManager.getDefaultDisplay().getRotation();
        while (true) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return;
            }
            int rotation = AssistHelper.windowManager.getDefaultDisplay().getRotation();
            if (rotation != last) {
                last = rotation;
                AssistNative.setRotate(rotation);
            }
        }
    }
}
