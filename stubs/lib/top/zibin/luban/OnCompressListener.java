package top.zibin.luban;

import java.io.File;

/**
 * Stand-in for Luban's {@code OnCompressListener}: told on the main thread when compression starts, ends or fails.
 */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
