/*
 * Lists stored TestRecord rows in a RecyclerView and opens TrackActivity for a tapped row, passing
 * the record and its list position. When TrackActivity comes back with result code 456 for request
 * 123, the returned record replaces the row at that position and only that row is redrawn.
 */
package com.evnedex.blegps.activity

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.evnedex.blegps.adapter.BaseAdapter
import com.evnedex.blegps.adapter.RecordRVAdapter
import com.evnedex.blegps.common.App
import com.evnedex.blegps.databinding.ActivityRecordBinding
import com.evnedex.blegps.model.TestRecord
import org.litepal.LitePal

class RecordActivity:BaseActivity<ActivityRecordBinding>() {

    private lateinit var records:MutableList<TestRecord>
    private lateinit var adapter:RecordRVAdapter

    override fun init() {
        // Rows are loaded once, ordered by id descending, so the record with the highest id sits
        // at the top.
        records=LitePal.order("id desc").find(TestRecord::class.java)

        mBinding.rvRecord.layoutManager=LinearLayoutManager(App.context)
        adapter=RecordRVAdapter(records)
        mBinding.rvRecord.adapter=adapter

        mBinding.linearLayoutBack.setOnClickListener {
            finish()
        }

        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener<TestRecord> {
            override fun onItemClick(item: TestRecord, position: Int) {
                // Request code 123 here must match the check in onActivityResult, or the edited
                // record is never written back into the list.
                startActivityForResult(Intent(App.context,TrackActivity::class.java).apply {
                    putExtra("record",item)
                    putExtra("position",position)
                },123)
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode==123 && resultCode==456){
            // Position falls back to 0 when the extra is absent, so such a result overwrites the
            // first row.
            val position=data?.getIntExtra("position",0)
            val record=data?.getSerializableExtra("record") as TestRecord
            position?.let {
                adapter.itemDatas[it]=record
                adapter.notifyItemChanged(it)
            }
        }
    }

}
