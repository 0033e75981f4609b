package android.app;

import android.os.ParcelFileDescriptor;

/**
 * The host app's listener for the data channel. The host app hands it in through
 * AssistHelper.setListener.
 */
public interface a_2 {
    void a(ParcelFileDescriptor fd, int seq) throws Exception;

    void a(int length, String cmd) throws Exception;

    int a(int length, byte[] data) throws Exception;
}
