// A plain stand-in for the hot-patch service's client (not served, not rebuilt): there is never a patch.
package com.taobao.sophix;

public class SophixManager {
    private static final SophixManager INSTANCE = new SophixManager();

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    /** Asks for a new patch; this stand-in has none to load. */
    public void queryAndLoadNewPatch() {
    }
}
