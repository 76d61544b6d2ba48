/*
 * Shows and edits the construction states of the selected components. newInstance stores the
 * arguments in a Bundle, and onCreate reads them back. A component is chosen by compnameParam or,
 * when that is null, by floor handles, which are either given directly or built from the QR code.
 * Loading and deleting run as jobs whose events come back to the two onEventMainThread handlers: a
 * GetCompStateEvent rebuilds the list, and a successful EditCompStateEvent starts a reload.
 * Adding, editing and finishing open EditStateActivity or StateFinishActivity, and their results
 * come back through handleStateResult.
 */
package com.selroria.bimview4phone.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.EditCompStateEvent;
import com.selroria.bimview4phone.events.GetCompStateEvent;
import com.selroria.bimview4phone.events.GetProjStateEvent;
import com.selroria.bimview4phone.jobs.EditCompStateJob;
import com.selroria.bimview4phone.jobs.GetCompStateJob;
import com.selroria.bimview4phone.ui.activity.EditStateActivity;
import com.selroria.bimview4phone.ui.activity.StateFinishActivity;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.ui.fragment.BVLazyLoadingFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter3.CompStateAdapter;
import app.qrcode.QrCodeInfo;

/**
 * 构件信息的“状态”页：列出所选构件的施工状态及其时间段（生命周期），可新增、编辑、完成和删除状态。
 * 项目的状态树按 ppid 缓存在 projStateNodes（GetProjStateJob 写入），颜色等由 findProjState 查。
 */
public class CompStateFragment extends BVLazyLoadingFragment {

    /** 项目状态树缓存，key 为 ppid 的字符串 */
    public static Map<String, GetProjStateEvent.ProjStateNode> projStateNodes = new HashMap<>();

    private static final String ARG_PPID = "ppid";
    private static final String ARG_COMPNAME = "compname";
    private static final String ARG_HANDLE = "handle";
    private static final String ARG_QRCODE = "qrcode";
    private static final String ARG_ENTER_TYPE = "entertype";

    /**
     * -1 when newInstance got a null ppid or the argument is missing.
     */
    private int ppid;
    /**
     * When non-null this selects the components by name, and both loading and removal then ignore
     * the handles.
     */
    private Common.CompnameResultParam compnameParam;
    /**
     * The handles given by the caller; when null, handles() falls back to the QR code's single
     * floor and handle.
     */
    private ArrayList<Common.FloorHandle> floorHandles;
    private QrCodeInfo qrCodeParam;
    private int enterType;
    /**
     * Starts false. It is updated from GetCompStateEvent.isShowTime and the is_show_time result
     * extra, and it is then passed on to every job, adapter and intent.
     */
    private boolean showTime;

    private ExpandableListView stateListView;
    private TextView emptyText;
    private CompStateAdapter adapter;
    private final List<GetCompStateEvent.CompStateInfo> stateInfos = new ArrayList<>();
    /**
     * Keys of states that have at least one life with an endDate of -1, with no duplicates;
     * rebuilt on every GetCompStateEvent.
     */
    private final List<String> currentStateKeys = new ArrayList<>();

