/*
 * Binds Module items for the home list, showing each item's image resource and description.
 */
package com.evnedex.blegps.adapter

import com.evnedex.blegps.databinding.ItemModuleBinding
import com.evnedex.blegps.model.Module

/**
 * 首页视图适配器
 */
class MainRVAdapter(var itemDatas: List<Module>) :
    BaseAdapter<Module, ItemModuleBinding>(itemDatas) {

    override fun onBindViewHolders(binding: ItemModuleBinding, bean: Module, position: Int) {
        binding.apply {
            image.setImageResource(bean.image)
            tvDesc.text = bean.desc

            // Passes the position captured at bind time. mItemClickListener must already be set,
            // or the click throws.
            llModuleitem.setOnClickListener { mItemClickListener.onItemClick(bean, position) }
        }
    }

    companion object {
        private const val TAG = "MainRVAdapter"
    }
}
