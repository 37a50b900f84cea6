/*
 * Lists saved area measurement records in swipeable rows. Each row shows the id, the tag (or the
 * datetime when the tag is empty), the way and the area in 亩, and can be opened or deleted.
 */
package com.evnedex.blegps.adapter

import com.evnedex.blegps.databinding.ItemRecordBinding
import com.evnedex.blegps.model.TestRecord
import com.evnedex.blegps.util.CommonUtil
import org.litepal.LitePal
import java.math.BigDecimal

/**
 * 面积测量记录适配器
 */
class RecordRVAdapter(var itemDatas: MutableList<TestRecord>) :
    BaseAdapter<TestRecord, ItemRecordBinding>(itemDatas) {

    override fun onBindViewHolders(binding: ItemRecordBinding, bean: TestRecord, position: Int) {
        binding.apply {
            tvId.text = bean.id.toString()
            if (bean.tag.isEmpty()) {
                tvDatetimeOrTag.text = bean.datetime.trim()
            } else {
                tvDatetimeOrTag.text = bean.tag.trim()
            }
            tvWay.text = bean.way

            // Building the BigDecimal from the Float's string form keeps the short decimal shown
            // for area rather than its full binary expansion.
            val areaMu = CommonUtil.squareMeterToMu(
                BigDecimal(
                    bean.area.toString()
                )
            )
            tvAreaMu.text = areaMu + "亩"

            // 删除其他条目后绑定时的position可能已失效，按当前位置查找
            content.setOnClickListener { mItemClickListener.onItemClick(bean, itemDatas.indexOf(bean)) }
            buttonDelete.setOnClickListener {
                // itemDatas is the list given to BaseAdapter, so removing from it also shrinks
                // getItemCount. The index is found before removal so notifyItemRemoved gets the
                // right slot; then the database row is deleted by id and the swipe menu is closed.
                val current = itemDatas.indexOf(bean)
                itemDatas.remove(bean)
                if (current >= 0) notifyItemRemoved(current)
                LitePal.delete(TestRecord::class.java, bean.id.toLong())
                swipeMenuLayout.quickClose()
            }
        }
    }

    companion object {
        private const val TAG = "RecordRVAdapter"
    }
}
