/*
 * Generic RecyclerView adapter that holds a list of items and creates each row's ViewBinding by
 * reflection. It hands the binding, item and position to the subclass's onBindViewHolders. Row
 * clicks reach callers through mItemClickListener, which is lateinit and must be set with
 * setOnItemClickListener before any click.
 */
package com.evnedex.blegps.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.evnedex.blegps.util.ClassUtils
import java.lang.reflect.ParameterizedType

/**
 * 通用RecycleView适配器
 */
abstract class BaseAdapter<T, V : ViewBinding>(private var itemDatas: List<T>) :
    RecyclerView.Adapter<BaseViewHolder<V>>() {
    interface OnItemClickListener<T> {
        fun onItemClick(item: T, position: Int)
    }

    lateinit var mItemClickListener: OnItemClickListener<in T>
    fun setOnItemClickListener(listener: OnItemClickListener<in T>) {
        this.mItemClickListener = listener
    }

    /**
     * Replaces the list reference and redraws every row. No per-item change events are sent.
     */
    fun setData(source: List<T>) {
        itemDatas = source
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<V> {
        return BaseViewHolder(getBinding(parent.context, viewType))
    }

    override fun getItemCount(): Int {
        return itemDatas.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder<V>, position: Int) {
        onBindViewHolders(holder.mBinding, itemDatas.get(position), position)
    }

    /**
     * 通过反射调用第二个泛型参数(ViewBinding)的静态inflate方法
     */
    protected open fun getBinding(context: Context?, viewType: Int): V {
        // Reads the second type argument of the direct superclass. This only works when the
        // concrete adapter extends BaseAdapter with both types fixed, as MainRVAdapter does with
        // Module and ItemModuleBinding; otherwise the cast to ParameterizedType throws.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1]
        val clazz: Class<V> = ClassUtils.getRawType(type) as Class<V>
        val method = clazz.getMethod("inflate", LayoutInflater::class.java)
        // Calls the binding class's static inflate(LayoutInflater), so rows are inflated without a
        // parent, and viewType is not used.
        return method.invoke(null, LayoutInflater.from(context)) as V
    }

    abstract fun onBindViewHolders(binding: V, bean: T, position: Int)
}
