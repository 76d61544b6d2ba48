/*
 * Holds data for a drawing update check: Arg and Param name a ppid and deptId, Param adds document
 * ids, and the returned status object carries DwgInfo entries both as a list and as a String-keyed
 * map.
 */
package com.selroria.drawings.jobparam;

import com.selroria.lubanmobile.job.RestMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckDwgUpdateEvent extends RestMethod.ResponseStatus {
    public List<GetDwgFileListEvent.DwgInfo> result = new ArrayList<>();
    /**
     * 缓存的，接口返回的json数据
     */
    public Map<String, GetDwgFileListEvent.DwgInfo> cacheServer = new HashMap<>();

    public static class Param {
        public String deptId;
        public Integer ppid;
        public List<String> docIdList;
    }

    public static class Arg {
        public Integer ppid;
        public String deptId;
    }
}
