/*
 * Component list entry with a type flag, a path list, a count, a handle list, a floor and raw
 * strings. path and handles start empty rather than null.
 */
package com.selroria.mylubancommon.events;

import java.util.ArrayList;
import java.util.List;

/**
 * 构件列表信息
 */
public class CompListInfo {
    public int type;                // 0-组件，1-分部工程
    public List<String> path = new ArrayList<>();               // 前两个有用(parentId)
    public int num;
    public List<String> handles = new ArrayList<>();
    public String floor;
    public String rawName;          //原始信息
    public String floorRaw;         //原始信息
}
