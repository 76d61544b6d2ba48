/*
 * Shows a read-only detail page for a project or section. onCreate asks the view model for data,
 * and its LiveData results drive a key/value list, two attachment panels, a pull-to-refresh
 * indicator and a status view. The status view starts in the loading state. It switches to content
 * once the first list of pairs arrives, or to error when listError fires. Pull-to-refresh and the
 * retry button both reissue the same request with initParam, which must already be set when
 * onCreate runs.
 */
package com.selroria.libmodulebridge.business.dept_section

import android.os.Bundle
import androidx.activity.viewModels
import app.extensions.gone
import app.extensions.visible
import app.ui.extensions.fillData
import com.selroria.lib_common.business.dept_section.DeptSectionDetailInfoInitParam
import com.selroria.libmodulebridge.R
import com.selroria.libmodulebridge.databinding.ActivityDeptSectionDetailInfoBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class DeptSectionDetailInfoActivity :
    Hilt_DeptSectionDetailInfoActivity<ActivityDeptSectionDetailInfoBinding>() {
    /**
     * Assigned from the intent extra by the router's injector. onCreate reads it without a check,
     * and reading a lateinit property before it is assigned throws.
     */
    lateinit var initParam: DeptSectionDetailInfoInitParam

    override fun getLayoutId() = R.layout.activity_dept_section_detail_info

    private val viewModel: DeptSectionDetailInfoViewModel by viewModels()

    private val deptSectionDetailInfoAdapter: DeptSectionDetailInfoAdapter by lazy(LazyThreadSafetyMode.NONE) {
        DeptSectionDetailInfoAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.adapter = deptSectionDetailInfoAdapter
        // Type 3 is the section case in the view model, so it gets the section title, while types
        // 1 and 2 share the project title.
        binding.topBarDeptSectionDetailInfo.titleTv.text =
            if (initParam.type == 3) "标段信息" else "项目信息"

        binding.refreshDeptSectionDetailInfo.setOnRefreshListener {
            viewModel.getDeptDetailInfo(initParam)
        }

        binding.statusView.showLoading()
        binding.statusView.setOnRetryListener {
            viewModel.getDeptDetailInfo(initParam)
            binding.statusView.showLoading()
        }
        viewModel.apply {
            refreshing.observe(this@DeptSectionDetailInfoActivity) {
                binding.refreshDeptSectionDetailInfo.setRefreshing(it)
            }
            toastText.observe(this@DeptSectionDetailInfoActivity) {
                showToast(it)
            }
            listError.observe(this@DeptSectionDetailInfoActivity) {
                binding.statusView.showError(it)
            }
            // Each emission replaces the adapter rows and shows the content, which also clears the
            // initial loading state or an earlier error.
            detailInfoPair.observe(this@DeptSectionDetailInfoActivity) {
                deptSectionDetailInfoAdapter.fillData(it)
                binding.statusView.showContent()
            }
            // Only type 2 posts pictures. For types 1 and 3 this observer never fires, so the
            // panel keeps its layout state.
            detailAttachmentPics.observe(this@DeptSectionDetailInfoActivity) {
                if (it.isNotEmpty()) {
                    binding.attachmentPic.visible()
                    binding.attachmentPic.replaceAttachments(it)
                } else {
                    binding.attachmentPic.gone()
                }
            }
            detailAttachmentFiles.observe(this@DeptSectionDetailInfoActivity) {
                if (it.isNotEmpty()) {
                    binding.attachmentFile.visible()
                    binding.attachmentFile.replaceAttachments(it)
                } else {
                    binding.attachmentFile.gone()
                }
            }
        }

        viewModel.getDeptDetailInfo(initParam)
    }

}
