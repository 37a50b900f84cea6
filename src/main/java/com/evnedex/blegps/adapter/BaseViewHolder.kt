/*
 * Keeps one row's ViewBinding so adapters can reach its views, and gives the binding's root view
 * to RecyclerView.ViewHolder.
 */
package com.evnedex.blegps.adapter

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * RecycleView基础视图帮助类
 */
class BaseViewHolder<T : ViewBinding> : RecyclerView.ViewHolder {
    var mBinding: T

    constructor(mBinding: T) : super(mBinding.root) {
        this.mBinding = mBinding
    }
}
