/*
 * Chart value wrapper that pairs a count with group identifiers and color keys. Each constructor
 * sets only count, plus groupKey when given, and leaves the other fields null.
 */
package app.chart;

/**
 * <p>
 * 包装类
 */
public class GroupCount {
    /**
     * This is a boxed Float, so count may be null.
     */
    public Float count;
    /**
     * 项目id
     */
    public String groupId;
    /**
     * 项目code
     */
    public String groupCode;
    /**
     * 取色键：按序号分配颜色时为 "1".."N"，为空时按 groupName 取色
     */
    public String colorKey;
    public String textColorKey;
    /**
     * 项目name
     */
    public String groupName;
    /**
     * groupKey
     */
    public String groupKey;
    public GroupCount(Float count) {
        this.count = count;
    }
    public GroupCount(String groupKey, Float count) {
        this.groupKey = groupKey;
        this.count = count;
    }
}
