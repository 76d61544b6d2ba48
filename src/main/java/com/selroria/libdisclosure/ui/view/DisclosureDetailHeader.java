/*
 * Builds the header of a disclosure-task detail screen and fills it from one
 * DisclosureDetailEvent.ResponseData: project path, disclosure person, receivers, dates, remark,
 * attachments, related viewports and nodes, and the people who have not confirmed yet. The
 * constructor's state and isDisclosurePerson flag are read once in init() and decide whether the
 * receivers, deadline and remark can be edited or are only shown. setData() then copies the
 * response into the views and into two nested RecyclerView adapters, and it also merges the
 * receivers into the hosting activity's selected-contact list. The host context is cast to
 * DisclosureDetailActivity throughout: that activity's selected-contact list is shared with the
 * contact pickers, and opening an attachment sends a log record through the activity's saveLog().
 */
package com.selroria.libdisclosure.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.ServiceLocator;

import com.selroria.datepicker.DateSelectDialog;
import com.selroria.datepicker.WheelMainFragment;
import com.selroria.libdisclosure.R;
import com.selroria.libdisclosure.events.DisclosureDetailEvent;
import com.selroria.libdisclosure.events.GetViewportEvent;
import com.selroria.libdisclosure.events.SaveLogEvent;
import com.selroria.libdisclosure.ui.activity.DisclosureDetailActivity;
import com.selroria.libmodulebridge.module.service.IBimService;
import com.selroria.mobileui.widget.CircleImageView;
import com.selroria.mylubancommon.events.ContactResponseResult;
import com.selroria.mylubancommon.ui.activity.ChooseContactActivity;
import com.selroria.mylubancommon.ui.activity.ContactListActivity;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;
import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView;

import core.AppContext;

import app.util2.Utils;

import app.image.loader.AppImageCache;

import app.session.UserSession;

