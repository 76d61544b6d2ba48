/*
 * Groups constants and a parameter class used when adding and viewing items from a drawing.
 * DrawingToOtherParam carries the source document, page and x/y/z position. The static constants
 * are the request codes and extra-key strings shared by the screens that exchange these values.
 * The outer class has no state or behaviour of its own.
 */
package com.selroria.mylubancommon.events;

import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddDwgCoEvent {

    /**
     * Serializable, so it can travel in a Bundle or Intent extra. Writing it only succeeds if
     * every AttachmentItem in photoInfos is serializable too; otherwise writing fails with
     * NotSerializableException.
     */
    public static class DrawingToOtherParam implements Serializable {
        public String docId;
        public Integer ppid;
        public Integer pageNum;
        public String pdfKey;

        /**
         * Position on the page as primitive doubles, so an unset position reads as 0,0,0 rather
         * than null.
         */
        public double x;
        public double y;
        public double z;

        public String fileName;
        /**
         * Plain int that defaults to 0, which matches neither of the ADD_SOURCETYPE constants
         * below.
         */
        public int sourceType;
        /**
         * Starts as an empty list, so callers can add to it without a null check.
         */
        public List<AttachmentItem> photoInfos = new ArrayList<>();
        public String projType;
        public Integer pdfId;
        public String nodeId;
        public Integer nodeType;
        public String deptId;
        public String deptName;
    }

    /**
     * Three distinct codes (101, 102, 104); each must stay unique among the codes that a receiving
     * screen compares against.
     */
    public static final int DWG_ADD_CO_RESULT_CODE = 101;
    public static final int DWG_LOOK_CO_RESULT_CODE = 102;
    public static final int DWG_LOOK_PROCESS_RESULT_CODE = 104;

    /**
     * Extra-key strings. Sender and receiver must use the same constant, because a mismatched key
     * simply yields a missing value.
     */
    public static final String KEY_DWG_ADD_CO_ID = "coId";
    public static final String KEY_DWG_ADD_CO_MARKER_ID = "coMarkerId";
    public static final String KEY_DWG_LOOK_CO_IS_EDIT = "coIsEdit";
    public static final String KEY_DWG_LOOK_CO_IS_REFRESH = "coIsRefresh";
    public static final String KEY_DWG_LOOK_CO_IS_DELETED = "coIsDeleted";

    public static final int ADD_SOURCETYPE_DWG_DRAWING = 1;
    public static final int ADD_SOURCETYPE_PDF_DRAWING = 2;

    public static final String KEY_DWG_ADD_PROCESS_NAME = "processName";
    public static final String KEY_DWG_ADD_PROCESS_SERIAL_NUM = "serialNum";
    public static final String KEY_DWG_ADD_PROCESS_ON_NEW_INTENT = "processOnNewIntent";
    public static final String KEY_DWG_LOOK_PROCESS_IS_DELETED = "processIsDeleted";
}
