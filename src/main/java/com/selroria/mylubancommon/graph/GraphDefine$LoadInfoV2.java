package com.selroria.mylubancommon.graph;

import java.util.ArrayList;

/**
 * Input to graph_LoadLbgV2. singleFloorName and cfgFilePath default to empty strings, not null.
 */
public class GraphDefine$LoadInfoV2 {
    public String projFilePath;
    public String singleFloorName = "";
    public int loadMode;
    public ArrayList<Integer> graphOptions;
    public boolean hasSGDRegion;
    public ArrayList<GraphDefine$NValue> list;
    public int listType;
    public String cfgFilePath = "";
    public boolean axisVisable;
    public boolean isEmptyProj;
}
