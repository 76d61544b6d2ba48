/*
 * Lets the user pick from a fixed list of options passed in the arguments, with a search box that
 * narrows the list by substring. In single-select mode a tap returns that option to the calling
 * activity at once. In multi-select mode taps toggle ids in selectedIds, and the host reads the
 * choice through getSelectedParams or finishWithResult. bindListItem draws each row's check state
 * from selectedIds, so the selection survives filtering.
 */
package com.selroria.libco.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.selroria.libco.R;
import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.mylubancommon.ui.fragment.CommonRecyclerBaseFragment;
import com.selroria.mylubancommon.ui.view.CommonSearchLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChooseProcessOptionFragment extends CommonRecyclerBaseFragment<ProcessEntity.OptionParam>
{
    /**
     * Also the result extra key in finishWithResult, so callers read the chosen options back under
     * this key.
     */
    private static final String ARG_OPTION_PARAM = "ChooseProcessOptionFragment.processOptionParam";
    private static final String ARG_MULTI_SELECT = "ChooseProcessOptionFragment.processOptionMultiSelect";
    private static final String ARG_SELECTED_IDS = "ChooseProcessOptionFragment.processOptionSelectedIds";
    private List<ProcessEntity.OptionParam> options;
    private boolean multiSelect;
    /**
     * Ids of the checked options; filled from the arguments and changed by onItemClick in
     * multi-select mode.
     */
    private List<String> selectedIds;


    public static ChooseProcessOptionFragment newInstance(List<ProcessEntity.OptionParam> optionParams, boolean multiSelect, ArrayList<String> selectedIds)
    {
        ChooseProcessOptionFragment fragment = new ChooseProcessOptionFragment();
        Bundle bundle = new Bundle();
        // The list is cast to Serializable, so its runtime class must implement Serializable or
        // the cast throws.
        bundle.putSerializable(ARG_OPTION_PARAM, (Serializable) optionParams);
        bundle.putBoolean(ARG_MULTI_SELECT, multiSelect);
        bundle.putSerializable(ARG_SELECTED_IDS, selectedIds);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null)
        {
            //noinspection unchecked
            options = (List<ProcessEntity.OptionParam>) arguments.getSerializable(ARG_OPTION_PARAM);
            multiSelect = arguments.getBoolean(ARG_MULTI_SELECT, false);
            selectedIds = arguments.getStringArrayList(ARG_SELECTED_IDS);
            // A missing id list falls back to an empty one so that contains, add and remove work
            // later.
            if (selectedIds == null)
            {
                selectedIds = new ArrayList<>();
            }
        }
    }


    @Override
    protected void bindViews(View containerView)
    {
        super.bindViews(containerView);
        // The options are local data, so pull-to-refresh is turned off.
        mRefreshLayout.setEnabled(false);
        // Missing or empty options show a hint to contact an administrator and leave the search
        // box hidden.
        if (options == null || options.isEmpty())
        {
            mAdapter.setErrorMsg(getActivity(), R.drawable.hint_content_empty, "没有候选项，请联系管理员", null);
        }
        else
        {
            mAdapter.setNewData(options);
            searchLayout.setVisibility(View.VISIBLE);
            searchLayout.setTextWatcher(new CommonSearchLayout.EmptyTextWatcher()
            {
                @Override
                public void afterTextChanged(Editable s)
                {
                    // Every edit filters the full options list again.
                    filterOptions(searchLayout.getText());
                }
            });
        }
    }


    @Override
    protected void bindListItem(BaseViewHolder helper, ProcessEntity.OptionParam processOption)
    {
        // The check icon follows selectedIds and is shown only in multi-select; the label is drawn
        // with the current search text as keyword.
        helper.setImageResource(R.id.iv_common_list, selectedIds.contains(processOption.id) ? R.drawable.comp_list_check : R.drawable.comp_list_uncheck)
                .setVisibility(R.id.iv_common_list, multiSelect ? View.VISIBLE : View.GONE)
                .setKeywordText(R.id.tv_common_list, processOption.value, searchLayout.getText());
    }


    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position)
    {
        ProcessEntity.OptionParam processOption = (ProcessEntity.OptionParam) adapter.getItem(position);
        if (multiSelect)
        {
            // Toggles the id and redraws only this row.
            if (!selectedIds.contains(processOption.id))
            {
                selectedIds.add(processOption.id);
            }
            else
            {
                selectedIds.remove(processOption.id);
            }
            mAdapter.notifyItemChanged(position);
        }
        else
        {
            // Single select returns a one-item list at once.
            ArrayList<ProcessEntity.OptionParam> selectParams = new ArrayList<>();
            selectParams.add(processOption);
            finishWithResult(selectParams);
        }
    }


    public void finishWithResult(ArrayList<ProcessEntity.OptionParam> selectParams)
    {
        Intent data = new Intent();
        data.putExtra(ARG_OPTION_PARAM, selectParams);
        // Finishes the host activity with RESULT_OK, so the fragment must be attached.
        requireActivity().setResult(Activity.RESULT_OK, data);
        requireActivity().finish();
    }


    public ArrayList<ProcessEntity.OptionParam> getSelectedParams()
    {
        ArrayList<ProcessEntity.OptionParam> selectParams = new ArrayList<>();
        if (selectedIds != null && !selectedIds.isEmpty())
        {
            // Walks the full options, not the filtered view, so checked options hidden by the
            // search are still returned, in option order.
            for (ProcessEntity.OptionParam param : options)
            {
                if (param != null && selectedIds.contains(param.id))
                {
                    selectParams.add(param);
                }
            }
        }
        return selectParams;
    }


    private void filterOptions(String search)
    {
        List<ProcessEntity.OptionParam> data = new ArrayList<>();
        if (options != null && !options.isEmpty())
        {
            for (ProcessEntity.OptionParam param : options)
            {
                // Case-sensitive substring match; an empty search matches every option.
                if (param.value.contains(search))
                {
                    data.add(param);
                }
            }
        }
        // Replaces the adapter data each time; an empty result shows a no-results hint.
        mAdapter.setNewData(data);
        if (data.isEmpty())
        {
            mAdapter.setErrorMsg(getActivity(), R.drawable.hint_content_empty, "没有搜索到内容", null);
        }
    }
}
