package cn.talrovio.four.nativec;

import org.junit.Test;

public class NativeCLibraryTest {

    /**
     * Loading NativeC loads libnativec from java.library.path; the greeting goes to stdout.
     */
    @Test
    public void helloWorldRunsTheNativeHalf() {
        new NativeC().helloWorld();
    }
}
