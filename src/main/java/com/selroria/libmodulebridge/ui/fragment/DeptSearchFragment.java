/*
 * Department search page: it enables the base department tap and attention handling, then requests
 * departments through a GetDeptListJob. The result handler shows them as rows, and these rows are
 * what attention toggles and the attention-result handler update.
 */
package com.selroria.libmodulebridge.ui.fragment;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.libmodulebridge.events.ColligateSearchEvent;
import com.selroria.libmodulebridge.job.GetDeptListJob;
import com.selroria.mylubancommon.events.GetDeptsEvent;

import util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 获取部门信息列表
 */

public class DeptSearchFragment extends BaseColligateSearchFragment {


    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();
        // Must come after super, which creates the adapter that the department listener is
        // attached to.
        setupDeptListener();
    }

    @Override
    protected void doSearch(final String searchKey) {
        final ColligateSearchEvent.GetDeptListParam param = new ColligateSearchEvent.GetDeptListParam();
        // Reads the field, which performSearch set to the same key before it called doSearch.
        param.searchKey = this.searchKey;
        param.haveDeptList = null;
        GetDeptListJob getDeptListJob = new GetDeptListJob(param);
        startJob(getDeptListJob);
    }


    @SuppressWarnings("unused")
    public void onEventMainThread(ColligateSearchEvent.GetDeptListResult result) {
        finishRefresh();
        if (result.isSucc) {
            List<GetDeptsEvent.DeptEntityWeb> departmentInfoList = result.departmentInfoList;
            List<MultiItemEntity> resultList = new ArrayList<>();
            // Null or empty results fall through to an empty list and the empty hint. Otherwise
            // the department entities are added as rows through a raw cast, and they stay the same
            // objects that selectedDept later looks up by indexOf.
            if (!CollectionUtils.isEmpty(departmentInfoList)) {
                resultList.addAll((Collection<? extends MultiItemEntity>) (Collection) departmentInfoList);
            }
            showResults((List) resultList);
        } else {
            handleSearchError(result);
        }
    }

}
