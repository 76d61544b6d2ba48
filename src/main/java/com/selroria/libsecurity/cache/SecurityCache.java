/*
 * Keeps three in-memory template maps in a single enum constant, so all code in the process shares
 * the same maps until free() empties them.
 */
package com.selroria.libsecurity.cache;

import com.selroria.libsecurity.jobparam.SecurityGradeEntity;

import java.util.HashMap;
import java.util.Map;

public enum SecurityCache {

    INSTANCE;

    /** 质量验收单最新版本缓存 */
    public Map<Integer, SecurityGradeEntity.GradeSheetTempEntity> newestGradeSheetTempMap = new HashMap<>();

    /** 质量验收单模版缓存 */
    public Map<Integer, Map<String, SecurityGradeEntity.GradeSheetTempEntity>> gradeSheetTempMap = new HashMap<>();

    /** 质量验收单分项模板缓存 */
    public Map<Integer, Map<String, SecurityGradeEntity.SubentrySheetTempEntity>> subentrySheetTempMap = new HashMap<>();

    /**
     * Clears each map in place instead of replacing it, so references already taken to these
     * fields see the empty maps afterwards.
     */
    public void free() {
        newestGradeSheetTempMap.clear();
        gradeSheetTempMap.clear();
        subentrySheetTempMap.clear();
    }
}
