/*
 * Builds a reform submission from the rows of a process form, and answers the back-prompt query
 * for that form. Three untagged rows, matched by key, fill fixed fields: a deadline date, a remark
 * text and a reform-form checkbox. Tagged rows are instead converted one by one into generic JSON
 * values. Both methods read the inherited adapter's current data, so they see whatever has been
 * entered when they are called.
 */
package com.selroria.libsecurity.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.libco.ui.view.ProcessRecyclerView;
import com.selroria.libmodulebridge.view.rich.BaseRichItem;
import com.selroria.libmodulebridge.view.rich.CheckboxItem;
import com.selroria.libmodulebridge.view.rich.DateItem;
import com.selroria.libmodulebridge.view.rich.MultipleTextItem;
import com.selroria.libsecurity.jobparam.SecurityEntity;

import util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ReformProcessRecyclerView extends ProcessRecyclerView {
    // 整改内容
    public static final String REMARK_MULTIPLETEXT_NAME = "备注";
    public static final String REFORM_DATE_DATEVIEW_NAME = "整改期限";
    public static final String REFORMFORM_CHECKBOX_NAME = "整改单";
    public static final String REFORM_TEMP_SINGLETEXT_NAME = "整改模板";


    public ReformProcessRecyclerView(Context context) {
        this(context, null);
    }

    public ReformProcessRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReformProcessRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SecurityEntity.AddReformParam getAddReformParam(){
        SecurityEntity.AddReformParam param = new SecurityEntity.AddReformParam();
        List<ProcessEntity.JsonValue> jsonValues = new ArrayList<>();
        for (Object entity : adapter.getData()) {
            if (entity instanceof DateItem) {
                DateItem date = (DateItem) entity;
                // A time of 0 leaves the deadline unset; any other value is sent as its decimal
                // string.
                if (REFORM_DATE_DATEVIEW_NAME.equals(date.key) && date.tag == null && date.time != 0) {
                    param.deadline = date.time + "";
                }
            }
            if (entity instanceof MultipleTextItem) {
                MultipleTextItem multipleText = (MultipleTextItem) entity;
                if (REMARK_MULTIPLETEXT_NAME.equals(multipleText.key) && multipleText.tag == null && !TextUtils.isEmpty(multipleText.text)) {
                    param.comment = multipleText.text;
                }
            }
            if (entity instanceof CheckboxItem) {
                CheckboxItem checkBox = (CheckboxItem) entity;
                if (REFORMFORM_CHECKBOX_NAME.equals(checkBox.key) && checkBox.tag == null) {
                    // Each matching checkbox overwrites this, so the last one in list order wins:
                    // checked gives 1, unchecked 0.
                    param.reformItem = checkBox.checked ? 1 : 0;
                }
            }
            if (entity instanceof BaseRichItem) {
                BaseRichItem row = (BaseRichItem) entity;
                // Untagged rows are read only by the fixed-field checks above and are never
                // converted.
                if (row.tag == null) {
                    continue;
                }
                ProcessEntity.JsonValue jsonValue = convert2Server(row);
                if (jsonValue != null) {
                    // A converted value with no type aborts the whole collection and returns null,
                    // so callers must handle null; a null conversion result is just skipped.
                    if (TextUtils.isEmpty(jsonValue.type))
                        return null;
                    jsonValues.add(jsonValue);
                }
            }
        }
        // jsonValues stays unset, rather than empty, when no tagged row produced a value.
        if (!CollectionUtils.isEmpty(jsonValues))
            param.jsonValues = jsonValues;
        return param;
    }

    @Override
    protected boolean addBackPrompt() {
        List providerMultiValues = adapter.getData();
        if (CollectionUtils.isEmpty(providerMultiValues)) {
            // With no rows at all, true is returned without asking the base class.
            return true;
        }
        for (Object entity : providerMultiValues) {
            if (entity instanceof DateItem) {
                DateItem date = (DateItem) entity;
                // Here the time must be positive, while collection above accepts any nonzero time.
                if (REFORM_DATE_DATEVIEW_NAME.equals(date.key) && date.tag == null && date.time > 0) {
                    return false;
                }
            }
            if (entity instanceof MultipleTextItem) {
                MultipleTextItem multipleText = (MultipleTextItem) entity;
                if (REMARK_MULTIPLETEXT_NAME.equals(multipleText.key) && multipleText.tag == null && !TextUtils.isEmpty(multipleText.text)) {
                    return false;
                }
            }
            if (entity instanceof CheckboxItem) {
                CheckboxItem checkBox = (CheckboxItem) entity;
                // Unlike the date and remark rows, the checkbox returns false when it is
                // unchecked.
                if (REFORMFORM_CHECKBOX_NAME.equals(checkBox.key) && checkBox.tag == null&&!checkBox.checked) {
                    return false;
                }
            }
        }
        // Reached only when none of the fixed rows met its condition above.
        return super.addBackPrompt();
    }

}
