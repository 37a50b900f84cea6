/*
 * Console helpers: hr prints a fixed dashed line, and print joins its arguments with no separator,
 * writing null for a null argument and an empty line when given none.
 */
package cn.talrovio.four.v2;

/**
 * 格式化输出工具
 */
public class FormatUtils {

    /**
     * 输出分隔线
     */
    public static void hr() {
        System.out.println("--------------------");
    }

    /**
     * 各参数依次拼接，输出为一行
     */
    public static void print(Object... args) {
        StringBuilder line = new StringBuilder();
        for (Object arg : args) {
            line.append(arg);
        }
        System.out.println(line);
    }
}
