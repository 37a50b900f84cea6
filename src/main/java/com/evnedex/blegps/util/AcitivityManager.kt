/*
 * Keeps one shared stack of open activities in a lazily created singleton. Activities are pushed
 * on add, finished and dropped on remove, and the last one pushed counts as the top. exitApp
 * finishes them all, stops App.myWakeup if set, and ends the process.
 */
package com.evnedex.blegps.util

import android.app.ActivityManager
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.evnedex.blegps.common.App
import java.util.Stack
import kotlin.system.exitProcess

/**
 * 说明：Activity管理类
 */
class AcitivityManager private constructor() {
    private val activityStack: Stack<AppCompatActivity> = Stack()

    fun addActivity(activity: AppCompatActivity) {
        activityStack.add(activity)
        LogUtil.e(TAG,"添加Activity后：${activityStack.toString()}")
    }

    fun removeActivity(activity: AppCompatActivity) {
        // Activities that were never added are ignored and not finished.
        if (activityStack.contains(activity)) {
            activity.finish()
            activityStack.remove(activity)
            LogUtil.e(TAG,"移出存在的Activity后：${activityStack.toString()}")
        }
    }

    fun getTopActivity(): AppCompatActivity {
        // Throws NoSuchElementException when nothing has been added.
        return activityStack.lastElement()
    }

    fun clearActivity() {
        for (activity in activityStack) {
            activity.finish()
        }
        // The stack is emptied after the loop because removing during iteration would throw
        // ConcurrentModificationException.
        activityStack.clear()
    }

    fun exitApp(context: Context) {
        clearActivity()
        App.myWakeup?.stop() // 唤醒
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.killBackgroundProcesses(context.packageName)
        exitProcess(0)
    }

    companion object {
        private const val TAG = "AcitivityManager"
        val instance: AcitivityManager by lazy {
            AcitivityManager()
        }
    }
}
