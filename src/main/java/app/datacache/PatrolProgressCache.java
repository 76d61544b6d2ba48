/*
 * Caches daily patrol task counts keyed by the day's timestamp in milliseconds, in two parallel
 * stores: one keyed by ppid and one keyed by department id. Callers merge fetched days in with
 * putPpidProgress or putDeptProgress. They then check hasFullRangeFor… before reading with
 * getRangeFor…, and adjust single days with putDayCountFor…. The class also holds a fixed mapping
 * from status labels to the codes -1, 0 and 1.
 */
package app.datacache;

import com.selroria.bimview4phone.events.GetPatrolTaskProgressEvent.RsPointDayCountVO;
import com.selroria.bimview4phone.events.GetPatrolTaskProgressEvent.RsPointDayDoneInfoVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PatrolProgressCache {


    private static volatile PatrolProgressCache instance;

    /**
     * Labels are listed in the same order as their codes in statusCodes, and each label is a key
     * in that map.
     */
    public static final String[] statusNames = new String[]{"全部状态", "正常", "异常"};

    /**
     * Each department's day map is a LinkedHashMap, so getRangeForDept returns days in the order
     * they were first stored. The per-ppid day maps are plain HashMaps and have no defined order.
     */
    private Map<String, Map<Long, RsPointDayCountVO>> deptProgressMaps;
    private Map<Integer, Map<Long, RsPointDayCountVO>> ppidProgressMaps;

    public static PatrolProgressCache getInstance() {
        if (instance == null) {
            synchronized (PatrolProgressCache.class) {
                if (instance == null) {
                    instance = new PatrolProgressCache();
                }
            }
        }
        return instance;
    }


    public Map<String, Integer> statusCodes;

    private PatrolProgressCache() {
        deptProgressMaps = new ConcurrentHashMap<>();
        ppidProgressMaps = new ConcurrentHashMap<>();
        statusCodes = new HashMap<>();
        initStatusCodes();
    }

    private void initStatusCodes() {
        statusCodes.put("全部状态", -1);
        statusCodes.put("正常", 0);
        statusCodes.put("异常", 1);
    }

    public void putPpidProgress(List<RsPointDayDoneInfoVO> infos, int ppid) {
        // Merges into any existing map, so a repeated timestamp overwrites its count. The map is
        // saved inside the loop, so an empty list with no earlier map stores nothing and
        // hasFullRangeForPpid keeps returning false.
        Map<Long, RsPointDayCountVO> map = ppidProgressMaps.get(ppid);
        if (map == null) {
            map = new HashMap<>();
        }
        for (RsPointDayDoneInfoVO data : infos) {
            map.put(data.dateMills, data.rsTaskDayCount);
            ppidProgressMaps.put(ppid, map);
        }
    }

    public void putDeptProgress(List<RsPointDayDoneInfoVO> infos, String deptId) {
        // Works the same way as putPpidProgress, including the empty-list case.
        Map<Long, RsPointDayCountVO> map = deptProgressMaps.get(deptId);
        if (map == null) {
            map = new LinkedHashMap<>();
        }
        for (RsPointDayDoneInfoVO data : infos) {
            map.put(data.dateMills, data.rsTaskDayCount);
            deptProgressMaps.put(deptId, map);
        }
    }

    // True only if every day from start to end is cached.
    public boolean hasFullRangeForPpid(int ppid, long startMills, long endMills) {
        Map<Long, RsPointDayCountVO> map = ppidProgressMaps.get(ppid);
        if (map != null) {
            // Steps by exactly 86,400,000 ms, so stored keys must fall at the same time of day as
            // startMills. For example, start 0 and end 172,800,000 checks the keys 0, 86,400,000
            // and 172,800,000. If startMills is after endMills, the check is true as long as a map
            // exists.
            for (long i = startMills; i <= endMills; i += 24 * 60 * 60 * 1000) {
                if (!map.containsKey(i)) {
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    public boolean hasFullRangeForDept(String deptId, long start, long end) {
        Map<Long, RsPointDayCountVO> map = deptProgressMaps.get(deptId);
        if (map != null) {
            for (long i = start; i <= end; i += 24 * 60 * 60 * 1000) {
                if (!map.containsKey(i)) {
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Returns null when the ppid was never stored, but an empty list when none of its days fall in
     * range. Both bounds are inclusive, and each result element is a new object wrapping the
     * cached count.
     */
    public List<RsPointDayDoneInfoVO> getRangeForPpid(int ppid, long start, long end) {
        List<RsPointDayDoneInfoVO> inRange = new ArrayList<>();
        Map<Long, RsPointDayCountVO> map = ppidProgressMaps.get(ppid);

        if (map == null) {
            return null;
        }

        for (Map.Entry<Long, RsPointDayCountVO> entry : map.entrySet()) {
            if (entry.getKey() >= start && entry.getKey() <= end) {
                inRange.add(new RsPointDayDoneInfoVO(entry.getKey(), entry.getValue()));
            }
        }
        return inRange;
    }

    public List<RsPointDayDoneInfoVO> getRangeForDept(String deptId, long start, long end) {
        List<RsPointDayDoneInfoVO> inRange = new ArrayList<>();
        Map<Long, RsPointDayCountVO> map = deptProgressMaps.get(deptId);

        if (map == null) {
            return null;
        }
        for (Map.Entry<Long, RsPointDayCountVO> entry : map.entrySet()) {
            if (entry.getKey() >= start && entry.getKey() <= end) {
                inRange.add(new RsPointDayDoneInfoVO(entry.getKey(), entry.getValue()));
            }
        }
        return inRange;
    }

    /**
     * Needs an exact key match on time, and returns null if either the ppid or that day is
     * missing.
     */
    public RsPointDayCountVO getDayCountForPpid(int ppid, long time) {
        Map<Long, RsPointDayCountVO> map = ppidProgressMaps.get(ppid);
        if (map != null) {
            return map.get(time);
        }
        return null;
    }


    public RsPointDayCountVO getDayCountForDept(String deptId, long time) {
        Map<Long, RsPointDayCountVO> map = deptProgressMaps.get(deptId);
        if (map != null) {
            return map.get(time);
        }
        return null;
    }
    /**
     * Updates only an existing ppid map. If no map exists yet, the value is dropped rather than a
     * map being created.
     */
    public void putDayCountForPpid(int ppid, Long time,RsPointDayCountVO dayCountVO) {
        Map<Long, RsPointDayCountVO> map = ppidProgressMaps.get(ppid);
        if (map != null) {
            map.put(time,dayCountVO);
        }
    }
    /**
     * Same rule as putDayCountForPpid: a department with no stored map is not created.
     */
    public void putDayCountForDept(String deptId, Long time,RsPointDayCountVO dayCountVO) {
        Map<Long, RsPointDayCountVO> map = deptProgressMaps.get(deptId);
        if (map != null) {
            map.put(time,dayCountVO);
        }
    }
    /**
     * Empties both progress stores but keeps statusCodes and the singleton itself.
     */
    public void clearAll() {
        deptProgressMaps.clear();
        ppidProgressMaps.clear();
    }
}