    public static CompStateFragment newInstance(Integer ppid, Common.CompnameResultParam compnameParam,
                                                ArrayList<Common.FloorHandle> floorHandles, QrCodeInfo qrCodeParam, int enterType) {
        CompStateFragment fragment = new CompStateFragment();
        Bundle bundle = new Bundle();
        // A null ppid is stored as -1, because putInt takes a primitive and unboxing null would
        // throw.
        bundle.putInt(ARG_PPID, ppid == null ? -1 : ppid);
        bundle.putSerializable(ARG_COMPNAME, compnameParam);
        bundle.putSerializable(ARG_HANDLE, floorHandles);
        bundle.putSerializable(ARG_QRCODE, qrCodeParam);
        bundle.putInt(ARG_ENTER_TYPE, enterType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** 在已缓存的各项目状态树里按 key 找状态，找不到为 null */
    public static GetProjStateEvent.ProjState findProjState(String stateKey) {
        // The first match in the map's iteration order wins. HashMap order is unspecified, so a
        // key that exists in two cached projects may resolve to either one.
        for (GetProjStateEvent.ProjStateNode root : projStateNodes.values()) {
            GetProjStateEvent.ProjState state = findIn(root, stateKey);
            if (state != null) {
                return state;
            }
        }
        return null;
    }

    /**
     * Depth-first: a node's own states are checked before its sub-nodes, each in list order. A
     * null key returns null at once and never matches a null stateKey.
     */
    private static GetProjStateEvent.ProjState findIn(GetProjStateEvent.ProjStateNode node, String stateKey) {
        if (node == null || stateKey == null) {
            return null;
        }
        if (node.states != null) {
            for (GetProjStateEvent.ProjState state : node.states) {
                if (stateKey.equals(state.stateKey)) {
                    return state;
                }
            }
        }
        if (node.subNodes != null) {
            for (GetProjStateEvent.ProjStateNode sub : node.subNodes) {
                GetProjStateEvent.ProjState state = findIn(sub, stateKey);
                if (state != null) {
                    return state;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments every field keeps its Java default, so ppid is 0 there, not -1.
        if (args != null) {
            ppid = args.getInt(ARG_PPID, -1);
            compnameParam = (Common.CompnameResultParam) args.getSerializable(ARG_COMPNAME);
            floorHandles = (ArrayList<Common.FloorHandle>) args.getSerializable(ARG_HANDLE);
            qrCodeParam = (QrCodeInfo) args.getSerializable(ARG_QRCODE);
            enterType = args.getInt(ARG_ENTER_TYPE, -1);
        }
    }

    @Override
    public View CreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_comp_state, container, false);
        stateListView = root.findViewById(R.id.elv_comp_state);
        emptyText = root.findViewById(R.id.tv_comp_state_empty);
        root.findViewById(R.id.btn_comp_state_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add mode carries no state key and no life.
                openEditState(EditStateActivity.ADD_TYPE, null, null);
            }
        });
        return root;
    }

    @Override
    public void initData() {
        // Only the first load passes true for refreshTime; a reload after a successful edit passes
        // false.
        loadStates(true);
    }

    /** EditStateActivity / StateFinishActivity 回到构件信息页后，按结果刷新状态 */
    public void handleStateResult(Intent intent) {
        // showTime changes only when the extra is present, and refreshTime defaults to false when
        // timeIsChange is absent.
        if (intent.hasExtra("is_show_time")) {
            showTime = intent.getBooleanExtra("is_show_time", showTime);
        }
        loadStates(intent.getBooleanExtra("timeIsChange", false));
    }

    private ArrayList<Common.FloorHandle> handles() {
        // Caller-given handles win even when empty. Otherwise a new list holds the QR code's floor
        // and handle, or stays empty when there is no QR code either.
        if (floorHandles != null) {
            return floorHandles;
        }
        ArrayList<Common.FloorHandle> list = new ArrayList<>();
        if (qrCodeParam != null) {
            list.add(new Common.FloorHandle(qrCodeParam.floor, qrCodeParam.handle));
        }
        return list;
    }

    private void loadStates(boolean refreshTime) {
        if (compnameParam != null) {
            startJob(new GetCompStateJob(ppid, compnameParam, refreshTime, showTime));
        } else {
            startJob(new GetCompStateJob(ppid, handles(), refreshTime, showTime));
        }
    }

    @SuppressWarnings("unchecked")
    public void onEventMainThread(GetCompStateEvent event) {
        // Events that arrive after the activity is gone, or before the view exists, are dropped.
        if (getActivity() == null || stateListView == null) {
            return;
        }
        // The lists are cleared first, so a failed load shows the empty text with its error
        // message and no rows.
        stateInfos.clear();
        currentStateKeys.clear();
        if (event.isShowTime != null) {
            showTime = event.isShowTime;
        }
        if (event.isSucc && event.result instanceof List) {
            stateInfos.addAll((List<GetCompStateEvent.CompStateInfo>) event.result);
            for (GetCompStateEvent.CompStateInfo info : stateInfos) {
                if (info.stateDates != null) {
                    for (GetCompStateEvent.CompStateLife life : info.stateDates) {
                        // Example: a state with one life ending on a date and two lives with
                        // endDate -1 adds its key once, because of the contains check.
                        if (life.endDate == -1 && !currentStateKeys.contains(info.stateKey)) {
                            currentStateKeys.add(info.stateKey);
                        }
                    }
                }
            }
        }
        // The message is set even on success, but it is visible only when the list is empty.
        emptyText.setText(event.errMsg == null ? "" : event.errMsg);
        emptyText.setVisibility(stateInfos.isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter is built on every event, using the same two list objects and the current
        // showTime.
        adapter = new CompStateAdapter(stateInfos, currentStateKeys, getActivity(), showTime);
        adapter.setActionListener(new CompStateAdapter.StateActionCallback() {
            @Override
            public void onRemove(final String stateKey) {
                new AlertDialog.Builder(getActivity()).setMessage("确定删除该状态？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The state is removed only after the user confirms in the dialog.
                                removeState(stateKey);
                            }
                        }).show();
            }

            @Override
            public void onFinish(String stateKey, GetCompStateEvent.CompStateLife compStateLife) {
                Intent intent = stateIntent(StateFinishActivity.class, stateKey, compStateLife);
                startActivity(intent);
            }

            @Override
            public void onEdit(String stateKey, GetCompStateEvent.CompStateLife compStateLife) {
                openEditState(EditStateActivity.EDIT_TYPE, stateKey, compStateLife);
            }
        });
        stateListView.setAdapter(adapter);
        adapter.recalculate(showTime);
        // Every group from 0 to size-1 is expanded, so all states show their lives after each
        // load.
        for (int i = 0; i < stateInfos.size(); i++) {
            stateListView.expandGroup(i);
        }
    }

