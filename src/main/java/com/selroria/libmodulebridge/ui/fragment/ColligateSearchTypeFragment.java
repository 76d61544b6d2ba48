/*
 * Shows the searchable scopes as a two-column grid of names taken from
 * FilterLabels.searchFieldLabels; tapping one opens the single-scope search screen with an empty
 * keyword. Each item carries only its display name, so the scope to open is derived from the
 * tapped position alone.
 */
package com.selroria.libmodulebridge.ui.fragment;

import listener.OnItemClickListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.enums.ContactScope;
import app.labels.FilterLabels;
import app.search.adapter.SearchTypeAdapter;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.selroria.libmodulebridge.R;
import com.selroria.libmodulebridge.events.ColligateSearchEvent;
import com.selroria.libmodulebridge.ui.activity.ColligateSearchSingleTypeActivity;
import com.selroria.mylubancommon.ui.fragment.BVBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ColligateSearchTypeFragment extends BVBaseFragment {

    private RecyclerView searchTypeList;

    public static ColligateSearchTypeFragment newInstance() {
        return new ColligateSearchTypeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_colligatesearchtype_list, container, false);
        bindView(view);
        initView();
        return view;
    }

    private void bindView(View view) {
        searchTypeList = view.findViewById(R.id.rv_searchTypeList);
    }

    private void initView() {
        GridLayoutManager searchTypeListLayoutMg = new GridLayoutManager(getActivity(), 2);
        searchTypeList.setLayoutManager(searchTypeListLayoutMg);
        SearchTypeAdapter searchTypeListAdapter = new SearchTypeAdapter(R.layout.listitem_multiplesearch_serachtype, buildSearchTypes());
        searchTypeList.setAdapter(searchTypeListAdapter);
        searchTypeListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Grid position p maps to ContactScope ordinal p + 1, so the first grid item opens
                // values()[1] and the first enum constant is never opened from here. The label
                // array and the enum must keep matching orders for this offset to hold.
                ColligateSearchSingleTypeActivity.launch(getActivity(), ContactScope.values()[position + 1], "");
            }
        });
    }

    /**
     * 构建搜索类型列表
     */
    private List<ColligateSearchEvent.SearchTypeItem> buildSearchTypes() {
        List<ColligateSearchEvent.SearchTypeItem> searchTypeList = new ArrayList<>();
        // One item per label, in label order, so grid positions equal the array indices used
        // above.
        for (int i = 0; i < FilterLabels.searchFieldLabels.length; i++) {
            ColligateSearchEvent.SearchTypeItem searchTypeItem = new ColligateSearchEvent.SearchTypeItem();
            searchTypeItem.typeName = FilterLabels.searchFieldLabels[i];
            searchTypeList.add(searchTypeItem);
        }
        return searchTypeList;
    }
}
