/*
 * Implements the add-praise form as a RichRecyclerView whose rows are single-line text, multi-line
 * text, person-picker and attachment items. Tapping a person row opens the IM service's contact
 * picker. The result comes back through onActivityResult and is written into the row remembered in
 * clickPosition, while other request codes go to the adapter's attachment view. getAddLocalParam
 * walks all rows to check required fields and build the submit parameter, and back reports whether
 * the form is still blank.
 */
package com.selroria.libsecurity.ui.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.session.UserSession;
import util.CollectionUtils;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.chad.library2.adapter.base.BaseMultiItemQuickAdapter;
import com.selroria.libmodulebridge.module.service.IIMService;
import com.selroria.libmodulebridge.view.rich.AttachmentItem;
import com.selroria.libmodulebridge.view.rich.MultipleTextItem;
import com.selroria.libmodulebridge.view.rich.PersonItem;
import com.selroria.libmodulebridge.view.rich.RichRecyclerView;
import com.selroria.libmodulebridge.view.rich.SingleTextItem;
import com.selroria.libsecurity.jobparam.PraiseEntity;
import com.selroria.libsecurity.ui.adapter.AddSecurityPraiseAdapter;
import com.selroria.mylubancommon.events.ContactResponseResult;
import com.selroria.mylubancommon.events.OrganizationEvent;
import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView;

