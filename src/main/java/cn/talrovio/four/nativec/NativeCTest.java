/*
 * Prints java.library.path, where the native library is searched for, then calls the native
 * helloWorld between two divider lines.
 */
package cn.talrovio.four.nativec;

import cn.talrovio.four.v2.PrintUtils;

public class NativeCTest {
    public static void main(String[] args) {
        PrintUtils.hr();

        String libPath = System.getProperty("java.library.path");
        PrintUtils.print("libPath:", libPath);
        new NativeC().helloWorld();

        PrintUtils.hr();
    }
}
