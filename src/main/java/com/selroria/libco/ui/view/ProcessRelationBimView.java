/*
 * Adapts the shared relation view to process screens. setProcessDetail stores a process detail and
 * copies its serialNum into the inherited relation. initViews replaces the click handling of the
 * value area. That handler reads the relation's editable flag and type and the stored detail to
 * choose between the type dialog and opening the relation.
 */
package com.selroria.libco.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.libmodulebridge.view.RelationBimView;

public class ProcessRelationBimView extends RelationBimView {

    private ProcessEntity.ProcessDetail processDetail;

    public ProcessRelationBimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProcessRelationBimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setProcessDetail(ProcessEntity.ProcessDetail processDetail) {
        this.processDetail = processDetail;
        // A null detail clears the field but leaves the relation's earlier serialNum in place.
        if (processDetail != null) {
            relation.serialNum = processDetail.serialNum;
        }
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        valueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (relation.editable) {
                    // For editable type 0, showTypeDialog runs only while dialog is null, and
                    // showDialog then runs on every tap. Other editable types open the relation
                    // only once a detail is set.
                    if (relation.type == 0) {
                        if (dialog == null) showTypeDialog();
                        showDialog();
                    } else {
                        if (processDetail != null) openRelation();
                    }
                } else {
                    // Non-editable relations open directly, whether or not a detail has been set.
                    openRelation();
                }
            }
        });
    }

}
