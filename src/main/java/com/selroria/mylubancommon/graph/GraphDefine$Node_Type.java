package com.selroria.mylubancommon.graph;

/**
 *	设置标注时选择的过滤节点
 */
public class GraphDefine$Node_Type {
    /**
     * Codes run 0–15 without gaps, and 0 means unknown. A new type should take 16 so that existing
     * codes keep their meaning.
     */
    public static final int NT_UNKNOW = 0;					//	未知
    public static final int NT_FLOOR = 1;					//	楼层
    public static final int NT_BIG_CATALOG = 2;				//	大目录
    public static final int NT_SMALL_CATALOG = 3;			//	小目录
    public static final int NT_COMPONENT = 4;				//	构件名称
    public static final int NT_COMPONENT_2 = 5;				//	构件名称2
    public static final int NT_COMPONENT_GUID = 6;			//	构件GUID
    public static final int NT_SGD_TYPE = 7;				//	图例分类
    public static final int NT_SGD_NAME = 8;				//	图例名称
    public static final int NT_MAJOR = 9;					//	专业
    public static final int NT_SYSTEM_NUMBER = 10;			//	系统类型
    public static final int NT_SEARCH = 11;					//	构件搜索
    public static final int NT_SYSNAME_1 = 12;				//	系统名称1
    public static final int NT_SYSNAME_2 = 13;				//	系统名称2
    public static final int NT_BUWEI = 14;					//	不同部位
    public static final int NT_FLOOR_COMPONENT = 15;		//	楼层和构件名称
}
