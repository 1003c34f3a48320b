package com.dorlenia.xilove;

/**
 * Holds the hot-fix (Sophix) result listeners that base.crash.PatchLoader and base.corck.SophixUtils register, for
 * the patch-load status callback to hand each result on to.
 */
public class SophixStubApplication {

    /** Result of a patch query, as the message display of SophixUtils reads it. */
    public interface MsgDisplayListener {
        void handle(int mode, int code, String info, int handlePatchVersion);
    }

    /** Result of a patch query, as PatchLoader reads it (code 12: a patch loaded, effective after a restart). */
    public interface PatchListener {
        void onPatchLoad(int mode, int code, String info, int patchVersion);
    }

    /**
     * Both are null until something registers one. Each holds a single listener, so a later
     * registration replaces the earlier one.
     */
    public static MsgDisplayListener msgDisplayListener;
    public static PatchListener patchListener;
}
