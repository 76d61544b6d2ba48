/*
 * Static helpers for patrol data. One picks the tasks to offer for adding, by status and by mark
 * id. The other builds a point's location text from its floor.
 */
package app.compinfo;

import com.selroria.bimview4phone.events.PatrolEntity;

import java.util.ArrayList;
import java.util.List;

import app.util.ProjectHelper;

public class PatrolRsHelper {

    /**
     * Keeps input order, so for a repeated mark id the earliest task with status 1 wins. A null or
     * empty input gives a new empty list, never null.
     */
    public static List<PatrolEntity.RsTaskBean> filterAddableRsMarks(List<PatrolEntity.RsTaskBean> rsTasks) {
        List<PatrolEntity.RsTaskBean> canAddRsMarks = new ArrayList<>();
        if (rsTasks == null || rsTasks.isEmpty()) {
            return canAddRsMarks;
        }

        // Ids already taken. A later status-1 task with one of these ids is skipped, even when its
        // other fields differ.
        List<String> rsMarkIdList = new ArrayList<>();
        for (int i = 0; i < rsTasks.size(); i++) {
            PatrolEntity.RsTaskBean rsMarkVo = rsTasks.get(i);
            // 状态为1，且同一个RsMark只取第一条
            if (rsMarkVo.rsMarkStatus == 1
                    && !rsMarkIdList.contains(rsMarkVo.rsMarkId)) {
                canAddRsMarks.add(rsMarkVo);
                rsMarkIdList.add(rsMarkVo.rsMarkId);
            }
        }
        return canAddRsMarks;
    }

    /**
     * 构建位置信息描述
     */
    public static String buildLocationDesc(PatrolEntity.RsPointVO rsPointVO) {
        if (rsPointVO == null) {
            return "";
        }
        String locationDesc;

        // 楼层后追加"层"的专业类型
        List<Integer> specialProjTypeList = new ArrayList<>();
        // Project types 1, 2, 3, 8 and 9 get the floor suffix.
        specialProjTypeList.add(Integer.valueOf(1));
        specialProjTypeList.add(Integer.valueOf(2));
        specialProjTypeList.add(Integer.valueOf(3));
        specialProjTypeList.add(Integer.valueOf(8));
        specialProjTypeList.add(Integer.valueOf(9));

        // For example, floor "3" with projType 2 on a product that ProjectHelper does not flag as
        // special gives "3层". A flagged product, or any other type, gives the bare "3".
        if (!ProjectHelper.isSpecialProduct(rsPointVO.productId) && specialProjTypeList.contains(rsPointVO.projType)) {
            locationDesc = rsPointVO.floor + "层";
        } else {
            locationDesc = rsPointVO.floor;
        }

        return locationDesc;
    }
}
