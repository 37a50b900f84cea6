/*
 * Times wall-clock milliseconds from instance creation; each printRunTime call prints the time
 * elapsed since creation, not since the last call.
 */
package cn.talrovio.four.timer;

import cn.talrovio.four.v2.PrintUtils;

public class RunTimer {

    public static RunTimer newInstance(){
        return new RunTimer();
    }

    private long begin = System.currentTimeMillis();

    private long end;

    public void printRunTime(){
        end = System.currentTimeMillis();

        PrintUtils.print("耗时：", end-begin , " ms");
    }

}
