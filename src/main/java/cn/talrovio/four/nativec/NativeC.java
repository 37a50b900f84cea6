package cn.talrovio.four.nativec;

public class NativeC {

    static {
        // libnativec.so, built from src/main/c/nativec.c into target/native (java.library.path)
        System.loadLibrary("nativec");
    }

    /**
     * Has no Java body, so the call throws UnsatisfiedLinkError unless a loaded native library
     * provides it.
     */
    public native void helloWorld();

}
