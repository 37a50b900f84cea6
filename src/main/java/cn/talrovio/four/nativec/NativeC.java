package cn.talrovio.four.nativec;

public class NativeC {

    /**
     * Has no Java body, so the call throws UnsatisfiedLinkError unless a loaded native library
     * provides it.
     */
    public native void helloWorld();

}
