/*
 * Wraps overview entries for a sectioned list: one constructor wraps an OverviewCompData item, and
 * the other builds a header row from text.
 */
package com.selroria.libboss.events;

import com.chad.library2.adapter.base.entity.SectionEntity;

public class OverviewAdapterData extends SectionEntity<OverviewDataParam.OverviewCompData> {

    public int flag=1;


    public OverviewAdapterData(OverviewDataParam.OverviewCompData overviewCompData) {
        super(overviewCompData);
    }

    public OverviewAdapterData(boolean isHeader, String header) {
        super(isHeader, header);
    }
}
