/*
 * Shows component properties as collapsible groups of key/value rows: type 1 items are
 * CompInfoGroup headers and type 2 items are CompInfoChild rows. When editing is on, valueType
 * decides whether a child's value appears as read-only linked text or in an EditText. Typed
 * changes flow through a TextWatcher into updateChildValue, which writes the value into the
 * matching child in mData and reports it to the CompInfoEditListener. The editable, focusable and
 * focusedTag fields are shared by all rows, and focusedTag records which EditText last gained
 * focus so that only that field writes back. Button taps, touches on picker-style values and taps
 * on the text view are forwarded to the listener.
 */
package app.adapter3;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library2.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.entity.AbstractExpandableItem;
import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.bimview4phone.R;
import com.selroria.mylubancommon.events.GetProjDocEvent;
import com.luseen.autolinklibrary.AutoLinkTextView;
import app.util2.DensityUtils;
import autolink.AutoLinkMode;
import com.luseen.autolinklibrary.AutoLinkOnClickListener;

import java.util.List;

public class CompInfoAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity> {
    private CompInfoEditListener editListener;

    /**
     * Global edit switch. setEditable rebinds all rows, while setFocusable only changes a flag
     * that is read when text changes.
     */
    private boolean editable;
    private boolean focusable;
    /**
     * Tag of the EditText that last gained focus, in the form name###key. It is compared in
     * afterTextChanged.
     */
    private String focusedTag;

    public CompInfoAdapter(List<MultiItemEntity> data) {
        super(data);

        // View types 1 and 2 match getItemType of CompInfoGroup and CompInfoChild.
        addItemType(1, R.layout.comp_info_group_item);
        addItemType(2, R.layout.comp_info_child_item);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public void setEditListener(CompInfoEditListener editSpecialAttrListener) {
        this.editListener = editSpecialAttrListener;
    }

    public interface CompInfoEditListener {
        void onChildValueButtonClick(CompInfoChild child);
        void onChildTouched(CompInfoChild child);
        void onChildValueChanged(CompInfoChild child);
        void onDocInfoClick(GetProjDocEvent.DocInfo docInfo);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(BaseViewHolder helper, final MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 1:
                CompInfoGroup compInfoGroup = (CompInfoGroup) item;
                TextView textView = helper.getView(R.id.tv_group_name);
                textView.setText(compInfoGroup.groupName);
                // The arrow drawable on the right follows the group's expanded state.
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, compInfoGroup.isExpanded() ? R.drawable.arrow_up_purple_selector : R.drawable.arrow_down_purple_selector, 0);
                break;
            case 2:
                final CompInfoChild child = (CompInfoChild) item;

                // The value-list button shows only when the adapter and the child are both
                // editable and the child's valueType is not 2. valueType 1 rows get a white value
                // background; all others get the pressed list colour.
                helper
                        .setText(R.id.tv_child_key, child.key)
                        .setVisibility(R.id.ibtn_child_value_list, editable && child.editable && child.valueType != 2 ? View.VISIBLE : View.GONE)
                        .setBackgroundColor(R.id.llyt_child_value, child.valueType == 1 ? Color.WHITE : mContext.getResources().getColor(R.color.common_list_pressed_color))
                        .setOnClickListener(R.id.ibtn_child_value_list, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (editListener != null) {
                                    editListener.onChildValueButtonClick(child);
                                }
                            }
                        });

                final AutoLinkTextView childTv = helper.getView(R.id.tv_child_value);
                final EditText childEdt = helper.getView(R.id.edt_child_value);
                // Right padding is zero for editable children and 16dp for the rest.
                childEdt.setPadding(DensityUtils.dpToPx(mContext, 16), DensityUtils.dpToPx(mContext, 10), child.editable ? 0 : DensityUtils.dpToPx(mContext, 16), DensityUtils.dpToPx(mContext, 10));

