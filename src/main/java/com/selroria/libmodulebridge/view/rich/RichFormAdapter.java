/*
 * Binds a mixed list of form items to RecyclerView rows, using each row's numeric view type to
 * pick a read-only or an editable binder for the matching item class. The constructor registers
 * one layout per view type from the given map, and each binder copies item fields into the row's
 * views. Editable binders write user input back into the item, so a later rebind shows what was
 * typed. Text edits pass through one shared Handler, which reports the item to the input-complete
 * listener only after 2 seconds with no further change. Each TextWatcher is stored in its
 * EditText's tag, so a recycled row drops its old watcher before the next bind sets text.
 */
package com.selroria.libmodulebridge.view.rich;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.chad.library2.adapter.base.BaseMultiItemQuickAdapter;
import com.selroria.libmodulebridge.R;
import com.selroria.libmodulebridge.view.RelationBimView;
import com.selroria.mylubancommon.events.ContactResponseResult;
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter;
import com.selroria.mylubancommon.ui.view.RecordView;
import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView;

import java.util.List;

import recorder.RecordResult;
import app.extensions.TimeKtKt;

public class RichFormAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity> {
    /**
     * One message code is used both to post and to cancel the debounce, so removeMessages with it
     * leaves at most one pending report across all rows.
     */
    private static final int MESSAGE_WHAT_EDIT_OK = 301;
    protected int clickPosition;
    protected ItemHistoryClickListener itemHistoryClickListener;
    protected ItemClearContentListener itemClearContentListener;
    protected EditTextInputCompleteListener editTextInputCompleteListener;
    protected RelationDeleteListener relationDeleteListener;
    /**
     * Assigned only from a relation view's onDialogShown callback, so it holds the row that most
     * recently opened its dialog, or null if none has.
     */
    protected RelationBimView relationBimView;
    /**
     * Returned by getAttachmentView; no binder in this class assigns it.
     */
    protected LBAttachmentView attachmentView;
    /**
     * Every record bind overwrites this field, so it refers to the most recently bound record row,
     * not necessarily the one playing.
     */
    protected RecordView recordView;
    /**
     * Created lazily on the first text change and given the input-complete listener held at that
     * moment; a listener set after that is not passed to the existing handler.
     */
    private EditTextInputHandler mInputCompleteHandler;

    /**
     * The data list goes to the base adapter. typeItems maps each view type code to the layout
     * resource that rows of that type inflate.
     */
    public RichFormAdapter(List<MultiItemEntity> data, SparseIntArray typeItems) {
        super(data);

        bindItemTypes(typeItems);
    }

    /**
     * Does nothing until at least one record row has been bound, because recordView stays null
     * until then.
     */
    public void stopPlaySpeech() {
        if (recordView != null) {
            recordView.pausePlayback();
        }
    }

    public RelationBimView getRelationBimView() {
        return relationBimView;
    }

    public LBAttachmentView getAttachmentView() {
        return attachmentView;
    }

    public int getClickPosition() {
        return clickPosition;
    }

    public void setOnItemHistoryClickListener(ItemHistoryClickListener listener) {
        itemHistoryClickListener = listener;
    }

    public void setItemClearContentListener(ItemClearContentListener listener) {
        itemClearContentListener = listener;
    }

    public void setEditTextInputCompleteListener(EditTextInputCompleteListener listener) {
        editTextInputCompleteListener = listener;
    }

    public void setRelationDeleteListener(RelationDeleteListener listener) {
        relationDeleteListener = listener;
    }

