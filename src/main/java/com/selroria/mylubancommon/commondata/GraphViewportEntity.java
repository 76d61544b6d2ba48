/*
 * Intent keys and payload types for opening a graph viewport screen. GraphNodeParam and
 * GraphViewportParam are Serializable, so they can be put into intent extras. The camera and
 * component-handle classes are plain holders that are not Serializable.
 */
package com.selroria.mylubancommon.commondata;

import com.selroria.mylubancommon.graph.GraphDefine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GraphViewportEntity {
    /**
     * Keys are prefixed with the class name so they stay distinct from other extras in the same
     * intent.
     */
    public static String KEY_INTENT_TITLE = "GraphViewportEntity.title";
    public static String KEY_INTENT_GRAPH_VIEWPORT_PARAM = "GraphViewportEntity.graphViewportParam";
    public static String KEY_INTENT_GRAPH_NODE_PARAM = "GraphViewportEntity.graphNodeParam";
    public static String KEY_INTENT_INDEX = "GraphViewportEntity.index";

    public static class GraphNodeParam implements Serializable{
        public String nodeId;
        public String nodeName;
        public String uuid;
        public int ppid;
    }

    public static class GraphViewportParam implements Serializable{
        public String viewportId;
        public String viewportName;
        public String viewportFilePath;
        public GraphDefine.ViewPortAttr attr;
        /**
         * Starts as an empty list, so readers can iterate it without a null check unless it is
         * replaced.
         */
        public ArrayList<GraphDefine.NValue> values = new ArrayList<>();
        public int ppid;
    }


    public static class ViewportCameraInfo{
        public HoopsCameraInfo HoopsCaremaInfo;
    }

    /**
     * All camera coordinates and field sizes are kept as strings, so they must be parsed before
     * any arithmetic.
     */
    public static class HoopsCameraInfo{
        public String HoopsModel;
        public String TargetX;
        public String TargetY;
        public String TargetZ;
        public String PosX;
        public String PosY;
        public String PosZ;
        public String UVctX;
        public String UVctY;
        public String UVctZ;
        public String FieldHeight;
        public String FieldWidth;
    }

    public static class ViewportCompHandle{
        /**
         * nCount is stored separately, and nothing here keeps it equal to compArray.size().
         */
        public int nCount;
        public List<ViewportFloorHandle> compArray = new ArrayList<>();
    }

    public static class ViewportFloorHandle{
        public List<String> handles = new ArrayList<>();
        public String floor;
    }
}
