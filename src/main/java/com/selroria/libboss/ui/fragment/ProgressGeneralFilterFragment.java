/*
 * Shows a list of filter groups and lets the user reset or confirm the selections, reporting
 * confirmed choices through a callback. The groups arrive as a serializable list in the arguments,
 * and initView reads them, snapshots each group's checked positions into checkedPositions keyed by
 * group type, and hands the list to FilterGroupAdapter. Reset clears the checked positions on the
 * adapter's items only. Confirm turns them into type-to-keys pairs and refreshes the snapshot.
 * restoreCheckedPositions writes the snapshot back onto the items, so selections made without
 * confirming can be discarded.
 */
package com.selroria.libboss.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.FilterGroupAdapter;

import com.selroria.libboss.R;
import com.selroria.libboss.events.ProgressEntity;
import com.selroria.mylubancommon.ui.fragment.BVBaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProgressGeneralFilterFragment extends BVBaseFragment {

    private RecyclerView filterRecyclerView;
    private Button resetButton;
    private Button confirmButton;
    private List<ProgressEntity.FilterGroupListItem> filterGroupList;
    /**
     * Last confirmed selection per group type, stored as copies so that later edits to an item's
     * checkedPosList leave it unchanged; groups sharing a type overwrite each other's entry.
     */
    private Map<Integer, List<Integer>> checkedPositions = new HashMap<>();
    /**
     * Held only in this field, not in the arguments; confirm skips the call while it is null.
     */
    private FilterCallback callback;
    private FilterGroupAdapter filterAdapter;

    public interface FilterCallback {

        /**
         * Receives one pair per group: the group type and the keys of its checked options, in the
         * order of that group's checkedPosList.
         */
        void onFilter(List<Pair<Integer, List<String>>> filters);
    }

    public static ProgressGeneralFilterFragment newInstance(List<ProgressEntity.FilterGroupListItem> filterGroupList, FilterCallback
        listener) {
        ProgressGeneralFilterFragment fragment = new ProgressGeneralFilterFragment();
        fragment.setCallback(listener);
        Bundle args = new Bundle();
        // The cast requires the passed List implementation to be Serializable, otherwise it throws
        // ClassCastException here.
        args.putSerializable("filterGroupList", (Serializable) filterGroupList);
        fragment.setArguments(args);

        return fragment;
    }

    public void setCallback(FilterCallback listener) {
        this.callback = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_progressgeneral, container, false);
        bindView(rootView);
        initView();
        return rootView;
    }

    private void bindView(View rootView) {
        filterRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_filter_main);
        resetButton = (Button) rootView.findViewById(R.id.btn_reset_filter);
        confirmButton = (Button) rootView.findViewById(R.id.btn_yes_filter);
    }

    private void initView() {
        final Bundle args = getArguments();
        if (args != null) {
            filterGroupList = (List<ProgressEntity.FilterGroupListItem>) args.getSerializable("filterGroupList");
            if (filterGroupList != null) {
                for (int i = 0; i < filterGroupList.size(); i++) {
                    ProgressEntity.FilterGroupListItem item = filterGroupList.get(i);
                    // Seeds the snapshot from the incoming selection, so restoreCheckedPositions
                    // has a state to return to before the first confirm.
                    checkedPositions.put(item.type, copyPositions(item.checkedPosList));
                }
            }
        }

        filterRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        filterAdapter = new FilterGroupAdapter(R.layout.rvitem_progressgeneral_filter, filterGroupList);
        filterRecyclerView.setAdapter(filterAdapter);

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ProgressEntity.FilterGroupListItem> list = filterAdapter.getData();
                if (list == null || list.isEmpty()) {
                    return;
                }
                for (int i = 0; i < list.size(); i++) {
                    ProgressEntity.FilterGroupListItem item = list.get(i);
                    // Only the items change; checkedPositions keeps the last confirmed selection,
                    // so a reset that is never confirmed can be undone by restoreCheckedPositions.
                    item.checkedPosList = new ArrayList<>();
                }
                filterAdapter.notifyDataSetChanged();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onFilter(getCheckedFilters());
                }
            }
        });
    }

    public List<Pair<Integer, List<String>>> getCheckedFilters() {
        List<Pair<Integer, List<String>>> filters = new ArrayList<>();
        List<ProgressEntity.FilterGroupListItem> list = (List<ProgressEntity.FilterGroupListItem>) filterAdapter.getData();
        if (list == null || list.isEmpty()) {
            return filters;
        }
        for (int i = 0; i < list.size(); i++) {
            ProgressEntity.FilterGroupListItem item = list.get(i);
            List<String> keys = new ArrayList<>();
            for (int j = 0; j < item.checkedPosList.size(); j++) {
                // Maps each checked position to the key of the option at that index; for
                // checkedPosList [0, 2] and options keyed a, b, c the pair becomes (type, [a, c]).
                // A position outside item.list throws IndexOutOfBoundsException.
                keys.add(item.list.get(item.checkedPosList.get(j)).key);
            }
            // A group with nothing checked still yields a pair, with an empty key list.
            filters.add(new Pair<Integer, List<String>>(item.type, keys));

            // Reading the filters also commits them as the new snapshot, so restore afterwards
            // keeps this selection.
            checkedPositions.put(item.type, copyPositions(item.checkedPosList));
        }
        return filters;
    }

    /**
     * Returns a new list with the same elements, or an empty list for null or empty input, so
     * callers never share the source list or receive null.
     */
    private List<Integer> copyPositions(List<Integer> positions) {
        List<Integer> result = new ArrayList<>();
        if (positions == null || positions.isEmpty()) {
            return result;
        }
        for (int i = 0; i < positions.size(); i++) {
            result.add(positions.get(i));
        }
        return result;
    }

    public void restoreCheckedPositions() {
        // Does nothing until initView has built the adapter.
        if (filterAdapter == null) {
            return;
        }
        List<ProgressEntity.FilterGroupListItem> list = filterAdapter.getData();
        for (int i = 0; i < list.size(); i++) {
            ProgressEntity.FilterGroupListItem item = list.get(i);
            // A type with no snapshot entry gets an empty list through copyPositions' null case.
            item.checkedPosList = copyPositions(checkedPositions.get(item.type));
        }
        filterAdapter.notifyDataSetChanged();
    }

}