                // init
                childTv.addAutoLinkMode(AutoLinkMode.MODE_URL);
                childTv.setUrlModeColor(ContextCompat.getColor(mContext, R.color.red));
                childTv.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
                    @Override
                    public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(!(matchedText.startsWith("http://") || matchedText.startsWith("https://")) ? "http://" + matchedText : matchedText));
                        mContext.startActivity(intent);
                    }
                });

                // A null or empty value becomes an empty string, so the equals check below cannot
                // throw.
                String value = TextUtils.isEmpty(child.value) ? "" : child.value;
                childTv.setAutoLinkText(value);
                // The previous watcher is kept under a separate tag key. It is removed before
                // setText so that filling a recycled EditText with this child's value is not
                // pushed into the previous child.
                Object oldWatcher = childEdt.getTag(R.id.edt_child_value);
                if (oldWatcher instanceof TextWatcher) {
                    childEdt.removeTextChangedListener((TextWatcher) oldWatcher);
                    childEdt.setTag(R.id.edt_child_value, null);
                }
                childEdt.setText(value);
                // The plain tag identifies this row for the focus and text-change checks;
                // afterTextChanged splits it back on "###".
                childEdt.setTag(child.name + "###" + child.key);

                // The marker value is coloured differently in both views, and the watcher
                // re-applies the same rule while the user types.
                if (value.equals("*多种*")) {
                    childTv.setTextColor(mContext.getResources().getColor(R.color.special_string_color));
                    childEdt.setTextColor(mContext.getResources().getColor(R.color.special_string_color));
                } else {
                    childTv.setTextColor(mContext.getResources().getColor(R.color.common_main_txt_color));
                    childEdt.setTextColor(mContext.getResources().getColor(R.color.common_main_txt_color));
                }

                if (editable) {
                    // Values -1 and 1 stay as read-only text and 0 and 2 use the EditText. Any
                    // other valueType keeps the visibility and enabled state of the recycled row.
                    switch (child.valueType) {
                        case -1:
                        case 1:
                            childTv.setVisibility(View.VISIBLE);
                            childEdt.setVisibility(View.GONE);
                            childEdt.setEnabled(false);
                            break;
                        case 0:
                        case 2:
                            childTv.setVisibility(View.GONE);
                            childEdt.setVisibility(View.VISIBLE);
                            childEdt.setEnabled(true);
                            break;
                        default:
                            break;
                    }

                    childEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                // Only gaining focus updates focusedTag. Losing focus leaves it
                                // pointing at this row until another EditText takes focus.
                                focusedTag = (String) childEdt.getTag();
                            }
                        }
                    });

                    childEdt.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_UP:
                                    // For valueType 2 the release is consumed after the listener
                                    // is notified, so the field acts as a trigger for choosing a
                                    // value rather than a place to type.
                                    if (child.valueType == 2 && editListener != null) {
                                        editListener.onChildTouched(child);
                                        return true;
                                    }
                                    return false;
                            }
                            return false;
                        }
                    });

                    // text change, only for editable text values
                    if (childEdt.isEnabled() && child.valueType == 0) {
                        // Only free-text rows (valueType 0) get a watcher. valueType 2 gets
                        // TYPE_NULL below, so no keyboard text is entered.
                        childEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                        TextWatcher watcher = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Writes back only while focusable is set and this EditText is the
                                // focused one, so changes to other rows' fields are not saved.
                                if (focusable && childEdt.getTag().equals(focusedTag)) {
                                    String[] tag = focusedTag.split("###");
                                    updateChildValue(tag[0], tag[1], s.toString());
                                }

                                childEdt.setTextColor(mContext.getResources().getColor(s.toString().equals("*多种*") ? R.color.special_string_color : R.color.common_main_txt_color));
                            }
                        };
                        childEdt.addTextChangedListener(watcher);
                        // Stored so the next bind of this view can detach it.
                        childEdt.setTag(R.id.edt_child_value, watcher);
                    } else if (childEdt.isEnabled() && child.valueType == 2) {
                        childEdt.setInputType(InputType.TYPE_NULL);
                    }
                } else {
                    // Read-only mode always shows the linked text view.
                    childTv.setVisibility(View.VISIBLE);
                    childEdt.setVisibility(View.GONE);
                }

                // Tapping the text passes the child's docInfo, which may be null, to the listener.
                childTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editListener != null) {
                            editListener.onDocInfoClick(child.docInfo);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Scans every group whose name equals the first tag part and sets the value on every child
     * with a matching key, calling onChildValueChanged once per match. No rebind is triggered
     * because the EditText already shows the text.
     */
    private void updateChildValue(String groupName, String childKey, String value) {
        for (final MultiItemEntity group : mData) {
            if (group instanceof CompInfoGroup && ((CompInfoGroup) group).groupName.equals(groupName)) {
                List<CompInfoChild> childList = ((CompInfoGroup) group).getSubItems();
                for (final CompInfoChild child : childList) {
                    if (child.key.equals(childKey)) {
                        child.value = value;
                        if (null != editListener) {
                            editListener.onChildValueChanged(child);
                        }
                    }
                }
            }
        }
    }

    /**
     * Group header at level 0; its children are the AbstractExpandableItem sub-items.
     */
    public static class CompInfoGroup extends AbstractExpandableItem<CompInfoChild> implements MultiItemEntity {
        public String groupName;
        public int groupOrder;

        @Override
        public int getLevel() {
            return 0;
        }

        @Override
        public int getItemType() {
            return 1;
        }
    }

    public static class CompInfoChild implements MultiItemEntity {
        public String key;
        public String value;
        public String name;
        public int sortOrder;
        public boolean editable;
        public int groupIndex;
        /**
         * Chooses the editor: -1 and 1 are read-only text, 0 is free text, and 2 is a picker
         * reached through onChildTouched.
         */
        public int valueType;
        public GetProjDocEvent.DocInfo docInfo;

        @Override
        public int getItemType() {
            return 2;
        }
    }
}
