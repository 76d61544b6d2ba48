/*
 * Report-screen extension of LogService that joins first- and second-level group names into one
 * path. It also defines label-carrying enums for report groups, a personal group and report
 * operations. Each enum maps its constants to Chinese display labels read through getLabel.
 */
package app.report.log;

import android.text.TextUtils;

import com.selroria.lbcommon.userlog.LogService;

/**
 *
 * description ：报告相关记录日志记录
 */

public class ReportLogService extends LogService {

    /**
     * 合并二级目录名
     * @param groupName 一级
     * @param tabName 二级
     * @return 合并后的二级目录(组)名
     */
    public static String joinGroupPath(String groupName, String tabName) {
        // An empty or null tabName returns groupName unchanged; otherwise an arrow joins the two,
        // so "进度" and "项目部" give "进度→项目部". A null groupName with a tab becomes "null→" plus the
        // tab.
        return TextUtils.isEmpty(tabName) ? groupName : groupName + "→" + tabName;
    }

    /**
     * Top-level report groups, whose labels are final and fixed at construction.
     */
    public enum ReportGroup {
        SPECTACULARS("看板"),
        RECTIFICATION("整改"),
        OUTPUT("产值"),
        MY_ATTENTION("我的关注"),
        PROGRESS("进度");

        ReportGroup(String label) {
            this.label = label;
        }
        private final String label;
        public String getLabel() {
            return label;
        }
    }

    /**
     * A single-constant group for the user's own reports, kept apart from ReportGroup.
     */
    public enum MyReportGroup {
        MY("我的")
        ;
        MyReportGroup(String label) {
            this.label = label;
        }

        private final String label;
        public String getLabel() {
            return label;
        }
    }

    public enum ReportOperation {
        RECTIFICATION_DETAIL("查看详情（整改）"),
        OUTPUT_DETAIL("查看详情（产值）"),
        PROBLEM("问题"),
        FILTER("筛选"),
        RELATED_PERSON_DIALING("相关人拨号"),
        MY_ATTENTION_RECTIFICATION("我关注的整改"),
        OUTPUT_MAP_OPERATION("地图操作"),
        OUTPUT_VIEW_DETAILS("查看详情"),
        OUTPUT_CURRENT_MONTH("本月"),
        OUTPUT_CURRENT_SEASON("本季"),
        OUTPUT_CURRENT_YEAR("本年"),
        OUTPUT_LAST_MONTH("上月"),
        OUTPUT_LAST_SEASON("上季"),
        OUTPUT_LAST_YEAR("上年"),
        PROGRESS_DEPT("项目部"),
        PROGRESS_UPLOAD_PHOTO("上传图片"),
        PROGRESS_ADD_NODE("添加节点类型"),
        PROGRESS_DELETE_NODE("删除节点类型"),
        PROGRESS_EDIT_PHOTO("我的上传-编辑"),
        PROGRESS_DELETE_PHOTO("我的上传-删除")
        ;

        ReportOperation(String label) {
            this.label = label;
        }

        /**
         * Unlike the other enums, this label is mutable. Enum constants are process-wide
         * singletons, so a change here is seen by every later caller.
         */
        public void setLabel(String label) {
            this.label = label;
        }

        private String label;
        public String getLabel() {
            return label;
        }
    }
}
