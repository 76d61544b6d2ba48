package com.selroria.mylubancommon.graph;

import java.util.ArrayList;

/**
 * A list of floor names plus a success flag; check success before reading floorList.
 */
public class GraphDefine$GetFloorResult {
    public boolean success;
    public ArrayList<String> floorList;
}
