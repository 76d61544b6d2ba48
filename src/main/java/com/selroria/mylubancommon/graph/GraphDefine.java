/*
 * Gathers the data holders and integer constant sets used with the graph engine into one outer
 * class that has no members of its own. Every nested type is static, so each is created without a
 * GraphDefine instance. The data classes are plain public fields with no logic, and the constant
 * classes hold only public static final ints. Nothing here checks that an int field holds one of
 * the listed constants, so callers must keep the two in step themselves.
 */
package com.selroria.mylubancommon.graph;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 图形引擎（native graph_*）用到的数据类型与常量，各类型作为嵌套类放在一处。
 */
public class GraphDefine {

    /**
     * Extends NValue, so each alias node also carries type and rawVal and is Serializable through
     * its parent. child nests further AliasNode objects into a tree; GraphInitArg.pAliasNodes
     * holds a list of such nodes.
     */
    public static class AliasNode extends NValue {
        public String aliasName;
        public ArrayList<AliasNode> child;
    }

    /**
     * 漫游路径关键帧标记构件属性
     */
    public static class CameraMakerAttr {
        /**
         * Unlike CompInfo and ViewPortAttr, this class is not Serializable, so it cannot be put
         * into a Bundle or Intent as a Serializable extra without changing it.
         */
        public String unique;
        public String text;
        public boolean isHighlight;
        public double xAxis;
        public double yAxis;
        public String floor;
        public int floorLevelHeight;
        public String lev1CameraPicPath;
        public String lev2CameraPicPath;
    }

    /**
     * Serializable, so a CompInfo can travel in an Intent or Bundle extra; any field added here
     * must itself be Serializable, or writing the object throws NotSerializableException.
     */
    public static class CompInfo implements Serializable {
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

    /**
     * The ten values run without gaps from 0 to 9, so one can index an array of length ten; a new
     * view type would take 10.
     */
    public static class ESAViewType {
        public static final int eOverlookViewType = 0;		//  俯视图
        public static final int eBottomViewType = 1; 		//  仰视图
        public static final int eLeftViewType = 2;			//	左视图
        public static final int eRightViewType = 3;			//	右视图
        public static final int eFrontViewType = 4;			//	前视图
        public static final int eBackViewType = 5;			//	后视图
        public static final int eNorthEastViewType = 6;		//	东北轴侧视图
        public static final int eNorthWestViewType = 7;		//	西北轴侧视图
        public static final int eSouthEastViewType = 8;		//	东南轴侧视图
        public static final int eSouthWestViewType = 9;		//	西南轴侧视图
    }

    public static class EnterSGDRegionShowModeResult {
        public boolean success;
        public String sgdRegionType;
        public String sgdRegionName;
    }

    /**
     *	构件树状态
     */
    public static class GRAPH_EVENT_TYPE {
        /**
         * EVENT_NONE is 0, the value an int field holds before it is set, so an unset event field
         * reads as no event.
         */
        public static final int EVENT_NONE = 0;
        public static final int EVENT_INIT_GRAPH_DATA_COMPLET = 1;
        public static final int EVENT_MAKE_TREE_COMPLET = 2;
    }

    public static class GRAPH_OPER_TYPE {
        public static final int eSelAreaOperType = 0;
        public static final int eSelSingleType = 1;
        public static final int eOrbitOperType = 2;		//  旋转用户操作
        public static final int eZoomAreaOperType = 3;	//  缩放用户操作
        public static final int eFlyOperType = 4;		//  录像支持
        public static final int eCuttingSectionOperType = 5;    //  剖切
    }

    public static class GRAPH_OPTIONS {
        public static final int GO_NONE = 0;
        public static final int GO_ENABLE_GEO_GRAPH_SEL = 1;
    }

    /**
     *	树类型
     */
    public static class GRAPH_SHOW_TYPE {
        /** 构件显示组件树*/
        public static final int GST_COMPONENT = 0;
        /** 建施状态过滤树*/
        public static final int GST_BUILDSECTION = 1;
        /** 系统显示系统树*/
        public static final int GST_SYSTEMSHOW = 2;
        /** 构件搜索模式*/
        public static final int GST_SEARCH = 3;
    }

    public static class GetFloorResult {
        public boolean success;
        public ArrayList<String> floorList;
    }

    /**
     * 图形的错误码
     */

    public static class GraphErrorCode {
        //	加载成功
        public static final int GEC_OK = 0;
        //	非图形文件
        public static final int GEC_NOT_LBG_FILE = 1;
        //	版本过高
        public static final int GEC_FILE_VER_TOO_HIGH = 2;
    }