import org.ServiceLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AddPraiseView extends RichRecyclerView {

    /**
     * The two picker request codes tell onActivityResult which picker answered; both are handled
     * the same way, on the row in clickPosition.
     */
    private int CHOOSE_ENPT_PRAISER_REQUEST_CODE = 201;//选择被表扬人员
    private int CHOOSE_ENPT_NOTIFIER_REQUEST_CODE = 202;//选择通知范围
    /**
     * Shared between onItemClick and onActivityResult, so a picker result is always applied to the
     * row last tapped in this view.
     */
    private int clickPosition;


    public AddPraiseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stores the context in the inherited field that initData and showRequiredHint use.
        this.context = context;
    }

    public AddPraiseView(Context context) {
        this(context, null);
    }

    public AddPraiseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void initData(List<MultiItemEntity> data) {
        // The raw List cast lets the MultiItemEntity list pass to the parent's parameter type; a
        // vertical LinearLayoutManager is set afterwards.
        super.initData((List) data);
        setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected BaseMultiItemQuickAdapter initAdapter(List<MultiItemEntity> data) {
        // The adapter is stored in the inherited field, which onActivityResult, getAddLocalParam
        // and addBackPrompt all read.
        adapter = new AddSecurityPraiseAdapter((List) data, initArray((List) data));

        return adapter;
    }

    @Override
    protected void onItemClick(MultiItemEntity item, int position) {
        clickPosition = position;
        // Only person rows react to taps here; other row types get no action from this method.
        if (item instanceof PersonItem) {

            IIMService imService = ServiceLocator.getIMService();
            if (imService != null) {
                int enterpriseId = UserSession.getInstance().enterpriseId;
                String upName = UserSession.getInstance().getCurrentEnterpriseName();
                // The item's tag holds the raw contact list from the last picker result, and it is
                // passed back to the picker. Before any pick, this is whatever tag the row was
                // built with.
                ArrayList<OrganizationEvent.OrganizationContact> contacts = (ArrayList<OrganizationEvent.OrganizationContact>) ((PersonItem) item).tag;

                // The row position alone chooses the request code: the row at index 4 uses the
                // praised-person code, and every other person row uses the notifier code.
                if (position == 4) {
                    imService.inviteContacts(contacts, enterpriseId, upName, CHOOSE_ENPT_PRAISER_REQUEST_CODE);
                } else {
                    imService.inviteContacts(contacts, enterpriseId, upName, CHOOSE_ENPT_NOTIFIER_REQUEST_CODE);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent ends handling unless the request code is 1 or 20; those two codes still
        // reach the attachment branch with null data.
        if (null == data && requestCode != 1 && requestCode != 20) {
            return;
        }

        MultiItemEntity item = (MultiItemEntity) adapter.getItem(clickPosition);

        // Both picker codes convert each picked contact into a Contact from its portraitUuid,
        // userName and realName, and store that in the row's contacts.
        if (requestCode == CHOOSE_ENPT_PRAISER_REQUEST_CODE || requestCode == CHOOSE_ENPT_NOTIFIER_REQUEST_CODE) {
            PersonItem personItem = (PersonItem) item;

            ArrayList<OrganizationEvent.OrganizationContact> contacts = (ArrayList<OrganizationEvent.OrganizationContact>) data.getSerializableExtra("result");

            //结果处理
            ArrayList<ContactResponseResult.Contact> result = new ArrayList<>();
            for (int i = 0; i < contacts.size(); i++) {
                OrganizationEvent.OrganizationContact pickedContact = contacts.get(i);
                ContactResponseResult.Contact contact = new ContactResponseResult.Contact(pickedContact.portraitUuid, pickedContact.userName, pickedContact.realName);
                result.add(contact);
            }

            personItem.contacts = result;
            // The raw picker list is saved in the tag so the next tap on this row hands it back to
            // inviteContacts.
            personItem.tag = contacts;

            adapter.notifyItemChanged(clickPosition);
        } else {
            // Any other code is passed to the adapter's attachment view. Its current attachment
            // list is then copied into the AttachmentItem at the adapter's own click position, not
            // at clickPosition.
            LBAttachmentView attachmentView = ((AddSecurityPraiseAdapter) adapter).getAttachmentView();
            if (attachmentView != null) {
                attachmentView.onActivityResult(requestCode, resultCode, data);

                Object clickedItem = adapter.getItem(((AddSecurityPraiseAdapter) adapter).getClickPosition());
                if (clickedItem instanceof AttachmentItem) {
                    AttachmentItem attachmentItem = (AttachmentItem) clickedItem;

                    attachmentItem.attachments = (ArrayList) attachmentView.getAttachmentInfoList();
                }
            }
        }
    }

    /**
     * Returns null after a toast at the first empty required field, or a filled parameter
     * otherwise. Required fields are 评优主题, 被表扬单位, 评优内容 and 通知范围, checked in row order.
     */
    public PraiseEntity.AddPraiseLocalParam getAddLocalParam() {
        PraiseEntity.AddPraiseLocalParam param = new PraiseEntity.AddPraiseLocalParam();
        for (Object item : adapter.getData()) {
            if (item instanceof SingleTextItem) {
                // Text rows count only when their tag is null; a row with the same key but a
                // non-null tag is skipped.
                if ("评优主题".equals(((SingleTextItem) item).key) && ((SingleTextItem) item).tag == null) {
                    if (TextUtils.isEmpty(((SingleTextItem) item).text)) {
                        showRequiredHint("评优主题");

                        return null;
                    }

                    param.theme = ((SingleTextItem) item).text;
                } else if ("检查部位".equals(((SingleTextItem) item).key) && ((SingleTextItem) item).tag == null) {
                    param.checkPosition = ((SingleTextItem) item).text;
                } else if ("被表扬单位".equals(((SingleTextItem) item).key) && ((SingleTextItem) item).tag == null) {
                    if (TextUtils.isEmpty(((SingleTextItem) item).text)) {
                        showRequiredHint("被表扬单位");

                        return null;
                    }

                    param.praisedOrg = ((SingleTextItem) item).text;
                }
            }

            if (item instanceof MultipleTextItem) {
                if ("评优内容".equals(((MultipleTextItem) item).key) && ((MultipleTextItem) item).tag == null) {
                    if (TextUtils.isEmpty(((MultipleTextItem) item).text)) {
                        showRequiredHint("评优内容");

                        return null;
                    }

                    param.content = ((MultipleTextItem) item).text;
                } else if ("备注".equals(((MultipleTextItem) item).key) && ((MultipleTextItem) item).tag == null) {
                    param.comment = ((MultipleTextItem) item).text;
                }
            }

            // If more than one attachment row exists, the last one in row order is the one kept.
            if (item instanceof AttachmentItem) {
                param.attachment = (AttachmentItem) item;
            }

            if (item instanceof PersonItem) {
                ArrayList<ContactResponseResult.Contact> contacts = ((PersonItem) item).contacts;
                // An empty 通知范围 blocks submission, while any other empty person row, such as
                // 被表扬人员, is skipped.
                if (CollectionUtils.isEmpty(contacts)) {
                    if ("通知范围".equals(((PersonItem) item).key)) {
                        showRequiredHint("通知范围");
                        return null;
                    } else {
                        continue;
                    }
                }
                // Only each contact's userName is sent; the portrait and real name stay in the
                // row.
                ArrayList<String> result = new ArrayList<>();
                for (int i = 0; i < contacts.size(); i++) {
                    result.add(contacts.get(i).userName);
                }

                if ("被表扬人员".equals(((PersonItem) item).key)) {
                    param.praisedUsers = result;
                } else if ("通知范围".equals(((PersonItem) item).key)) {
                    param.notifiers = result;
                }
            }
        }

        return param;
    }

    protected void showRequiredHint(String title) {
        // Puts the field title inside 【】 in a fixed required-field message, formatted with
        // Locale.CHINA.
        Toast.makeText(context, String.format(Locale.CHINA, "【%s】不能为空", title), Toast.LENGTH_SHORT).show();
    }
    /**
     * 返回时，若没有已填写的内容则返回true。
     */
    public boolean back() {
        // With no adapter there is nothing to lose, so leaving is allowed at once.
        if (adapter == null) {
            return true;
        }
        return addBackPrompt();
    }

    /**
     * Returns false as soon as any row has text, contacts or attachments, and true only when every
     * row is empty.
     */
    protected boolean addBackPrompt() {
        for (Object item : adapter.getData()) {
            if (item instanceof SingleTextItem && !TextUtils.isEmpty(((SingleTextItem) item).text)) {
                return false;
            } else if (item instanceof MultipleTextItem && !TextUtils.isEmpty(((MultipleTextItem) item).text)) {
                return false;
            } else if (item instanceof PersonItem && !CollectionUtils.isEmpty(((PersonItem) item).contacts)) {
                return false;
            } else if (item instanceof AttachmentItem && !CollectionUtils.isEmpty(((AttachmentItem) item).attachments)) {
                return false;
            }
        }

        return true;
    }
}
