package android.app;

/**
 * The host app's byte callback. The host app hands it in through AssistHelper.setCallback.
 */
public interface b_2 {
    void b() throws Exception;

    int a(int length, byte[] data) throws Exception;

    byte[] a(byte[] data) throws Exception;
}