    public void onEventMainThread(EditCompStateEvent event) {
        if (getActivity() == null) {
            return;
        }
        if (event.isSucc) {
            // A successful edit reloads with refreshTime false; errors that the job already
            // handled are not shown again.
            loadStates(false);
        } else if (!event.isExceptionHandled) {
            showToast(event.errMsg);
        }
    }

    /**
     * Deletes a single state by putting its key in delStateKeys with an empty stateUpdate,
     * choosing by name or by handles() in the same way as loadStates.
     */
    private void removeState(String stateKey) {
        List<String> delKeys = new ArrayList<>();
        delKeys.add(stateKey);
        if (compnameParam != null) {
            EditCompStateEvent.CompStateByCompnameUpdateParam param = new EditCompStateEvent.CompStateByCompnameUpdateParam();
            param.ppid = ppid;
            param.floorCompnames = compnameParam.floorCompnames;
            param.groups = compnameParam.groups;
            param.searchKey = compnameParam.searchKey;
            param.delStateKeys = delKeys;
            param.stateUpdate = new ArrayList<>();
            startJob(new EditCompStateJob(param, showTime, EditStateActivity.EDIT_TYPE, false));
        } else {
            EditCompStateEvent.CompStateByHandleUpdateParam param = new EditCompStateEvent.CompStateByHandleUpdateParam();
            param.ppid = ppid;
            param.handles = handles();
            param.delStateKeys = delKeys;
            param.stateUpdate = new ArrayList<>();
            startJob(new EditCompStateJob(param, showTime, EditStateActivity.EDIT_TYPE, false));
        }
    }

    /**
     * type selects add or edit mode in EditStateActivity; in add mode stateKey and life are null.
     */
    private void openEditState(int type, String stateKey, GetCompStateEvent.CompStateLife life) {
        Intent intent = stateIntent(EditStateActivity.class, stateKey, life);
        intent.putExtra("typestate", type);
        startActivity(intent);
    }

    private Intent stateIntent(Class<?> target, String stateKey, GetCompStateEvent.CompStateLife life) {
        Intent intent = new Intent(getActivity(), target);
        intent.putExtra("ppid_extra", ppid);
        intent.putExtra("statekey", stateKey);
        intent.putExtra("statelife", life);
        intent.putExtra("compname", compnameParam);
        // The raw floorHandles field is sent and may be null; the QR code is sent alongside it.
        intent.putExtra("handle", floorHandles);
        intent.putExtra("qrcode", qrCodeParam);
        intent.putExtra("entertype", enterType);
        intent.putExtra("time", showTime);
        return intent;
    }
}
