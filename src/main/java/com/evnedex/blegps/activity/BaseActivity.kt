/*
 * Base for every screen. onCreate reads the concrete ViewBinding type from the subclass's
 * superclass declaration, inflates it by reflection, sets it as content, locks portrait, registers
 * with AcitivityManager, sets dark status-bar icons and only then calls the subclass's init.
 * onDestroy unregisters the activity and cancels the MainScope, so coroutines launched by
 * subclasses end with the screen.
 */
package com.evnedex.blegps.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.gyf.immersionbar.ImmersionBar
import com.evnedex.blegps.util.AcitivityManager
import com.evnedex.blegps.util.ClassUtils
import com.evnedex.blegps.util.LogUtil
import java.lang.reflect.ParameterizedType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

abstract class BaseActivity<T : ViewBinding> : AppCompatActivity(), CoroutineScope by MainScope() {
    /**
     * Assigned in onCreate before init, so subclasses may use it from init onward; touching it
     * earlier throws.
     */
    lateinit var mBinding: T //ViewBinding 类

    /**
     * 利用反射执行ViewBinding类的静态方法inflate(LayoutInflater layoutInflater)
     * 获取mBinding实例为setContentView设置ContentView
     */
    private fun getBinding(): T {
        // For AboutActivity this yields ActivityAboutBinding; a class extending a non-generic
        // subclass would fail this cast, so screens must extend BaseActivity directly.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        val clazz = ClassUtils.getRawType(type)
        val inflate = clazz.getMethod("inflate", LayoutInflater::class.java)
        // Receiver is null because the generated inflate is static.
        val binding = inflate.invoke(null, layoutInflater)
        return binding as T
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = getBinding()
        setContentView(mBinding.root)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        AcitivityManager.instance.addActivity(this)
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init()
        LogUtil.e("BaseActivity", localClassName)
        init()
    }

    protected abstract fun init()

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.e("BaseActivity", localClassName)
        AcitivityManager.instance.removeActivity(this)
        // Stops every coroutine started with this scope's launch.
        cancel()
    }

    /**
     * 扩展方法，简化Activity跳转,没有数据传递
     */
    inline fun <reified M : Any> Context.startActivity() {
        startActivity(Intent(this, M::class.java))
    }

    /**
     * 扩展方法，简化Activity跳转，有数据传递
     */
    inline fun <reified M : Any> Context.startActivity(block: Intent.() -> Unit) {
        val intent = Intent(this, M::class.java)
        // Runs the caller's setup on the intent before sending it, so extras added there are
        // delivered.
        intent.block()
        startActivity(intent)
    }

    /**
     * 关闭键盘事件
     */
    fun closeInput() {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With no focused view the token is null and nothing is hidden.
        inputMethodManager.hideSoftInputFromWindow(currentFocus?.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS)
    }
}
