/*
 * Holds two fixed label arrays; scopeLabels has one more entry than searchFieldLabels, a leading
 * 全部.
 */
package app.labels;

public class FilterLabels {
    public static final String[] searchFieldLabels = new String[]{
            "项目名称", "工程名称", "联系人", "群组名称", "聊天记录"
    };
    public static final String[] scopeLabels = new String[]{
            "全部", "项目", "工程", "联系人", "群组", "聊天记录"
    };
}
