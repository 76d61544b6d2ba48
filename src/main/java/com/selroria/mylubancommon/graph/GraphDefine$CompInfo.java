package com.selroria.mylubancommon.graph;

import java.io.Serializable;

/**
 * Serializable so it can go into an Intent or Bundle; any added field must be serializable too.
 */
public class GraphDefine$CompInfo implements Serializable {
    //  唯一标识
    public String path;
    //  构件名称
    public String compName;
    //  GUID
    public String guid;
    //  是否有GUID
    public boolean isPartGUIDValid;
    //  系统编号
    public String sysNumber;
    //  所属大目录
    public String bigCatalog;
    //  所属大目录名
    public String bigCatalogAlias;
    // 所属子目录
    public String smallCatalog;
    //	所属专业
    public String major;
    //	所在楼层
    public String floor;
    public String floorAlias;
    //    是否图纸构件模式
    public boolean isGraphPartMode;
}