    /**
     * 绑定类型到条目
     */
    private void bindItemTypes(SparseIntArray typeArrays) {
        // A null or empty map registers no types.
        if (typeArrays == null || typeArrays.size() == 0) {
            return;
        }

        // keyAt gives the view type and get(type) looks up its layout. For example, a map holding
        // 11 to a layout id registers that layout for single-line editable rows.
        for (int i = 0; i < typeArrays.size(); i++) {
            int type = typeArrays.keyAt(i);
            addItemType(type, typeArrays.get(type));
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Each view type is paired with one item class. The instanceof guard means an item of the
        // wrong class leaves its row unbound, and any type code not listed here is ignored.
        switch (helper.getItemViewType()) {
            case 0:
                if (item instanceof GroupItem) {
                    convertGroupName(helper, (GroupItem) item);
                }
                break;
            case 10:
                if (item instanceof SingleTextItem) {
                    convertSingleText(helper, (SingleTextItem) item);
                }
                break;
            case 11:
                if (item instanceof SingleTextItem) {
                    convertSingleTextEdit(helper, (SingleTextItem) item);
                }
                break;
            case 20:
                if (item instanceof MultipleTextItem) {
                    convertMultipleText(helper, (MultipleTextItem) item);
                }
                break;
            case 21:
                if (item instanceof MultipleTextItem) {
                    convertMultipleTextEdit(helper, (MultipleTextItem) item);
                }
                break;
            case 30:
                if (item instanceof SelectListItem) {
                    convertSelectList(helper, (SelectListItem) item);
                }
                break;
            case 31:
                if (item instanceof SelectListItem) {
                    convertSelectListEdit(helper, (SelectListItem) item);
                }
                break;
            case 40:
                if (item instanceof RelationItem) {
                    convertRelation(helper, (RelationItem) item);
                }
                break;
            case 41:
                if (item instanceof RelationItem) {
                    convertRelationEdit(helper, (RelationItem) item);
                }
                break;
            case 50:
                if (item instanceof RecordItem) {
                    convertRecord(helper, (RecordItem) item);
                }
                break;
            case 51:
                if (item instanceof RecordItem) {
                    convertRecordEdit(helper, (RecordItem) item);
                }
                break;
            case 60:
                if (item instanceof DateItem) {
                    convertDate(helper, (DateItem) item);
                }
                break;
            case 61:
                if (item instanceof DateItem) {
                    convertDateEdit(helper, (DateItem) item);
                }
                break;
            case 70:
                if (item instanceof AttachmentItem) {
                    convertAttachment(helper, (AttachmentItem) item);
                }
                break;
            case 71:
                if (item instanceof AttachmentItem) {
                    convertAttachmentEdit(helper, (AttachmentItem) item);
                }
                break;
            case 80:
                if (item instanceof BedocItem) {
                    convertBEDoc(helper, (BedocItem) item);
                }
                break;
            case 81:
                if (item instanceof BedocItem) {
                    convertBEDocEdit(helper, (BedocItem) item);
                }
                break;
            case 90:
                if (item instanceof PersonItem) {
                    convertPerson(helper, (PersonItem) item);
                }
                break;
            case 91:
                if (item instanceof PersonItem) {
                    convertPersonEdit(helper, (PersonItem) item);
                }
                break;
            case 110:
                if (item instanceof NumTextItem) {
                    convertNumberText(helper, (NumTextItem) item);
                }
                break;
            case 111:
                if (item instanceof NumTextItem) {
                    convertNumberTextEdit(helper, (NumTextItem) item);
                }
                break;
            case 120:
                if (item instanceof CheckboxItem) {
                    convertCheckBox(helper, (CheckboxItem) item);
                }
                break;
            case 121:
                if (item instanceof CheckboxItem) {
                    convertCheckBoxEdit(helper, (CheckboxItem) item);
                }
                break;
            case 130:
                if (item instanceof PhotoItem) {
                    convertPhoto(helper, (PhotoItem) item);
                }
                break;
            case 131:
                if (item instanceof PhotoItem) {
                    convertPhotoEdit(helper, (PhotoItem) item);
                }
                break;
        }
    }

    protected void convertGroupName(final BaseViewHolder helper, GroupItem item) {
        helper.setText(R.id.tv_item_group_name, item.groupName);
    }

    /**
     * The history link is hidden with GONE when item.enabled is false, but its click listener is
     * still attached. The listener reads the adapter field at click time, so a listener set after
     * binding is still used.
     */
    protected void convertSingleText(final BaseViewHolder helper, final SingleTextItem item) {
        helper.setText(R.id.tv_item_single_text_name, item.key)
                .setText(R.id.tv_item_single_text_value, item.text)
                .setVisibility(R.id.tv_item_single_text_history, item.enabled ? View.VISIBLE : View.GONE)
                .setOnClickListener(R.id.tv_item_single_text_history, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemHistoryClickListener != null) {
                            itemHistoryClickListener.onItemHistoryClick(item);
                        }
                    }
                });
    }

    protected void convertSingleTextEdit(final BaseViewHolder helper, final SingleTextItem item) {
        // The old watcher is removed and the filters are cleared before setText. Otherwise,
        // setting this item's text on a recycled row would fire the previous item's watcher and
        // overwrite that item's text. A length filter left from the previous row would also cut
        // the new text short.
        detachTextWatcher((EditText) helper.getView(R.id.edt_item_single_text_edit_value));
        ((EditText) helper.getView(R.id.edt_item_single_text_edit_value)).setFilters(new InputFilter[0]);
        // The asterisk uses INVISIBLE rather than GONE, so the label keeps its space whether or
        // not the field is required.
        helper.setVisibility(R.id.tv_item_single_text_edit_asterisk, item.required ? View.VISIBLE : View.INVISIBLE)
                .setText(R.id.tv_item_single_text_edit_name, item.key)
                .setText(R.id.edt_item_single_text_edit_value, item.text)
                .setVisibility(R.id.tv_item_single_text_edit_history, item.enabled ? View.VISIBLE : View.GONE)
                .setOnClickListener(R.id.tv_item_single_text_edit_history, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemHistoryClickListener != null) {
                            itemHistoryClickListener.onItemHistoryClick(item);
                        }
                    }
                });
        EditText editText = helper.getView(R.id.edt_item_single_text_edit_value);

        // When the title is empty, the hint already on the view is left unchanged.
        if (!TextUtils.isEmpty(item.title)) {
            editText.setHint(item.title);
        }

        // A maxLength of 0 means no limit. The filter is installed after setText, so it limits
        // later typing and does not re-filter the text that was just set.
        if (item.maxLength != 0) {
            InputFilter[] filters = {new InputFilter.LengthFilter(item.maxLength)};
            editText.setFilters(filters);
        }

        // The watcher is attached last, so the setText calls above do not trigger it.
        attachTextWatcher(editText, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke restarts the 2-second countdown before the input-complete
                // listener hears about this item.
                sendInputCompleteMessage(item);

                // Clearing the field reports at once, separately from the delayed input-complete
                // message, which is still sent.
                if (TextUtils.isEmpty(s.toString())) {
                    if (itemClearContentListener != null) {
                        itemClearContentListener.onItemClearContent(item);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies the live text into the item, so the model always matches the field and a
                // rebind restores it.
                item.text = s.toString();
            }
        });
    }

    protected void convertMultipleText(final BaseViewHolder helper, final MultipleTextItem item) {
        helper.setText(R.id.tv_item_multiple_text_name, item.key)
                .setText(R.id.tv_item_multiple_text_value, item.text)
                .setVisibility(R.id.tv_item_multiple_text_history, item.enabled ? View.VISIBLE : View.GONE)
                .setOnClickListener(R.id.tv_item_multiple_text_history, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemHistoryClickListener != null) {
                            itemHistoryClickListener.onItemHistoryClick(item);
                        }
                    }
                });
    }

    /**
     * Works like the single-line editor and adds a character counter driven by item.inputType.
     */
    protected void convertMultipleTextEdit(final BaseViewHolder helper, final MultipleTextItem item) {
        // Detach and filter reset come before setText for the same reason as in the single-line
        // editor: recycled rows must not write into, or truncate, the wrong item.
        detachTextWatcher((EditText) helper.getView(R.id.edt_item_multiple_text_edit_value));
        ((EditText) helper.getView(R.id.edt_item_multiple_text_edit_value)).setFilters(new InputFilter[0]);
        helper.setVisibility(R.id.tv_item_multiple_text_edit_asterisk, item.required ? View.VISIBLE : View.INVISIBLE)
                .setText(R.id.tv_item_multiple_text_edit_name, item.key)
                .setText(R.id.edt_item_multiple_text_edit_value, item.text)
                .setVisibility(R.id.tv_item_multiple_text_edit_history, item.enabled ? View.VISIBLE : View.GONE)
                .setOnClickListener(R.id.tv_item_multiple_text_edit_history, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemHistoryClickListener != null) {
                            itemHistoryClickListener.onItemHistoryClick(item);
                        }
                    }
                });
        final EditText editText = helper.getView(R.id.edt_item_multiple_text_edit_value);
        final TextView limitTv = helper.getView(R.id.tv_item_multiple_text_edit_limit);

        if (!TextUtils.isEmpty(item.title)) {
            editText.setHint(item.title);
        }

        // A null text is replaced with an empty string so the length() call below cannot throw.
        if (item.text == null) {
            item.text = "";
        }

        // Here item.inputType acts as the character limit. For example, inputType 200 with text
        // "abc" installs a 200-character filter and shows "3/200". A value of 0 hides the counter
        // and removes all filters.
        if (item.inputType != 0) {
            InputFilter[] filters = {new InputFilter.LengthFilter(item.inputType)};
            editText.setFilters(filters);
            limitTv.setVisibility(View.VISIBLE);
            limitTv.setText(String.format("%s/%s", item.text.length(), item.inputType));
        } else {
            editText.setFilters(new InputFilter[0]);
            limitTv.setVisibility(View.GONE);
        }

        attachTextWatcher(editText, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                sendInputCompleteMessage(item);

                if (TextUtils.isEmpty(s.toString())) {
                    if (itemClearContentListener != null) {
                        itemClearContentListener.onItemClearContent(item);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                item.text = s.toString();
                // The counter uses the edited length and the same limit. Deleting down to "ab"
                // with a limit of 200 shows "2/200".
                limitTv.setText(String.format("%s/%s", s.length(), item.inputType));
            }
        });
    }

    /**
     * The value view is set only when item.value is a String. For any other type, including null,
     * the view keeps whatever text it already had.
     */
    protected void convertSelectList(final BaseViewHolder helper, final SelectListItem item) {
        helper.setText(R.id.tv_item_select_list_name, item.key)
                .setVisibility(R.id.tv_item_select_list_history, item.enabled ? View.VISIBLE : View.GONE)
                .setOnClickListener(R.id.tv_item_select_list_history, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemHistoryClickListener != null) {
                            itemHistoryClickListener.onItemHistoryClick(item);
                        }
                    }
                });
        if (item.value instanceof String) {
            helper.setText(R.id.tv_item_select_list_value, ((String) item.value));
        }
    }

    /**
     * Editable select rows show only the label, asterisk, history link and current value here;
     * nothing in this binder handles picking a value.
     */
    protected void convertSelectListEdit(final BaseViewHolder helper, final SelectListItem item) {
        helper.setVisibility(R.id.tv_item_select_list_edit_asterisk, item.required ? View.VISIBLE : View.INVISIBLE)
                .setText(R.id.tv_item_select_list_edit_name, item.key)
                .setVisibility(R.id.tv_item_select_list_edit_history, item.enabled ? View.VISIBLE : View.GONE)
                .setOnClickListener(R.id.tv_item_select_list_edit_history, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemHistoryClickListener != null) {
                            itemHistoryClickListener.onItemHistoryClick(item);
                        }
                    }
                });
        if (item.value instanceof String) {
            helper.setText(R.id.tv_item_select_list_edit_value, ((String) item.value));
        }
    }

    /**
     * Hands the item to the relation view. When that view reports its dialog shown, it is recorded
     * in relationBimView for getRelationBimView; the other two callbacks do nothing.
     */
    protected void convertRelation(final BaseViewHolder helper, RelationItem item) {
        final RelationBimView bimView = ((RelationBimView) helper.getView(R.id.rbv_relation_item));
        bimView.setRelation(item);
        bimView.setOnRelationListener(new RelationBimView.RelationListener() {
            @Override
            public void onHistoryRequested() {

            }

            @Override
            public void onRelationRemoved() {

            }

            @Override
            public void onDialogShown() {
                relationBimView = bimView;
            }
        });
    }

    /**
     * Performs the same setup as convertRelation, down to the same view id and callbacks.
     */
    protected void convertRelationEdit(final BaseViewHolder helper, RelationItem item) {
        final RelationBimView bimView = ((RelationBimView) helper.getView(R.id.rbv_relation_item));
        bimView.setRelation(item);
        bimView.setOnRelationListener(new RelationBimView.RelationListener() {
            @Override
            public void onHistoryRequested() {

            }

            @Override
            public void onRelationRemoved() {

            }

            @Override
            public void onDialogShown() {
                relationBimView = bimView;
            }
        });
    }

    /**
     * The false flag passed to setRecordData is the only difference from the editable binder,
     * which passes true and also listens for changes.
     */
    protected void convertRecord(final BaseViewHolder helper, final RecordItem item) {
        helper.setText(R.id.tv_item_record_name, item.key);
        recordView = helper.getView(R.id.record_item_record);
        recordView.setRecordData(item.text, item.entity, false);
    }

    protected void convertRecordEdit(final BaseViewHolder helper, final RecordItem item) {
        helper.setText(R.id.tv_item_record_name, item.key);
        recordView = helper.getView(R.id.record_item_record);
        recordView.setRecordData(item.text, item.entity, true);
        // A new recording result from the view is stored into the item, so the form keeps the
        // latest result.
        recordView.setOnRecordEntityChangedListener(new RecordView.OnRecordEntityChangedListener() {
            @Override
            public void onEntityChanged(RecordResult entity) {
                item.entity = entity;
            }
        });
    }

    /**
     * Reuses the select-list view ids. A positive time is formatted as yyyy.MM.dd; a time of 0 or
     * less falls back to item.text.
     */
    protected void convertDate(final BaseViewHolder helper, final DateItem item) {
        helper.setText(R.id.tv_item_select_list_name, item.key)
                .setVisibility(R.id.tv_item_select_list_history, item.enabled ? View.VISIBLE : View.GONE)
                .setOnClickListener(R.id.tv_item_select_list_history, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemHistoryClickListener != null) {
                            itemHistoryClickListener.onItemHistoryClick(item);
                        }
                    }
                }).setText(R.id.tv_item_select_list_value,
                item.time > 0 ? TimeKtKt.dataFormat(item.time, "yyyy.MM.dd") : item.text);
    }

    /**
     * The delete icon shows only when a time is set. Clicking it sets time to 0 and rebinds the
     * row, which hides the icon and makes the value fall back to item.text. It then notifies the
     * clear listener.
     */
    protected void convertDateEdit(final BaseViewHolder helper, final DateItem item) {
        helper.setVisibility(R.id.tv_item_select_list_edit_asterisk, item.required ? View.VISIBLE : View.INVISIBLE)
                .setText(R.id.tv_item_select_list_edit_name, item.key)
                .setText(R.id.tv_item_select_list_edit_value,
                        item.time > 0 ? TimeKtKt.dataFormat(item.time, "yyyy.MM.dd") : item.text)
                .setVisibility(R.id.iv_item_select_list_edit_delete, item.time > 0 ? View.VISIBLE : View.GONE)
                .setOnClickListener(R.id.iv_item_select_list_edit_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.time = 0;
                        // The position is read when the click happens rather than captured at bind
                        // time, so it stays correct if rows have moved since.
                        notifyItemChanged(helper.getLayoutPosition());
                        if (itemClearContentListener != null) {
                            itemClearContentListener.onItemClearContent(item);
                        }
                    }
                });
        helper.setVisibility(R.id.tv_item_select_list_edit_history, item.enabled ? View.VISIBLE : View.GONE)
                .setOnClickListener(R.id.tv_item_select_list_edit_history, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemHistoryClickListener != null) {
                            itemHistoryClickListener.onItemHistoryClick(item);
                        }
                    }
                });
    }

    protected void convertAttachment(final BaseViewHolder helper, AttachmentItem item) {

    }

    protected void convertAttachmentEdit(final BaseViewHolder helper, final AttachmentItem item) {

    }

    protected void convertBEDoc(final BaseViewHolder helper, final BedocItem item) {

    }

    protected void convertBEDocEdit(final BaseViewHolder helper, final BedocItem item) {

    }

    /**
     * The history link follows the same rule as the other read-only binders, and the value joins
     * contact names.
     */
    protected void convertPerson(final BaseViewHolder helper, final PersonItem item) {
        helper.setText(R.id.tv_item_person_name, item.key)
                .setVisibility(R.id.tv_item_person_history, item.enabled ? View.VISIBLE : View.GONE)
                .setOnClickListener(R.id.tv_item_person_history, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemHistoryClickListener != null) {
                            itemHistoryClickListener.onItemHistoryClick(item);
                        }
                    }
                });

        // Prefers realName and uses userName when realName is empty, adding ";" after every
        // contact except the last. For example, contacts A, B and C produce "A;B;C". A null list
        // produces an empty string.
        StringBuilder value = new StringBuilder();
        if (item.contacts != null) {
            for (ContactResponseResult.Contact contact : item.contacts) {
                value.append(!TextUtils.isEmpty(contact.realName) ? contact.realName : contact.userName);
                if (item.contacts.indexOf(contact) != item.contacts.size() - 1) {
                    value.append(";");
                }
            }
        }
        helper.setText(R.id.tv_item_person_value, value);
    }

    protected void convertPersonEdit(final BaseViewHolder helper, final PersonItem item) {
        helper.setVisibility(R.id.tv_item_person_edit_asterisk, item.required ? View.VISIBLE : View.INVISIBLE)
                .setText(R.id.tv_item_person_edit_name, item.key)
                .setVisibility(R.id.tv_item_person_edit_history, item.enabled ? View.VISIBLE : View.GONE)
                .setOnClickListener(R.id.tv_item_person_edit_history, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemHistoryClickListener != null) {
                            itemHistoryClickListener.onItemHistoryClick(item);
                        }
                    }
                });

        // Builds the same joined name string as the read-only person binder.
        StringBuilder value = new StringBuilder();
        if (item.contacts != null) {
            for (ContactResponseResult.Contact contact : item.contacts) {
                value.append(!TextUtils.isEmpty(contact.realName) ? contact.realName : contact.userName);
                if (item.contacts.indexOf(contact) != item.contacts.size() - 1) {
                    value.append(";");
                }
            }
        }
        // The delete icon is hidden for items with multiple set or with no contacts. Otherwise,
        // clicking it sets contacts to null, rebinds the row so the value becomes empty, and
        // notifies the clear listener.
        helper.setText(R.id.tv_item_person_edit_value, value)
                .setVisibility(R.id.iv_item_person_edit_delete,
                        item.multiple || (item.contacts == null || item.contacts.isEmpty()) ?
                                View.GONE : View.VISIBLE)
                .setOnClickListener(R.id.iv_item_person_edit_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.contacts = null;
                        notifyItemChanged(helper.getLayoutPosition());
                        if (itemClearContentListener != null) {
                            itemClearContentListener.onItemClearContent(item);
                        }
                    }
                });
    }

    /**
     * Reuses the single-line text view ids, so a number row in read mode looks the same as
     * single-line text.
     */
    private void convertNumberText(final BaseViewHolder helper, final NumTextItem item) {
        helper.setText(R.id.tv_item_single_text_name, item.key)
                .setText(R.id.tv_item_single_text_value, item.text)
                .setVisibility(R.id.tv_item_single_text_history, item.enabled ? View.VISIBLE : View.GONE)
                .setOnClickListener(R.id.tv_item_single_text_history, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemHistoryClickListener != null) {
                            itemHistoryClickListener.onItemHistoryClick(item);
                        }
                    }
                });
    }

    /**
     * Before setting text, this editor removes the old watcher but does not reset the filters; the
     * filter array installed further down replaces whatever filters the view held.
     */
    private void convertNumberTextEdit(final BaseViewHolder helper, final NumTextItem item) {
        detachTextWatcher((EditText) helper.getView(R.id.edt_item_num_text_edit_value));
        helper.setVisibility(R.id.tv_item_num_text_edit_asterisk, item.required ? View.VISIBLE : View.INVISIBLE)
                .setText(R.id.tv_item_num_text_edit_name, item.key)
                .setText(R.id.edt_item_num_text_edit_value, item.text)
                .setVisibility(R.id.tv_item_num_text_edit_history, item.enabled ? View.VISIBLE : View.GONE)
                .setOnClickListener(R.id.tv_item_num_text_edit_history, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemHistoryClickListener != null) {
                            itemHistoryClickListener.onItemHistoryClick(item);
                        }
                    }
                });
        EditText editText = helper.getView(R.id.edt_item_num_text_edit_value);

        if (!TextUtils.isEmpty(item.title)) {
            editText.setHint(item.title);
        }

        if (item.digits != 0) {
            InputFilter[] filters = {new InputFilter.LengthFilter(item.digits)};
            editText.setFilters(filters);
        }

        // Requests the numeric keyboard with a decimal point; the custom filter below adds the
        // checks that the input type alone does not make.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        InputFilter[] filters = new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int start, int end, Spanned dest, int dstart, int dend) {

                if (!charSequence.equals("0")
                        && !charSequence.equals("1")
                        && !charSequence.equals("2")
                        && !charSequence.equals("3")
                        && !charSequence.equals("4")
                        && !charSequence.equals("5")
                        && !charSequence.equals("6")
                        && !charSequence.equals("7")
                        && !charSequence.equals("8")
                        && !charSequence.equals("9")
                        && !charSequence.equals(".")
                        && charSequence.equals("")
                        && end != 0) {
                    return "";
                }

