package com.taobao.sophix;

/**
 * Stand-in for the Sophix hot-fix SDK's {@code SophixManager}: there is no patch server here, so a query finds no patch
 * and nothing is loaded.
 */
public class SophixManager {

    private static final SophixManager INSTANCE = new SophixManager();

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    /** Asks for a newer patch; none is ever found, so the running code stays as it is. */
    public void queryAndLoadNewPatch() {
    }
}
