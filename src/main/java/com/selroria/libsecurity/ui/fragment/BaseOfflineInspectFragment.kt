/*
 * Lists the stored offline inspection records for one module type and lets the user open one,
 * delete one or clear them all. Subclasses supply the storage through getRecordList,
 * deleteDbRecrod and deleteDbRecrodList, the tap action through onClickItem and the module type
 * through mModuleType. CreateRootView binds the views and builds an empty adapter, and the
 * lazy-loading base's initData then fills it via refreshList. Each deletion goes to storage first,
 * then updates the adapter, then posts UpdateOfflineRecordEvent on the default EventBus.
 */
package com.selroria.libsecurity.ui.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import util.CollectionUtils
import com.selroria.libmodulebridge.events.UpdateOfflineRecordEvent
import com.selroria.libsecurity.R
import com.selroria.libsecurity.offline.OfflineSecurityInspectParam
import com.selroria.libsecurity.tools.DiffConfig
import com.selroria.libsecurity.ui.adapter.OfflineSecurityInspectListAdapter
import com.selroria.mylubancommon.ui.fragment.BVLazyLoadingFragment
import de.greenrobot.event.EventBus

abstract class BaseOfflineInspectFragment : BVLazyLoadingFragment() {
    private var mListRv: RecyclerView? = null
    private var mClearAllBtn: Button? = null
    private var mInspectListAdapter: OfflineSecurityInspectListAdapter? = null

    /**
     * Read when initView builds the adapter and again in the clear-all prompt; both subclasses
     * override it with a fixed value.
     */
    open var mModuleType: String? = null


    override fun CreateRootView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // bindView has to run before initView, because initView uses mListRv and mClearAllBtn.
        val rootView = inflater!!.inflate(R.layout.fragment_offline_securityinspect, null)
        bindView(rootView)
        initView()
        return rootView
    }


    private fun bindView(container: View?) {
        mListRv = container?.findViewById(R.id.rv_offline_security_inspect)
        mClearAllBtn = container?.findViewById(R.id.btn_clear_all)
    }

    open fun initView() {
        mListRv?.layoutManager = LinearLayoutManager(activity)
        // The adapter starts with an empty list, and rows arrive later through refreshList.
        mInspectListAdapter = OfflineSecurityInspectListAdapter(R.layout.rvitem_offline_securityinspect_list, arrayListOf(), mModuleType)
        mInspectListAdapter?.setOnItemClickListener { _, _, position ->
            val item = mInspectListAdapter?.getItem(position) as OfflineSecurityInspectParam?
            onClickItem(item)
        }
        mInspectListAdapter?.setOnItemLongClickListener { _, _, position -> onLongClickItem(position)
        }
        mListRv?.adapter = mInspectListAdapter

        // Asks for confirmation, naming the module type through DiffConfig, before
        // clearAllInspectRecord runs; cancelling or touching outside the dialog leaves the records
        // alone.
        mClearAllBtn?.setOnClickListener {
            AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("确认清空离线" + DiffConfig.getModuleTypeName(mModuleType) + "检查记录？")
                    .setPositiveButton("确定") { dialog, which -> clearAllInspectRecord() }
                    .setNegativeButton("取消", null).show().setCanceledOnTouchOutside(true)
        }
    }

    private fun onLongClickItem(position: Int) {
        val dialogItems = arrayOf("删除记录")
        // There is a single action, and the chosen label is compared with the array entry so the
        // index maps back to that action.
        AlertDialog.Builder(activity).setItems(dialogItems) { dialog, which ->
            if (dialogItems[which] == "删除记录") {
                clearInspectRecord(position)
            }
        }
                .show().setCanceledOnTouchOutside(true)
    }

    private fun clearInspectRecord(position: Int) {
        // The position was captured at the long press, so it is checked again against the current
        // data; for example, a size of 3 accepts only 0 to 2.
        if (CollectionUtils.isEmpty(mInspectListAdapter?.data) || position < 0 || position >= mInspectListAdapter?.data!!.size) {
            return
        }
        val item = mInspectListAdapter?.getItem(position) as OfflineSecurityInspectParam?
        deleteDbRecrod(item)
        mInspectListAdapter?.remove(position)
        // Once the last row is gone, the list switches to the empty hint and the clear-all button
        // is hidden.
        if (CollectionUtils.isEmpty(mInspectListAdapter?.data)) {
            mClearAllBtn?.visibility = View.GONE
            mInspectListAdapter?.setNewData(null)
            mInspectListAdapter?.setErrorMsg(activity, R.drawable.hint_data_empty, "离线记录为空", null)
        }
        // Posted after every single deletion so that listeners for this event can reload.
        EventBus.getDefault().post(UpdateOfflineRecordEvent())
    }

    private fun clearAllInspectRecord() {
        if (CollectionUtils.isEmpty(mInspectListAdapter?.data)) {
            return
        }

        // Only non-null dbIds are collected, so ids 5, null and 9 give [5, 9]; if no item has an
        // id, nothing is deleted and the list is left as it is.
        val idList = arrayListOf<Long>()
        for (item in mInspectListAdapter?.data!!) {
            item?.dbId?.let { idList.add(it) }
        }

        if (!CollectionUtils.isEmpty(idList)) {
            deleteDbRecrodList(idList)
            mClearAllBtn?.visibility = View.GONE
            mInspectListAdapter?.setNewData(null)
            mInspectListAdapter?.setErrorMsg(activity, R.drawable.hint_data_empty, "离线记录为空", null)
            EventBus.getDefault().post(UpdateOfflineRecordEvent())
        }
    }

    /**
     * Reloads from storage through the subclass. An empty result hides clear-all and shows the
     * empty hint, and otherwise the button is shown again.
     */
    fun refreshList() {
        val list = getRecordList()
        if (CollectionUtils.isEmpty(list)) {
            mClearAllBtn?.visibility = View.GONE
            mInspectListAdapter?.setNewData(null)
            mInspectListAdapter?.setErrorMsg(activity, R.drawable.hint_data_empty, "离线记录为空", null)
        } else {
            mClearAllBtn?.visibility = View.VISIBLE
            mInspectListAdapter?.setNewData(list)
        }
    }

    abstract fun getRecordList(): List<OfflineSecurityInspectParam>

    abstract fun onClickItem(item: OfflineSecurityInspectParam?)

    /**
     * Called with the long-pressed item before it is removed from the adapter.
     */
    abstract fun deleteDbRecrod(item: OfflineSecurityInspectParam?)

    /**
     * Receives only non-null dbIds, and only when at least one exists.
     */
    abstract fun deleteDbRecrodList(ids: ArrayList<Long>)

    /**
     * Fills the list when the lazy-loading base calls it.
     */
    override fun initData() {
        refreshList()
    }
}
