/*
 * Adds nothing to FormatUtils; calls such as PrintUtils.print reach its inherited static methods.
 */
package cn.talrovio.four.v2;

public class PrintUtils extends FormatUtils {

}