// 如果是小数点，从头输入
                if (charSequence.equals(".") && dest.toString().length() == 0) {
                    return "0.";
                }

// 自动消除 0
                if (dest.toString().equals("0")
                        && !charSequence.equals(".")) {
                    return "";
                }

// 不大于2位小数的情况下
                if (dest.toString().contains(".")) {

                    int index = dest.toString().indexOf(".");

                    int length = dest.toString().substring(index).length();

                    if (dstart > index && length >= 3) {

                        return "";
                    }
                }
                // Returning null accepts the source unchanged, while returning "" above drops it.
                return null;
            }
        }};
        // When digits is set, the final array holds the length filter followed by the decimal
        // filter. setFilters then replaces any filters set earlier in this method.
        if (item.digits != 0) {
            filters = new InputFilter[]{new InputFilter.LengthFilter(item.digits), filters[0]};
        }
        editText.setFilters(filters);

        // Text handling matches the other editors: restart the debounce, report clearing at once,
        // and copy the text into the item.
        attachTextWatcher(editText, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                sendInputCompleteMessage(item);

                if (TextUtils.isEmpty(s.toString())) {
                    if (itemClearContentListener != null) {
                        itemClearContentListener.onItemClearContent(item);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                item.text = s.toString();
            }
        });
    }

    /**
     * Read-only checkbox rows show only the item text, with no label, state image or history link.
     */
    private void convertCheckBox(final BaseViewHolder helper, final CheckboxItem item) {
        helper.setText(R.id.tv_content, item.text);
    }

    /**
     * The toggle flips item.checked and rebinds the row, which redraws the image from the new
     * state; the clear listener is not involved.
     */
    private void convertCheckBoxEdit(final BaseViewHolder helper, final CheckboxItem item) {
        helper.setVisibility(R.id.tv_item_checkbox_edit_asterisk, item.required ? View.VISIBLE : View.INVISIBLE)
                .setText(R.id.tv_item_checkbox_edit_name, item.key)
                .setText(R.id.tv_content, item.text)
                .setImageResource(R.id.toggle_btn, item.checked ? R.drawable.process_item_checkbox_check : R.drawable.process_item_checkbox_uncheck)
                .setOnClickListener(R.id.toggle_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.checked = !item.checked;
                        notifyItemChanged(helper.getLayoutPosition());
                    }
                })
                .setVisibility(R.id.tv_item_checkbox_edit_history, item.enabled ? View.VISIBLE : View.GONE)
                .setOnClickListener(R.id.tv_item_checkbox_edit_history, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemHistoryClickListener != null) {
                            itemHistoryClickListener.onItemHistoryClick(item);
                        }
                    }
                });
    }

    protected void convertPhoto(final BaseViewHolder helper, final PhotoItem item) {
    }

    protected void convertPhotoEdit(final BaseViewHolder helper, final PhotoItem item) {
    }

    /**
     * 统计 itemPos 及之前的图片数量（类型 1，以及类型 2 中 docType 为 8 的文档）
     */
    protected int getPositionInPhoto(LBAttachmentView attachmentView, int itemPos) {
        // realCount starts at -1, so the result is the zero-based index among matching entries.
        // For example, entry types 1, 3, 1 with itemPos 2 step -1, 0, 0, 1 and return 1. If
        // itemPos is not below the list size, the loop never runs and Math.max turns -1 into 0.
        List<com.selroria.mylubancommon.ui.view.attachment.AttachmentItem> attachmentList =
                (List<com.selroria.mylubancommon.ui.view.attachment.AttachmentItem>) (List) attachmentView.getAttachment();
        int realCount = -1;
        for (int i = 0; i <= itemPos && itemPos < attachmentList.size(); i++) {
            if (((com.selroria.mylubancommon.ui.view.attachment.AttachmentItem) attachmentList.get(i)).type == 1) {
                realCount++;
            } else if (((com.selroria.mylubancommon.ui.view.attachment.AttachmentItem) attachmentList.get(i)).type == 2
                    && ((AddAttachBaseAdapter.BvDocInfo) ((com.selroria.mylubancommon.ui.view.attachment.AttachmentItem) attachmentList.get(i)).source).docType == 8) {
                realCount++;
            }
        }
        return Math.max(0, realCount);
    }

    /**
     * Cancels any pending report, then posts this item with a 2000 ms delay. Because every row
     * shares one message code, typing in a second field within 2 seconds cancels the first field's
     * pending report.
     */
    private void sendInputCompleteMessage(BaseRichItem item) {
        if (mInputCompleteHandler == null) {
            mInputCompleteHandler = new EditTextInputHandler(editTextInputCompleteListener);
        }
        mInputCompleteHandler.removeMessages(MESSAGE_WHAT_EDIT_OK);

        // Message.obtain takes a message from the platform pool rather than allocating a new one
        // each keystroke.
        Message message = Message.obtain();
        message.what = MESSAGE_WHAT_EDIT_OK;
        message.obj = item;
        mInputCompleteHandler.sendMessageDelayed(message, 2000);
    }

    /**
     * Adds the watcher and remembers it on the view so a later bind can remove it.
     */
    private static void attachTextWatcher(EditText editText, TextWatcher watcher) {
        // The watcher is stored under the view's own id as the tag key, so each EditText has its
        // own slot that detachTextWatcher can read back.
        editText.addTextChangedListener(watcher);
        editText.setTag(editText.getId(), watcher);
    }

    /**
     * Removes the watcher remembered by attachTextWatcher, if any.
     */
    private static void detachTextWatcher(EditText editText) {
        // On the first bind of a view, no watcher is stored yet, the instanceof check fails, and
        // nothing is removed.
        Object watcher = editText.getTag(editText.getId());
        if (watcher instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) watcher);
        }
    }

    /**
     * Called when a row's history link is clicked, with that row's item.
     */
    public interface ItemHistoryClickListener {
        void onItemHistoryClick(BaseRichItem item);
    }

    /**
     * Called when a field is emptied by typing or by a delete icon.
     */
    public interface ItemClearContentListener {
        void onItemClearContent(BaseRichItem item);
    }

    /**
     * Receives the item after its text has stayed unchanged for 2 seconds.
     */
    public interface EditTextInputCompleteListener {
        void onEditTextInputComplete(BaseRichItem item);
    }

    public interface RelationDeleteListener {
    }

    /**
     * The class is static, so pending messages do not hold a reference to the adapter. The
     * no-argument Handler constructor ties it to the Looper of the thread that creates it; here
     * that is the thread delivering text changes.
     */
    private static class EditTextInputHandler extends Handler {
        private EditTextInputCompleteListener inputCompleteListener;

        EditTextInputHandler(EditTextInputCompleteListener listener) {
            this.inputCompleteListener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }

            switch (msg.what) {
                case MESSAGE_WHAT_EDIT_OK:
                    // msg.obj is the item that sendInputCompleteMessage posted. If no listener was
                    // captured when the handler was built, the message is dropped.
                    BaseRichItem item = (BaseRichItem) msg.obj;
                    if (inputCompleteListener != null) {
                        inputCompleteListener.onEditTextInputComplete(item);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
