/*
 * Lets the user pick PDF forms to attach, within a limit on free slots, from a pull-to-refresh
 * list filtered by cooperation type, and returns the picks to the activity that started it.
 * start() packs the current attachments, the free slot count, a type id and the edited uuids into
 * the intent, and initData() reads them back and seeds the selection sets. Each pull-down refresh
 * runs GetFormListJob, and the GetFormListEvent that follows replaces the list, re-checks known
 * uuids and fills the type popup. Check toggles move uuids between selectedUuids and
 * deselectedUuids while keeping selectableCount in step, and the confirm button returns the new
 * forms, the removed uuids and the remaining edited uuids.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.GetCooperationTypeEvent.CoTypeVo;
import com.selroria.bimview4phone.events.GetFormListEvent;
import com.selroria.bimview4phone.events.GetFormListEvent.Arg;
import com.selroria.bimview4phone.jobs.GetFormListJob;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mobileui.widget.MarqueeTextView;
import com.selroria.mylubancommon.events.GetProjDocEvent.DocInfo;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter.CoTemplateNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.compinfo.DocOpener;
import app.datacache.TroubleLibrary;
import app.adapter3.AttachFormAdapter;
import app.adapter3.AttachFormAdapter.FormItem;
import app.filter.CoTypePopup;
import app.util.ProjectHelper;

public class ChooseFormActivity extends MyLubanBaseActivity {

    private PullToRefreshListView formListView;
    private AttachFormAdapter formAdapter;

    /**
     * These are intent extra keys. formKey and deleteKey carry the result, while selectFormKey,
     * typeIdKey and editUuidKey carry the input that start() writes and initData() reads.
     */
    protected static String formKey = "form_key";
    protected static String deleteKey = "delete_key";
    private static String typeIdKey = "type_id";
    public static String editUuidKey = "extra_edit_uuid";

    public static String selectFormKey = "select_form_key";

    private TopBar topBar;

    private LayoutInflater inflater;

    /**
     * Holds the number of free slots. It goes down by one on each new check and up by one on each
     * uncheck, so totalCount minus this value is the number of forms currently checked.
     */
    private int selectableCount;
    /**
     * Fixed on entry as the preselected count plus the free slots, and used as the denominator of
     * the confirm label.
     */
    private int totalCount;

    private LinearLayout cotypeLayout;
    private ImageView arrowView;
    private MarqueeTextView cotypeText;
    private CoTypePopup cotypePopup;
    private View coverView;
    private String typeId;
    private TextView confirmView;

    private List<FormItem> formItems = new ArrayList<>();
    /**
     * Starts empty and is handed to the popup as it is; the real types reach the popup later
     * through setTypes.
     */
    private List<CoTypeVo> coTypes = new ArrayList<>();
    /**
     * Holds the names from the latest type list. While it is empty, tapping the type selector
     * shows a toast instead of the popup.
     */
    private List<String> coTypeNames = new ArrayList<>();
    private boolean firstLoad = true;
    /**
     * Holds the forms already attached on entry. isNewForm compares against this list by uuid, so
     * these forms are not returned a second time.
     */
    private List<CoTemplateNode> preselectedForms = new ArrayList<>();
    /**
     * Holds the uuids currently checked, seeded from preselectedForms. markSelected uses it to
     * re-check items after each reload.
     */
    private Set<String> selectedUuids = new HashSet<>();
    /**
     * Holds uuids that were unchecked after having been checked. It is returned under deleteKey,
     * and checking a uuid again removes it from here.
     */
    private Set<String> deselectedUuids = new HashSet<>();
    /**
     * Gathers new forms across reloads, so picks made under one type survive a switch to another
     * type; deselectForm removes entries from it by uuid.
     */
    private Set<CoTemplateNode> resultForms = new HashSet<>();
    /**
     * Holds the uuids of edited attachments. Unchecking one of them asks for confirmation and then
     * drops it from this list.
     */
    private List<String> editUuids = new ArrayList<>();

    @Override
    protected void bindView() {
        super.bindView();

        setContentView(R.layout.activity_choose_form);

        inflater = LayoutInflater.from(this);
        cotypeLayout = (LinearLayout) getViewById(R.id.rlly_cotype);
        cotypeText = (MarqueeTextView) getViewById(R.id.cotype_tv);
        formListView = (PullToRefreshListView) getViewById(R.id.lv_formlist);
        topBar = (TopBar) getViewById(R.id.topbar_form);
        confirmView = (TextView) getViewById(R.id.tv_confirm_choose);
        arrowView = (ImageView) getViewById(R.id.iv_arrow);
        coverView = getViewById(R.id.cover_view);

    }

    @Override
    protected void initView() {
        super.initView();

        initTopBar();

        initData();

        bindListeners();

        // The first refresh waits until the pull-to-refresh header is ready. setRefreshing then
        // fires onPullDownToRefresh, which loads the forms.
        formListView.setHeaderInitCompleteListener(new PullToRefreshBase.OnHeaderInitCompleteListener() {
            @Override
            public void onFinish() {
                formListView.setRefreshing();
            }
        });

        View footView = inflater.inflate(R.layout.footview_choose_doc, null);
        // The footer is added as not selectable, so taps on it are not treated as item clicks.
        formListView.getRefreshableView().addFooterView(footView, null, false);
    }

    private void initData(){
        Intent intent = getIntent();

        // Defaults to -1 when the extra is missing, and then canSelectMore rejects every new
        // check.
        selectableCount = intent.getIntExtra("key_select_count", -1);

        preselectedForms = (List<CoTemplateNode>) intent.getSerializableExtra(selectFormKey);

        typeId = getIntent().getStringExtra(typeIdKey);

        editUuids.clear();
        List<String> uuids = (List<String>) intent.getSerializableExtra(editUuidKey);
        if(uuids != null) {
            editUuids.addAll(uuids);
        }

        // Looks up typeId in the cached type list and shows the matching name in the selector; if
        // nothing matches, the label is left as it is.
        if (typeId != null && !TroubleLibrary.getInstance().troubleList.isEmpty()) {
            for (CoTypeVo coTypeVo : TroubleLibrary.getInstance().troubleList) {
                if (coTypeVo.typeId.equals(typeId)) {
                    cotypeText.setText(coTypeVo.name);
                    break;
                }
            }
        }

        // For example, 2 attached forms and 3 free slots give a total of 5 and a label of (2/5).
        totalCount = preselectedForms.size() + selectableCount;

        confirmView.setText(String.format("确定(%d/%d)", preselectedForms.size(), totalCount));

        // Seeds the checked set so that existing attachments show as checked once the list loads.
        if (preselectedForms != null && !preselectedForms.isEmpty()) {
            for (CoTemplateNode selectedForm : preselectedForms) {
                selectedUuids.add(selectedForm.uuid);
            }
        }

        formAdapter = new AttachFormAdapter(this, R.layout.listitem_form, formItems);

        formListView.setAdapter(formAdapter);

        // A pull-down reloads with the current typeId, which is null while no type has been
        // chosen; a pull-up does nothing.
        formListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (typeId == null) {
                    loadForms(null);
                } else {
                    loadForms(typeId);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

    }

    private void initTopBar() {
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1
                , "选择表单", R.drawable.topbar_bg1);

        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });

    }

    private void bindListeners() {
        formListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores the tap when ProjectHelper.isFastClick reports a rapid repeat.
                if (ProjectHelper.isFastClick()) {
                    return;
                }
                // The list reports a position one past the adapter index, so one is subtracted
                // here; the check callback below gets the adapter index directly.
                FormItem info = formAdapter.getData().get(position - 1);
                if (info.node == null) {
                    return;
                }
                // Builds a preview request from the form node. node.size must be a decimal string,
                // otherwise Long.parseLong throws NumberFormatException.
                DocInfo docInfo = new DocInfo();
                docInfo.fileMd5 = info.node.md5;
                docInfo.fileuuid = info.node.uuid;
                docInfo.filename = info.node.name;
                docInfo.extension = info.node.suffix;
                docInfo.filesize = Long.parseLong(info.node.size);
                docInfo.isPreview = true;
                docInfo.fileType = 1;
                DocOpener.openDoc(ChooseFormActivity.this, docInfo);
            }
        });

        formAdapter.setOnCheckListener(new AttachFormAdapter.OnCheckListener() {
            @Override
            public void onCheck(int position, View v) {

                final FormItem form = formAdapter.getData().get(position);
                final String uuid = form.node.uuid;
                // The flag is flipped first and flipped back on every path that rejects or cancels
                // the change. The icon is only updated on success, so it stays in step with the
                // flag.
                form.selected = !form.selected;

                if (form.selected) {
                    //check the availability
                    if (!canSelectMore()) {
                        form.selected = !form.selected;
                        return;
                    }
                    // select the item
                    selectableCount--;
                    selectedUuids.add(uuid);
                    if (deselectedUuids.contains(uuid)) {
                        deselectedUuids.remove(uuid);
                    }
                    updateCheckState(v, form);
                } else {
                    // Unchecking an edited form asks first. The negative button and cancelling the
                    // dialog both restore the flag, and only the positive button deselects the
                    // form.
                    if (editUuids.contains(form.node.uuid)) {
                        new AlertDialog.Builder(ChooseFormActivity.this)
                                .setTitle(getResources().getString(R.string.prompt_title))
                                .setMessage("当前文档内容已编辑，删除后不可还原，确定删除?")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        form.selected = !form.selected;
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        form.selected = !form.selected;
                                    }
                                })
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deselectForm(form, uuid);
                                        updateCheckState(v, form);
                                    }
                                })
                                .show();
                    }else{
                        // deselect the item
                        deselectForm(form, uuid);
                        updateCheckState(v, form);
                    }
                }
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();

                // If a checked item lacks a suffix or a name, collectSelectedForms returns null;
                // nothing is returned and the screen stays open.
                if(collectSelectedForms() == null) {
                    Toast.makeText(ChooseFormActivity.this, "server data error!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Adds the new picks from the current list to those kept from earlier lists.
                resultForms.addAll(collectSelectedForms());

                intent.putExtra(formKey, new ArrayList(resultForms));
                intent.putExtra(deleteKey, new ArrayList<>(deselectedUuids));
                intent.putExtra(editUuidKey, (Serializable) editUuids);
                // The three lists are sent back with result code 0.
                setResult(0, intent);
                ChooseFormActivity.this.finish();
            }
        });

        cotypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(coTypeNames.isEmpty()) {
                    Toast.makeText(ChooseFormActivity.this, "协作类型列表为空!", Toast.LENGTH_SHORT).show();
                } else {
                    cotypePopup.showFrom(v);
                }
            }
        });

        // The popup starts with the still empty coTypes list, and the real types arrive through
        // setTypes after a load. The selector's click listener only uses the popup when it is
        // tapped, which is after this line has run.
        cotypePopup = new CoTypePopup(LayoutInflater.from(this).inflate(R.layout.cotype_popwindow, null),
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false, coTypes);
        cotypePopup.setFocusable(true);
        cotypePopup.setListener(new CoTypePopup.PopupActionListener() {
            @Override
            public void onItemChosen(View view, int position, CoTypeVo selected) {
                cotypeText.setText(selected.name);
                typeId = selected.typeId;
                formListView.setRefreshing();
            }

            @Override
            public void onPopupWindowShow() {
                // The cover view is shown only while the popup is open.
                updateArrow(true);
                coverView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPopupWindowDismiss() {
                updateArrow(false);
                coverView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Launches this screen for a result. The keys written here must match the ones initData reads,
     * including the literal key_select_count.
     */
    public static void start(Activity activity, int requestCode, int selectFileCount, List<CoTemplateNode> selectForms, String typeId, List<String> editKeys) {
        Intent intent = new Intent(activity, ChooseFormActivity.class);
        intent.putExtra("key_select_count", selectFileCount);
        intent.putExtra(selectFormKey, (Serializable) selectForms);
        intent.putExtra(typeIdKey, typeId);
        intent.putExtra(editUuidKey, (Serializable) editKeys);
        activity.startActivityForResult(intent, requestCode);
    }

    private void updateArrow(boolean open) {
        if (open) {
            arrowView.setImageResource(R.drawable.common_arrow_up_r);
        } else {
            arrowView.setImageResource(R.drawable.common_arrow_down_r);
        }
    }

    /**
     * Returns only the checked items that are not already in preselectedForms. It returns an empty
     * list when the adapter holds no data, and null as soon as a checked item lacks a suffix or a
     * name.
     */
    private List<CoTemplateNode> collectSelectedForms() {

        List<CoTemplateNode> newForms = new ArrayList<>();
        if (formAdapter.getData().isEmpty()) {
            return newForms;
        }

        for (FormItem item : formAdapter.getData()) {
            if (item.selected) {
                if(item.node.suffix == null
                        || item.node.name == null) {
                    return null;
                }

                if (isNewForm(preselectedForms, item)) {
                    newForms.add(item.node);
                }
            }
        }

        return newForms;
    }

    /**
     * Matches by uuid in a linear scan. For example, with preselected uuids a and b, form c gives
     * true and form a gives false; an empty list always gives true.
     */
    private boolean isNewForm(List<CoTemplateNode> selectForms, FormItem form) {

        if(selectForms.isEmpty()) {
            return true;
        }

        for (CoTemplateNode selectForm : selectForms) {
            if (selectForm.uuid.equals(form.node.uuid)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only ever sets the flag and never clears it, so items keep any selected state they arrive
     * with. Returns the same list so it can be passed straight to replaceData.
     */
    private List<FormItem> markSelected(List<FormItem> dataList) {
        for (FormItem formItem : dataList) {
            if (selectedUuids.contains(formItem.node.uuid)) {
                formItem.selected = true;
            }
        }
        return dataList;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    /**
     * Every request asks for pdf forms only, with the given typeId.
     */
    private void loadForms(String typeId) {
        Arg arg = new Arg();
        arg.typeId = typeId;
        arg.suffix = "pdf";
        startJob(new GetFormListJob(arg));
    }

    /**
     * Handles each GetFormListEvent on the main thread. It stops the busy indicator and the
     * refresh spinner first, so both end on success and on failure alike.
     */
    public void onEventMainThread(GetFormListEvent event) {
        dismissBusyIndicator();
        formListView.onRefreshComplete();

        if (event.isSucc) {
            formListView.clearErrorMsg();

            // The empty hint is shown, but processing goes on, so the list is still replaced with
            // the empty data.
            if (event.data.isEmpty()) {
                formListView.setErrorMsg(R.drawable.hint_content_empty, "没有搜索到表单", null);
            }

            // Before the list is replaced, picks from the outgoing list are saved into
            // resultForms. A null result returns early, which keeps the old list and skips the
            // type update below.
            if(collectSelectedForms() == null) {
                Toast.makeText(ChooseFormActivity.this, "server data error!", Toast.LENGTH_SHORT).show();
                return;
            }

            resultForms.addAll(collectSelectedForms());

            formAdapter.replaceData(markSelected(event.data));


        } else {
            // A failure over an empty list shows a full error view with a retry, which switches to
            // pull-from-start mode and reloads. Over existing data, only a toast appears and the
            // list is kept.
            if (formAdapter.getData() == null || formAdapter.getData().isEmpty()) {
                formListView.setErrorMsg(R.drawable.hint_net_error, event.getErrMsg(), new PullToRefreshBase.OnRetryListener() {
                    @Override
                    public void onNetRetry() {
                        formListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        formListView.setRefreshing();
                    }
                });
            } else {
                Toast.makeText(this, event.errMsg, Toast.LENGTH_SHORT).show();
            }
        }

        // Any non-empty type list refreshes the names and the popup, whether or not the load
        // succeeded.
        if (event.types != null && !event.types.isEmpty()) {
            coTypeNames.clear();
            for (CoTypeVo vo : event.types) {
                coTypeNames.add(vo.name);
            }

            cotypePopup.setTypes(event.types);
        }

        // While no type has been chosen, the first type becomes the current one, so later
        // refreshes filter by it.
        if(typeId == null && event.types != null && !event.types.isEmpty()) {
            cotypeText.setText(coTypeNames.get(0));
            typeId = event.types.get(0).typeId;
        }

        // the first load of the types is over
        firstLoad = false;
    }

    private boolean canSelectMore() {
        // For example, with 0 free slots this shows the limit toast and the caller flips the check
        // back.
        if (selectableCount <= 0) {
            Toast.makeText(this, getResources().getString(R.string.select_file_over), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Reverses a check. It frees a slot, drops the uuid from the checked set, the edited list and
     * resultForms, and queues the uuid for deletion only if it was checked. The explicit Iterator
     * lets entries be removed from the set while it is being traversed.
     */
    private void deselectForm(FormItem form, String uuid) {
        //deselect the item
        editUuids.remove(uuid);
        if (selectedUuids.contains(form.node.uuid)) {
            deselectedUuids.add(form.node.uuid);
        }
        selectableCount++;
        selectedUuids.remove(uuid);
        Iterator it = resultForms.iterator();
        while (it.hasNext()) {
            CoTemplateNode bean = (CoTemplateNode) it.next();
            if (bean.uuid.equals(uuid)) {
                it.remove();
            }
        }

    }

    /**
     * The label shows checked over total; for example, a total of 5 with 2 free slots gives (3/5).
     * v must be the check ImageView passed by the adapter callback.
     */
    private void updateCheckState(View v, FormItem form) {
        confirmView.setText(String.format("确定(%d/%d)", totalCount - selectableCount, totalCount));
        ImageView iv = (ImageView) v;
        iv.setImageResource(form.selected ? R.drawable.comp_list_check : R.drawable.comp_list_uncheck);
    }
}
