/*
 * Bottom sheet listing media folders, each row showing a cover image loaded from a local file plus
 * the name and item count. A caller creates it with newInstance, then supplies the folders and a
 * selection callback through setFolders. initData attaches the single lazily built adapter to the
 * RecyclerView. Tapping a row passes that folder to the callback and then dismisses the sheet.
 */
package com.selroria.lib_basic.media

import android.view.LayoutInflater
import app.media2.MediaFolder
import android.view.ViewGroup
import android.widget.ImageView
import coil.load
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selroria.lib_basic.R
import com.selroria.lib_basic.base.dialogfragment.BaseVBBottomSheetDialogFragment
import com.selroria.lib_basic.databinding.SwitchFolderPopwinBinding
import java.io.File

class SwitchFolderFragment : BaseVBBottomSheetDialogFragment<SwitchFolderPopwinBinding>() {

    companion object {
        fun newInstance() = SwitchFolderFragment()
    }

    private val adapter: FolderAdapter by lazy {
        FolderAdapter()
    }

    /**
     * Each call replaces the list and the click listener, so only the latest action is kept.
     */
    fun setFolders(folders: List<MediaFolder>, action: (MediaFolder) -> Unit) {
        adapter.setList(folders)
        adapter.setOnItemClickListener { adapter, _, pos ->
            val folder = adapter.getItem(pos) as MediaFolder
            action.invoke(folder)
            dismiss()
        }
    }

    fun refreshCover(coverPath: String) {
        // Only the first folder whose cover path matches is rebound; indexOfFirst gives -1 when
        // none match, and the range check then skips it.
        val pos = adapter.data.indexOfFirst { it.coverPath == coverPath }
        if (pos >= 0 && pos < adapter.data.size) {
            adapter.notifyItemChanged(pos)
        }
    }

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): SwitchFolderPopwinBinding {
        return SwitchFolderPopwinBinding.inflate(layoutInflater)
    }

    override fun initData() {
        binding.rvFolder.adapter = adapter
    }

    inner class FolderAdapter(folders: MutableList<MediaFolder>? = null) :
        BaseQuickAdapter<MediaFolder, BaseViewHolder>(R.layout.rv_folder_item, folders) {
        override fun convert(holder: BaseViewHolder, item: MediaFolder) {
            item.run {
                //封面
                val icon = holder.getView<ImageView>(R.id.iv_cover)
                icon.load(File(coverPath ?: ""))
                //文件名
                holder.setText(R.id.tv_folder_name, "$name ($count)")
            }
        }
    }
}