import app.util.AppConfig;
import util.CollectionUtils;
import app.util.DateUtils;
import app.util.SoftKeyboardHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DisclosureDetailHeader extends RelativeLayout {
    private TextView projectNameTv;
    private TextView discPersonNameTv;
    private TextView receiveStarTv;
    private TextView receivePersonTv;
    private TextView discDateTv;
    private TextView deadLineStarTv;
    private TextView deadLineTv;
    private EditText remarkEt;
    private LBAttachmentView attachmentView;
    private RecyclerView viewportRv;
    private RecyclerView unconfirmPersonRv;
    private TextView newMessagesTv;
    private LinearLayout newMessagesLayout;
    private TextView unconfirmCountTv;
    private ImageView arrowNorIv;
    private LinearLayout disclosureDateLayout;
    private TextView viewportTv;
    private ImageView deadLineArrowIv;
    private LinearLayout receivePersonLayout;
    private ImageView deadLineDeleteIv;
    private TextView textEditLimitTv;
    private LinearLayout parentLayout;

    /**
     * Read by applyEditableState() and the click handlers; only the three-argument constructor
     * sets it, so a header inflated from XML keeps null, which takes every non-WAIT_DISCLOSURE
     * branch.
     */
    private DisclosureDetailActivity.DisclosureState state;
    /**
     * Together with state == WAIT_DISCLOSURE this turns on edit mode; false unless the
     * three-argument constructor passes true.
     */
    private boolean isDisclosurePerson;
    private String deptId;
    /**
     * Null until setData() runs; the receiver click handlers read nodeId and nodeType from it, so
     * setData() must come before the user can open the contact picker.
     */
    private DisclosureDetailEvent.ResponseData responseData;

    private ViewportAdapter viewportAdapter;
    private UnconfirmPersonAdapter unconfirmAdapter;
    private String disclosureTaskId;
    /**
     * The response's document list; logAttachmentOpen() searches it by uuid, so it must be set by
     * setData() before any attachment is opened.
     */
    private List<DisclosureDetailEvent.Attachment> attachments;

    /**
     * Filled by setData() and handed by reference to viewportAdapter, so this list and the
     * adapter's list are the same instance, and getViewPortInfos() returns what is on screen.
     */
    private ArrayList<ViewportAdapter.ViewportInfo> viewPortInfos = new ArrayList<>();
    /**
     * Written only by the date picker callback; as a yyyy-MM-dd string it sets where the picker
     * opens next time.
     */
    private String deadLineText;
    /**
     * Deadline in epoch milliseconds; 0 means no deadline, which is the value after the delete
     * icon is tapped or when the response had none.
     */
    private long deadDateTimestamp;
    /**
     * Set by the soft keyboard callbacks and read by the delayed focus task, so a keyboard that
     * comes back within the delay cancels the focus move.
     */
    private boolean keyboardShown;
    /**
     * Kept as the host activity; it is cast to DisclosureDetailActivity in most places and to
     * MyLubanBaseActivity in the date picker, so it must be both.
     */
    private Context context;

    /**
     * state and isDisclosurePerson are assigned before init() because applyEditableState() reads
     * them while the view is being built.
     */
    public DisclosureDetailHeader(Context context, DisclosureDetailActivity.DisclosureState state, boolean isDisclosurePerson) {
        super(context);
        this.context = context;
        this.state = state;
        this.isDisclosurePerson = isDisclosurePerson;
        init();
    }

    /**
     * Layout-inflation constructor: state stays null and isDisclosurePerson false, so init()
     * builds the read-only form with the disclosure date row shown.
     */
    public DisclosureDetailHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public DisclosureDetailHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Order matters: the layout must be inflated before findViews() looks up children, and the
     * adapters and attachment header have to exist before listeners and data are bound.
     */
    private void init() {
        inflate(context, R.layout.layout_disclosure_detail_header, this);
        findViews();
        applyEditableState();
        bindListeners();
    }

    /**
     * viewportAdapter is created in init(), so this can be called any time after construction,
     * before or after setData().
     */
    public void setOnViewPortItemClick(OnViewportItemClickListener listener) {
        viewportAdapter.setOnItemClickListener(listener);
    }

    /**
     * Copies one response into the header. The receiver, viewport and node lists are read with
     * isEmpty() and iterated, and fillAttachments() does the same with the document list, so none
     * of them may be null.
     */
    public void setData(DisclosureDetailEvent.ResponseData responseData) {
        this.responseData = responseData;

        this.disclosureTaskId = responseData.id;
        this.deptId = responseData.deptId;
        this.attachments = responseData.disclosureTaskDocList;

        String projectName;
        // nodeType is a boxed number, so it is null-checked first. For type 3 the label is
        // "deptName>nodeName" with empty parts kept, e.g. deptName "East" and a null nodeName give
        // "East>"; any other type shows deptName alone.
        if (responseData.nodeType != null && responseData.nodeType == 3) {
            projectName = (TextUtils.isEmpty(responseData.deptName) ? "" : responseData.deptName)
                    + ">"
                    + (TextUtils.isEmpty(responseData.nodeName) ? "" : responseData.nodeName);
        } else {
            projectName = responseData.deptName;
        }
        projectNameTv.setText(projectName);

        // The disclosure person's display name: the real name is preferred and the user name is
        // the fallback.
        discPersonNameTv.setText(TextUtils.isEmpty(responseData.disclosureUserRealname)
                ? responseData.disclosureUserName
                : responseData.disclosureUserRealname);

        // Joins display names with commas, none after the last: receivers with real name "A" and
        // with only user name "b" give "A,b". With no receivers the text is left as the layout set
        // it.
        if (!responseData.disclosureTaskReceiveUserList.isEmpty()) {
            StringBuilder userNames = new StringBuilder();
            for (int i = 0; i < responseData.disclosureTaskReceiveUserList.size(); i++) {
                DisclosureDetailEvent.ReceivePerson person = responseData.disclosureTaskReceiveUserList.get(i);
                userNames.append((TextUtils.isEmpty(person.userRealname) ? person.userName : person.userRealname)
                        + (i == responseData.disclosureTaskReceiveUserList.size() - 1 ? "" : ","));
            }
            receivePersonTv.setText(userNames.toString());
        }

        // Any state other than WAIT_DISCLOSURE shows both dates read-only, and the hint is blanked
        // when there is no remark so an empty remark shows nothing; the deadline cannot be cleared
        // here.
        if (state != DisclosureDetailActivity.DisclosureState.WAIT_DISCLOSURE) {
            discDateTv.setText(DateUtils.formatDateOrTime(responseData.actualDisclosureDateMills, false));
            deadLineTv.setText(DateUtils.formatDateOrTime(responseData.expiryDateMills, false));
            if (!TextUtils.isEmpty(responseData.remark)) {
                remarkEt.setText(responseData.remark);
            } else {
                remarkEt.setHint("");
            }
            deadLineDeleteIv.setVisibility(View.GONE);
        } else {
            // While waiting, an expiry of 0 means no deadline. A set expiry is shown and copied
            // into deadDateTimestamp so getDeadDateTimestamp() returns it unchanged, and only the
            // disclosure person gets the delete icon.
            if (responseData.expiryDateMills != 0) {
                deadLineTv.setText(DateUtils.formatDateOrTime(responseData.expiryDateMills, false));
                deadDateTimestamp = responseData.expiryDateMills;
                deadLineDeleteIv.setVisibility(isDisclosurePerson ? View.VISIBLE : View.GONE);
            } else {
                deadLineDeleteIv.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(responseData.remark)) {
                remarkEt.setText(responseData.remark);
            }
        }

        // Adds each receiver to the activity's shared selection list, the one the contact picker
        // receives, skipping any contact the list already contains, so the picker opens with the
        // current receivers preselected.
        if (!responseData.disclosureTaskReceiveUserList.isEmpty()) {
            for (DisclosureDetailEvent.ReceivePerson receivePerson : responseData.disclosureTaskReceiveUserList) {
                final ArrayList<ContactResponseResult.Contact> selectedContacts = ((DisclosureDetailActivity) context).getSelectedContacts();
                ContactResponseResult.Contact contact = new ContactResponseResult.Contact(receivePerson.userHeadUuid, receivePerson.userName, receivePerson.userRealname);
                if (!selectedContacts.contains(contact)) {
                    selectedContacts.add(contact);
                }
            }
        }

        // Every response document becomes an attachment row; see fillAttachments() for how rows
        // are built.
        fillAttachments(attachmentView, responseData.disclosureTaskDocList);

        // Viewports are added first with itemType 0; their thumbnails are looked up later by
        // viewportFileKey in the map from setViewportInfo().
        if (!responseData.disclosureTaskViewportList.isEmpty()) {
            for (DisclosureDetailEvent.Viewport viewPort : responseData.disclosureTaskViewportList) {
                ViewportAdapter.ViewportInfo viewPortInfo = new ViewportAdapter.ViewportInfo();
                viewPortInfo.id = viewPort.id;
                viewPortInfo.disclosureTaskId = viewPort.disclosureTaskId;
                viewPortInfo.ppid = viewPort.ppid;
                viewPortInfo.viewportId = viewPort.viewportId;
                viewPortInfo.viewportName = viewPort.viewportName;
                viewPortInfo.viewportFileKey = viewPort.viewportFileKey;
                viewPortInfo.itemType = 0;
                viewPortInfos.add(viewPortInfo);
            }
        }
        // Nodes follow the viewports with itemType 1 and carry their own thumbnailUuid, so they
        // need no service data map.
        if (!responseData.disclosureTaskNodeList.isEmpty()) {
            for (DisclosureDetailEvent.Node node : responseData.disclosureTaskNodeList) {
                ViewportAdapter.ViewportInfo viewPortInfo = new ViewportAdapter.ViewportInfo();
                viewPortInfo.id = node.id;
                viewPortInfo.disclosureTaskId = node.disclosureTaskId;
                viewPortInfo.ppid = node.ppid;
                viewPortInfo.viewportId = node.viewportId;
                viewPortInfo.nodeId = node.nodeId;
                viewPortInfo.nodeName = node.nodeName;
                viewPortInfo.uuid = node.uuid;
                viewPortInfo.thumbnailUuid = node.thumbnailUuid;
                viewPortInfo.itemType = 1;
                viewPortInfos.add(viewPortInfo);
            }
        }
        // The viewport title and strip are hidden together when there are no viewports and no
        // nodes.
        if (viewPortInfos.isEmpty()) {
            viewportTv.setVisibility(View.GONE);
            viewportRv.setVisibility(View.GONE);
        } else {
            viewportTv.setVisibility(View.VISIBLE);
            viewportRv.setVisibility(View.VISIBLE);
        }
        // Passes the same list instance the header keeps, so later changes to viewPortInfos are
        // seen by the adapter on its next refresh.
        viewportAdapter.setViewPortInfos(viewPortInfos);

        // Only a task that is no longer waiting has confirmations to report.
        if (state != DisclosureDetailActivity.DisclosureState.WAIT_DISCLOSURE) {
            newMessagesLayout.setVisibility(View.VISIBLE);
            newMessagesTv.setVisibility(View.VISIBLE);
            List<UnconfirmPersonAdapter.UnconfirmPersonInfo> persons = new ArrayList<>();
            for (DisclosureDetailEvent.ReceivePerson person : responseData.disclosureTaskReceiveUserList) {
                // Only receivers with isConfirm equal to 0 are listed; every other value counts as
                // confirmed.
                if (person.isConfirm == 0) {
                    UnconfirmPersonAdapter.UnconfirmPersonInfo info = new UnconfirmPersonAdapter.UnconfirmPersonInfo();
                    info.headUuid = person.userHeadUuid;
                    info.userName = person.userName;
                    info.realName = person.userRealname;
                    persons.add(info);
                }
            }
            // When every receiver has confirmed, the whole unconfirmed block is hidden even though
            // it was just made visible.
            if (persons.isEmpty()) {
                newMessagesLayout.setVisibility(View.GONE);
            } else {
                unconfirmAdapter.setPersons(persons);
                unconfirmCountTv.setVisibility(View.VISIBLE);
                // The count label shows the size of the unconfirmed list, e.g. 2 for two
                // unconfirmed receivers.
                unconfirmCountTv.setText("共" + persons.size() + "人");
            }
        } else {
            // A waiting task has no confirmation section at all.
            newMessagesTv.setVisibility(View.GONE);
            newMessagesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds every child view by id from the inflated layout; init() must run this before anything
     * touches the fields.
     */
    private void findViews() {
        projectNameTv = (TextView) findViewById(R.id.tv_project_name);
        discPersonNameTv = (TextView) findViewById(R.id.tv_disc_person_name);
        receiveStarTv = (TextView) findViewById(R.id.tv_receive_star);
        receivePersonTv = (TextView) findViewById(R.id.tv_receive_person);
        discDateTv = (TextView) findViewById(R.id.tv_disc_date);
        deadLineStarTv = (TextView) findViewById(R.id.tv_dead_line_star);
        deadLineTv = (TextView) findViewById(R.id.tv_dead_line);
        remarkEt = (EditText) findViewById(R.id.et_disclosure_remake);
        attachmentView = (LBAttachmentView) findViewById(R.id.lbav_disclosure);
        viewportRv = (RecyclerView) findViewById(R.id.rlv_relevance_viewport);
        unconfirmPersonRv = (RecyclerView) findViewById(R.id.rlv_unconfirm_person);
        newMessagesTv = (TextView) findViewById(R.id.tv_new_messages);
        newMessagesLayout = (LinearLayout) findViewById(R.id.ll_new_messages);
        unconfirmCountTv = (TextView) findViewById(R.id.tv_unconfirm_count);
        arrowNorIv = (ImageView) findViewById(R.id.iv_arrow_nor);
        disclosureDateLayout = (LinearLayout) findViewById(R.id.ll_disclosure_date);
        viewportTv = (TextView) findViewById(R.id.tv_viewport);
        deadLineArrowIv = (ImageView) findViewById(R.id.iv_dead_line_arrow);
        receivePersonLayout = (LinearLayout) findViewById(R.id.ll_receive_person);
        deadLineDeleteIv = (ImageView) findViewById(R.id.iv_dead_line_delete);
        textEditLimitTv = (TextView) findViewById(R.id.tv_text_edit_limit);
        parentLayout = (LinearLayout) findViewById(R.id.ll_parent_layout);
    }

    /**
     * Builds both adapters and sets which fields can be edited. It runs from init(), before
     * setData(), so it depends only on state and isDisclosurePerson and not on the response.
     */
    private void applyEditableState() {
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        viewportRv.setLayoutManager(llm);
        viewportAdapter = new ViewportAdapter();
        viewportRv.setAdapter(viewportAdapter);

        // Unconfirmed receivers are laid out three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        unconfirmPersonRv.setLayoutManager(gridLayoutManager);
        unconfirmAdapter = new UnconfirmPersonAdapter();
        unconfirmPersonRv.setAdapter(unconfirmAdapter);

        // The attachment view may have no header view, so the styling and the asterisk change
        // below both check for null.
        View headerView = attachmentView.getHeaderView();
        if (headerView != null) {
            headerView.setBackgroundColor(Color.parseColor("#f2f2f2"));
            TextView titleTv = headerView.findViewById(R.id.tv_title);
            titleTv.setTextSize(15);
            titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        // Edit mode needs both conditions: the task is still waiting and the viewer is its
        // disclosure person. The disclosure date row is hidden here because the disclosure has not
        // happened yet.
        if (state == DisclosureDetailActivity.DisclosureState.WAIT_DISCLOSURE && isDisclosurePerson) {
            remarkEt.setEnabled(true);
            remarkEt.setBackgroundResource(R.color.common_item_editable_color);
            // Limits the remark to 300 characters, the same number the counter shows as its
            // maximum.
            InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(300)};
            remarkEt.setFilters(filters);
            textEditLimitTv.setVisibility(View.VISIBLE);
            // Starts the counter from the current text length, e.g. "0/300"; the text watcher
            // keeps it up to date afterwards.
            textEditLimitTv.setText(String.format("%s/%s", remarkEt.getText().toString().length(), 300));
            deadLineTv.setEnabled(true);
            arrowNorIv.setVisibility(View.VISIBLE);
            receiveStarTv.setVisibility(View.VISIBLE);
            deadLineStarTv.setVisibility(View.VISIBLE);
            disclosureDateLayout.setVisibility(View.GONE);
            receivePersonLayout.setBackgroundResource(R.color.common_item_editable_color);
            deadLineTv.setBackgroundResource(R.color.common_item_editable_color);
            arrowNorIv.setImageResource(R.drawable.arrow_right_iv_selector);
            deadLineArrowIv.setVisibility(View.VISIBLE);
            receivePersonTv.setTextColor(ContextCompat.getColor(context, R.color.common_text_black_color));
        } else {
            textEditLimitTv.setVisibility(View.GONE);
            // In read-only mode the disclosure date row is shown only once the task has left
            // WAIT_DISCLOSURE, so a waiting task seen by another user has no date row.
            disclosureDateLayout.setVisibility(state == DisclosureDetailActivity.DisclosureState.WAIT_DISCLOSURE ? View.GONE : View.VISIBLE);
            receivePersonLayout.setBackgroundResource(R.color.white);
            deadLineTv.setBackgroundResource(R.color.white);
            deadLineArrowIv.setVisibility(View.GONE);
            // The hint is cleared only while the remark is empty, so a read-only empty remark
            // shows nothing instead of a prompt.
            if (TextUtils.isEmpty(remarkEt.getText().toString())) {
                remarkEt.setHint("");
            }
            remarkEt.setEnabled(false);
            remarkEt.setBackgroundResource(R.color.white);
            deadLineTv.setEnabled(false);
            arrowNorIv.setVisibility(View.GONE);
            receiveStarTv.setVisibility(View.INVISIBLE);
            deadLineStarTv.setVisibility(View.INVISIBLE);
            // Hides the attachment section's required-field asterisk, matching the receiver and
            // deadline stars hidden just above.
            if (headerView != null) {
                TextView starTv = headerView.findViewById(R.id.tv_asterisk);
                starTv.setVisibility(View.INVISIBLE);
            }
            receivePersonTv.setTextColor(ContextCompat.getColor(context, R.color.common_main_txt_select_color));
        }
    }

    /**
     * Wires clicks, the remark counter, attachment opening and keyboard focus handling; disabled
     * views such as deadLineTv in read-only mode do not deliver clicks.
     */
    private void bindListeners() {
        receivePersonTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode the receiver text opens the contact chooser; otherwise it only
                // lists the current receivers.
                if (state == DisclosureDetailActivity.DisclosureState.WAIT_DISCLOSURE && isDisclosurePerson) {
                    final ArrayList<ContactResponseResult.Contact> selectedContacts = ((DisclosureDetailActivity)context).getSelectedContacts();
                    ArrayList<ContactResponseResult.Contact> filterList = new ArrayList<>();
                    // The current user is passed in the filter list with an empty head uuid, which
                    // keeps the disclosure person out of the choices.
                    ContactResponseResult.Contact filterContact = new ContactResponseResult.Contact("", UserSession.getInstance().getUserName(), UserSession.getInstance().getRealName());
                    filterList.add(filterContact);
                    ChooseContactActivity.start(
                            (DisclosureDetailActivity) context,
                            4,
                            null,
                            selectedContacts,
                            filterList,
                            null,
                            null,
                            false,
                            false,
                            deptId,
                            responseData.nodeId,
                            responseData.nodeType);
                } else {
                    // Read-only viewers open the receiver list only when it has entries, so an
                    // empty selection does nothing.
                    final ArrayList<ContactResponseResult.Contact> selectedContacts = ((DisclosureDetailActivity)context).getSelectedContacts();
                    if (!CollectionUtils.isEmpty(selectedContacts)) {
                        ContactListActivity.start((DisclosureDetailActivity) context, "接收交底人列表", selectedContacts);
                    }
                }
            }
        });
        arrowNorIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow checks only the waiting state; it is visible only in edit mode, so in
                // practice it is reached by the disclosure person.
                if (state == DisclosureDetailActivity.DisclosureState.WAIT_DISCLOSURE) {
                    final ArrayList<ContactResponseResult.Contact> selectedContacts = ((DisclosureDetailActivity)context).getSelectedContacts();
                    ArrayList<ContactResponseResult.Contact> filterList = new ArrayList<ContactResponseResult.Contact>();
                    ContactResponseResult.Contact filterContact = new ContactResponseResult.Contact("", UserSession.getInstance().getUserName(), UserSession.getInstance().getRealName());
                    filterList.add(filterContact);
                    ChooseContactActivity.start(
                            (DisclosureDetailActivity) context,
                            4,
                            null,
                            selectedContacts,
                            filterList,
                            null,
                            null,
                            false,
                            false,
                            deptId,
                            responseData.nodeId,
                            responseData.nodeType);
                } else {
                    // Unlike the receiver text, this branch opens the list without checking
                    // whether it is empty.
                    final ArrayList<ContactResponseResult.Contact> selectedContacts = ((DisclosureDetailActivity)context).getSelectedContacts();
                    ContactListActivity.start((DisclosureDetailActivity) context, "接收交底人列表", selectedContacts);
                }
            }
        });
        deadLineTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeadlinePicker();
            }
        });
        deadLineDeleteIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing sets the timestamp back to 0, the "no deadline" value that
                // getDeadDateTimestamp() reports.
                deadLineTv.setText("");
                deadDateTimestamp = 0;
                deadLineDeleteIv.setVisibility(GONE);
            }
        });
        remarkEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-counts the whole text after each edit, e.g. 12 characters give "12/300".
                textEditLimitTv.setText(String.format("%s/%s", remarkEt.getText().toString().length(), 300));
            }
        });
        attachmentView.setOnOperateListener(new LBAttachmentView.OnOperateListener() {
            @Override
            public void onAdd() {

            }

            @Override
            public void onOpen(AttachmentItem attachmentInfo, int position) {
                // Every row built by fillAttachments() carries a BvDocInfo source, and the open is
                // logged before any preview starts.
                AddAttachBaseAdapter.BvDocInfo file = (AddAttachBaseAdapter.BvDocInfo) attachmentInfo.source;
                logAttachmentOpen(file);
                // Type 1 opens the image preview at the tapped position; type 2 hands the document
                // to the BIM service. fillAttachments() only builds type 2 rows.
                switch (attachmentInfo.type) {
                    case 1: {
                        attachmentView.previewWebPhoto(position);
                        break;
                    }
                    case 2: {
                        if (attachmentInfo.source instanceof AddAttachBaseAdapter.BvDocInfo) {
                            AddAttachBaseAdapter.BvDocInfo docInfo = (AddAttachBaseAdapter.BvDocInfo) attachmentInfo.source;
                            // The BIM service comes from the ServiceLocator and can be null, in
                            // which case tapping a document only logs the open.
                            IBimService bimService = ServiceLocator.getBimService();
                            if (bimService != null) {
                                bimService.openDocInfo(docInfo);
                            }
                        }
                        break;
                    }
                }
            }

            @Override
            public void onRename(AttachmentItem attachmentInfo, int position) {

            }

            @Override
            public void onRemove(AttachmentItem attachmentInfo, int position) {

            }
        });
        // Keeps keyboardShown in step with the activity's soft keyboard so the delayed task below
        // can tell whether the keyboard came back.
        SoftKeyboardHelper.getInstance().registerListener((DisclosureDetailActivity) context, new SoftKeyboardHelper.KeyboardChangeListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                keyboardShown = true;
            }

            @Override
            public void onKeyboardHide(int keyboardHeight) {
                keyboardShown = false;
                // Once the keyboard stays hidden, hand the focus back to the parent layout
                AppContext.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 500 ms after a hide; if a show arrived in that time the flag is
                        // true again and focus is left where it is.
                        if (!keyboardShown) {
                            View focusView = ((DisclosureDetailActivity)context).getCurrentFocus();
                            // Moves focus to the parent layout only if it is not focused already,
                            // which takes the focus off the remark field once the keyboard is
                            // gone.
                            if (!parentLayout.equals(focusView)) {
                                parentLayout.requestFocus();
                                parentLayout.setFocusable(true);
                                parentLayout.setFocusableInTouchMode(true);
                            }
                        }
                    }
                }, 500);
            }
        });
    }

    /**
     * Builds one SaveLogEvent record for an opened attachment and sends it through the activity.
     */
    private void logAttachmentOpen(AddAttachBaseAdapter.BvDocInfo file) {
        String id = "";
        // Matches the opened file to a response document by uuid to get its id; with no match
        // refSourceId stays the empty string.
        for (DisclosureDetailEvent.Attachment attachment : attachments) {
            if (file.fileuuid.equals(attachment.uuid)) {
                id = attachment.id;
                break;
            }
        }
        SaveLogEvent.RequestParam logParam = new SaveLogEvent.RequestParam();
        // A random UUID with its hyphens removed, so the record id is 32 hex digits.
        logParam.id = UUID.randomUUID().toString().replace("-", "");
        if (responseData != null) {
            // For nodeType 3 the node id is also sent as sectionId; every type sends deptId. If
            // setData() has not run, both stay unset.
            if (responseData.nodeType != null && responseData.nodeType == 3) {
                logParam.sectionId = responseData.nodeId;
                logParam.deptId = responseData.deptId;
            } else {
                logParam.deptId = responseData.deptId;
            }
        }
        logParam.disclosureTaskId = disclosureTaskId;
        logParam.opType = 4;
        logParam.refSourceId = id;
        logParam.sourceName = file.filename;
        logParam.sourceUuid = file.fileuuid;
        logParam.sourceMd5 = file.fileMd5;
        logParam.sourceSize = file.filesize;
        logParam.sourceExtension = file.extension;
        ((DisclosureDetailActivity) context).saveLog(logParam);
    }

    public TextView getReceivePersonTv() {
        return receivePersonTv;
    }

    public EditText getDisclosureRemakeEt() {
        return remarkEt;
    }

    /**
     * Epoch milliseconds of the chosen deadline, or 0 when none is set or it was cleared.
     */
    public long getDeadDateTimestamp() {
        return deadDateTimestamp;
    }

    /**
     * Returns the live list shared with the viewport adapter, not a copy.
     */
    public ArrayList<ViewportAdapter.ViewportInfo> getViewPortInfos() {
        return viewPortInfos;
    }

    /**
     * Opens a day-precision date dialog at the last picked date, or now if nothing was picked. The
     * host context must be a MyLubanBaseActivity to supply the fragment manager.
     */
    private void showDeadlinePicker() {
        new DateSelectDialog.Builder(((MyLubanBaseActivity)context).getSupportFragmentManager())
                .setShowType(DateSelectDialog.ShowType.DAY)
                .setInit(true)
                .setStartStamp(TextUtils.isEmpty(deadLineText) ? System.currentTimeMillis() : DateUtils.parseDate(deadLineText, "yyyy-MM-dd"))
                .setListener(new DateSelectDialog.SelectListener() {
                    @Override
                    public void onDateSelectComplete(WheelMainFragment.DateType dateType, String showStr, long startDate, long endDate) {
                        // Formats the chosen day to a string and parses it back for the
                        // comparison; the same string becomes deadLineText if the day is accepted.
                        String timestamp = DateUtils.formatDateOrTime(startDate, false);
                        // When the Utils.daysSince comparison fails, a short toast is shown and
                        // the method returns, so the previous deadline, text and delete icon stay
                        // as they were.
                        if (Utils.daysSince(DateUtils.parseDateTime(timestamp)) < Utils.daysSince(-1)) {
                            Toast.makeText(context, "截止日期不能早于今天", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // An accepted day updates the timestamp, the text and the label together
                        // and shows the delete icon so it can be cleared again.
                        deadDateTimestamp = startDate;
                        deadLineText = timestamp;
                        deadLineTv.setText(deadLineText);
                        deadLineDeleteIv.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onDismiss() {

                    }
                })
                .build();
    }

    /**
     * Does nothing for an empty list, so the attachment view keeps whatever it already holds; the
     * list must not be null.
     */
    private void fillAttachments(LBAttachmentView attachmentView, List<DisclosureDetailEvent.Attachment> attachments) {
        if (attachments.isEmpty()) {
            return;
        }
        List<AttachmentItem> list = new ArrayList<>();
        for (DisclosureDetailEvent.Attachment attachment : attachments) {
            AttachmentItem info = new AttachmentItem();
            info.name = attachment.name;
            info.size = attachment.size;
            // Every response document is added as type 2, so tapping one goes to the BIM service
            // branch in onOpen.
            info.type = 2;
            info.source = toBvDocInfo(attachment);
            list.add(info);
        }
        attachmentView.addAttachments(list);
    }

    /**
     * Copies the response fields into the shape the attachment view and BIM service use, with
     * preview turned on.
     */
    private AddAttachBaseAdapter.BvDocInfo toBvDocInfo(DisclosureDetailEvent.Attachment attachment) {
        AddAttachBaseAdapter.BvDocInfo docInfo = new AddAttachBaseAdapter.BvDocInfo();
        docInfo.extension = attachment.extension;
        docInfo.filename = attachment.name;
        docInfo.filesize = attachment.size;
        docInfo.fileuuid = attachment.uuid;
        docInfo.fileMd5 = attachment.md5;
        docInfo.isPreview = true;
        return docInfo;
    }

    /**
     * Supplies thumbnail data for viewport rows, keyed by viewportFileKey; the adapter redraws all
     * rows when it arrives.
     */
    public void setViewportInfo(Map<String, GetViewportEvent.ServiceData> data) {
        viewportAdapter.setServiceDataMap(data);
    }

    public interface OnViewportItemClickListener {
        void onItemClick(ViewportAdapter.ViewportInfo viewportInfo);
    }

    /**
     * Shows viewport and node thumbnails in a horizontal strip and reports taps on them through
     * OnViewportItemClickListener.
     */
    public static class ViewportAdapter extends RecyclerView.Adapter {
        /**
         * Starts empty, so viewport rows show the default icon until setServiceDataMap() supplies
         * data.
         */
        public Map<String, GetViewportEvent.ServiceData> serviceDataMap = new HashMap<>();
        private List<ViewportInfo> viewPortInfos = new ArrayList<>();
        private OnViewportItemClickListener onViewPortItemClick;

        /**
         * Keeps the caller's list instance and redraws every row.
         */
        public void setViewPortInfos(List<ViewportInfo> viewPortInfos) {
            this.viewPortInfos = viewPortInfos;
            notifyDataSetChanged();
        }

        public void setServiceDataMap(Map<String, GetViewportEvent.ServiceData> serviceDataMap) {
            this.serviceDataMap = serviceDataMap;
            notifyDataSetChanged();
        }

        public void setOnItemClickListener(OnViewportItemClickListener onViewPortItemClick) {
            this.onViewPortItemClick = onViewPortItemClick;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View returnedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_viewport_photo, parent, false);
            return new ViewportViewHolder(returnedView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Picks the thumbnail source by itemType; any itemType other than 0 or 1 leaves the
            // image as the recycled view had it.
            ViewportViewHolder viewportViewHolder = (ViewportViewHolder) holder;
            final ViewportInfo viewPortInfo = viewPortInfos.get(position);
            if (viewPortInfo.itemType == 0) {
                // Viewport rows fall back to the default icon when the map has no entry for their
                // key or the entry has no thumbnail path.
                GetViewportEvent.ServiceData serviceData = serviceDataMap.get(viewPortInfo.viewportFileKey);
                if (serviceData != null) {
                    if (!TextUtils.isEmpty(serviceData.thunbnailPath)) {
                        AppImageCache.ImagePath thumbPath = new AppImageCache.ImagePath(serviceData.thunbnailPath);
                        AppImageCache.getInstance().displayPath(thumbPath, viewportViewHolder.photoIv,
                                AppImageCache.buildOptionsWithCache(AppConfig.getDefaultIcon70(), AppConfig.getDefaultIcon70()));
                    } else {
                        viewportViewHolder.photoIv.setImageResource(AppConfig.getDefaultIcon70());
                    }
                } else {
                    viewportViewHolder.photoIv.setImageResource(AppConfig.getDefaultIcon70());
                }
            } else if (viewPortInfo.itemType == 1) {
                // Node rows load by their own thumbnailUuid, with the default icon when it is
                // empty.
                if (!TextUtils.isEmpty(viewPortInfo.thumbnailUuid)) {
                    AppImageCache.getInstance().displayImage2(viewPortInfo.thumbnailUuid, viewportViewHolder.photoIv,
                            AppImageCache.buildOptionsWithCache(AppConfig.getDefaultIcon70(), AppConfig.getDefaultIcon70()));
                } else {
                    viewportViewHolder.photoIv.setImageResource(AppConfig.getDefaultIcon70());
                }
            }
            // The listener is read when the tap happens, so one set after binding still receives
            // clicks, and a null listener makes taps do nothing.
            viewportViewHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onViewPortItemClick != null) {
                        onViewPortItemClick.onItemClick(viewPortInfo);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return viewPortInfos.size();
        }

        public class ViewportViewHolder extends RecyclerView.ViewHolder {
            public ImageView photoIv;

            public ViewportViewHolder(View itemView) {
                super(itemView);
                photoIv = (ImageView) itemView.findViewById(R.id.iv_photo);
            }
        }

        /**
         * One row of the strip; which fields are filled depends on itemType, as setData() shows.
         */
        public static class ViewportInfo {
            public String id;
            public String disclosureTaskId;
            public int ppid;
            public String viewportFileKey;
            public String viewportId;
            public String viewportName;
            public String nodeId;
            public String nodeName;
            public String uuid;
            public String thumbnailUuid;
            /**
             * 0, 视点；
             * 1, 节点
             */
            public int itemType;
        }
    }

    /**
     * Shows the receivers who have not confirmed, each with an avatar and a display name.
     */
    public static class UnconfirmPersonAdapter extends RecyclerView.Adapter {

        /**
         * Replaced, not copied, by setPersons().
         */
        List<UnconfirmPersonInfo> persons = new ArrayList<>();

        public void setPersons(List<UnconfirmPersonInfo> persons) {
            this.persons = persons;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View returnedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_unconfirm_person, parent, false);
            return new UnconfirmPersonViewHolder(returnedView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            UnconfirmPersonViewHolder viewHolder = (UnconfirmPersonViewHolder) holder;
            UnconfirmPersonInfo info = persons.get(position);
            // Loads the avatar by head uuid, with the placeholder drawable both while loading and
            // when the uuid is empty.
            if (!TextUtils.isEmpty(info.headUuid)) {
                AppImageCache.getInstance().displayImage2(
                        info.headUuid,
                        viewHolder.avatarIv,
                        AppImageCache.buildOptionsWithCache(R.drawable.dyna_ph, R.drawable.dyna_ph)
                );
            } else {
                viewHolder.avatarIv.setImageResource(R.drawable.dyna_ph);
            }
            // The same real-name-first rule as the receiver text in the header.
            viewHolder.nameTv.setText(TextUtils.isEmpty(info.realName) ? info.userName : info.realName);
        }

        @Override
        public int getItemCount() {
            return persons.size();
        }

        class UnconfirmPersonViewHolder extends RecyclerView.ViewHolder {
            CircleImageView avatarIv;
            TextView nameTv;

            public UnconfirmPersonViewHolder(View itemView) {
                super(itemView);
                avatarIv = (CircleImageView) itemView.findViewById(R.id.iv_user_avatar);
                nameTv = (TextView) itemView.findViewById(R.id.tv_user_name);
            }
        }

        /**
         * Holds only the fields the grid shows, copied from a receiver by setData().
         */
        public static class UnconfirmPersonInfo {
            public String headUuid;
            public String userName;
            public String realName;
        }
    }
}