    public static class GraphInitArg {
        //  字体库
        public String fontDir;
        //  默认背景图片
        public String bgPicture;
        //  默认天空
        public SkyBoxInfo pSkyBoxPictures;
        //  材料库文件夹路径
        public String materialsDir;
        //  是否显示坐标
        public boolean showAxis;
        //  域名解析表树
        public ArrayList<AliasNode> pAliasNodes;
    }

    /**
     * Values start at 1, so an unset int field (0) matches none of the product types.
     */
    public static class GraphProductType {
        public static final int TU_JIAN = 1;
        public static final int AN_ZHUANG = 2;
        public static final int GANG_JING = 3;
        public static final int REVIT = 4;
        public static final int TEKLA = 5;
    }

    public static class GraphSelectedChangedArg {
        public boolean sel;
        public long graphKey;
    }

    public static class LIST_TYPE {
        public static final int LT_MARK = 0;
        public static final int LT_WHITE_LIST = 1;
        public static final int LT_SELECTED = 2;
        public static final int LT_AXIS_ROOM = 3;
    }

    /**
     * LM_SINGLE_FLOOR is 0, the default of an unset int field. The int values here overlap
     * LoadType's (0 and 1) with different meanings, so a value from one set must not be read
     * against the other.
     */
    public static class LOAD_MODE {
        public static final int LM_SINGLE_FLOOR = 0;
        public static final int LM_SGD_REGION = 1;
        public static final int LM_NODE_MODE = 2;
        public static final int LM_BUWEI_CFG = 3;
    }

    /**
     * Only singleFloorName and cfgFilePath start as empty strings; projFilePath, graphOptions and
     * list start null, so a freshly built LoadInfoV2 needs those set or null-checked before use.
     */
    public static class LoadInfoV2 {
        public String projFilePath;
        public String singleFloorName = "";
        public int loadMode;
        public ArrayList<Integer> graphOptions;
        public boolean hasSGDRegion;
        /**
         * Typed as NValue, so the list can also hold AliasNode objects, because AliasNode extends
         * NValue.
         */
        public ArrayList<NValue> list;
        public int listType;
        public String cfgFilePath = "";
        public boolean axisVisable;
        public boolean isEmptyProj;
    }

    /**
     * hasSGDRegion and isEmptyProj carry the same names as fields of LoadInfoV2; nothing in this
     * file copies them across.
     */
    public static class LoadResult {
        public boolean loadSuccess;
        public boolean hasSGDRegion;
        public boolean isEmptyProj;
    }

    /**
     * Here 0 means all floors and 1 a single floor, while LOAD_MODE uses 0 for a single floor, so
     * the two sets cannot be swapped.
     */
    public static class LoadType {
        public static final int LOAD_ALL_FLOOR = 0;
        public static final int LOAD_SINGLE_FLOOR = 1;
    }

    /**
     * Base of AliasNode; because it implements Serializable, every subclass is serializable too.
     */
    public static class NValue implements Serializable {
        public int type;
        public String rawVal;
    }

    /**
     *	设置标注时选择的过滤节点
     */
    public static class Node_Type {
        /**
         * Sixteen contiguous values from 0 to 15, with NT_UNKNOW at 0, so an unset int field reads
         * as unknown.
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

    public static class SkyBoxInfo {
        public String strOptXFileName;
        public String strNegXFileName;
        public String strOptYFileName;
        public String strNegYFileName;
        public String strOptZFileName;
        public String strNegZFileName;
    }

    /**
     * The values skip 4 (0 to 3, then 5 to 9), so code that indexes by these values must size for
     * 10 entries and allow for the unused slot.
     */
    public static class TREE_TYPE {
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

    public static class TreeItem {
        public String strText;
        public long key;
        public boolean visalbe;
        public boolean isLeaf;
    }

    public static class TreeItemRes {
        public int eType;
        public ArrayList<TreeItem> items;
    }

    /**
     * Position, target and up vector are stored as separate x, y and z doubles rather than arrays.
     * Every field is a primitive, so default Java serialization writes the whole view state with
     * no extra code.
     */
    public static class ViewPortAttr implements Serializable {
        public double positionX;
        public double positionY;
        public double positionZ;

        public double targetX;
        public double targetY;
        public double targetZ;

        public double upVectorX;
        public double upVectorY;
        public double upVectorZ;

        public int projectionType;

        public double dFieldWidth;
        public double dFieldHeight;
    }
}
