package com.selroria.mylubancommon.graph;

/**
 * Value 4 is unused; codes jump from 3 to 5. Keep existing numbers when adding a type; the next
 * free value after 9 is 10.
 */
public class GraphDefine$TREE_TYPE {
    /**
     * 构件显示 -- 楼层
     */
    public final static int TGR_COMPONENTSHOW_FLOOR_TREE = 0;
    /**
     * 建施状态过滤 -- 大目录
     */
    public final static int TG_BUILDSECTION_BUILD_TREE = 1;
    /**
     * 结构 -- 楼层
     */
    public final static int A_COMPONENTSHOW_FLOOR_TREE = 2;
    /**
     * 系统显示 -- 系统
     */
    public final static int A_SYSTEMSHOW_SYSTEM_TREE = 3;
    /**
     * 图例分类
     */
    public final static int SGD_REGION_TJ_TREE = 5;
    /**
     * 图例分类树(结构录入)
     */
    public final static int SGD_REGION_A_TREE = 6;
    /**
     * 域名树
     */
    public final static int NODE_MODEL_TREE = 7;
    /**
     * TEKLA
     */
    public final static int TEKLA_TREE = 8;
    /**
     * 部位
     */
    public final static int BUWEI_TREE = 9;

}
