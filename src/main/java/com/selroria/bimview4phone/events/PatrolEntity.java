package com.selroria.bimview4phone.events;

import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Patrol (inspection round) data: points, marks and the logs recorded at a point.
 */
public class PatrolEntity {

    /** A patrol log to add at a point. */
    public static class RsLogParam {
        public Long proxyId;
        public Long clientCreateTime;
        public String address;
        public Double longitude;
        public Double latitude;
    }

    /** The result recorded for one mark of a point, kept on the device until uploaded. */
    public static class RsLogDataLocal {
        public Long rsMarkId;
        public String rsMarkName;
        public Integer result;
        public String remark;
        public List<AttachmentItem> photoInfos = new ArrayList<>();
    }

    /** A mark (check item) of a patrol task; status 1 means it can be recorded. */
    public static class RsTaskBean {
        public String rsMarkId;
        public int rsMarkStatus;
    }

    /** A patrol point and where it is. */
    public static class RsPointVO {
        public Integer productId;
        public Integer projType;
        public String floor;
    }
}
