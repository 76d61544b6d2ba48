/*
 * Keeps a project's picture list as a small JSON text in one config row, keyed by the project id
 * and the fixed key "index_project_pics". savePicsInfo writes the text built by buildPicsJson.
 * loadPicsInfo reads it back as a raw string. parsePicsInfo turns that string into file-info
 * objects. Writer and parser must agree on the shape: an object whose "pics" array holds entries
 * with FileUUID, Describe and UpdateTime. createDotView is separate and builds one indicator dot
 * view.
 */
package app.compinfo;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.GetProRateInfoEvent;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.ModelCfg;
import com.selroria.mylubancommon.database.ModelCfgDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util2.DensityUtils;
import app.util2.FileUtils;
import app.util2.Logger;

/**
 * 这段代码的主要功能是管理项目图片信息的存储、读取、解析、创建视图等操作
 */

public class ProjectPicsStore {

    /**
     * 作用：保存项目图片信息到数据库。fileInfoJS 就是要保存内容，实际来源 GetProRateInfoEvent.ProjectTotalFileInfo fileInfos
     */
    public static void savePicsInfo(String ppid, GetProRateInfoEvent.ProjectTotalFileInfo fileInfos) {
        // Built before the try, so a null fileInfos throws to the caller instead of being logged.
        // Database errors inside the try are only logged, and the caller gets no signal that
        // saving failed.
        String fileInfoJS = buildPicsJson(fileInfos);
        try {
            ModelCfgDao modelCfgDao = BVPhoneDBHelper.getInstance().getModelCfgDao();

            ModelCfg modelCfg = new ModelCfg();
            modelCfg.setModelFileUUID(ppid);
            // Must match the key loadPicsInfo queries, or saved pictures are never found.
            modelCfg.setKey("index_project_pics");
            modelCfg.setVal(fileInfoJS);
            modelCfgDao.insertOrReplace(modelCfg);
        } catch (Exception e) {
            Logger.error("zl", Logger.stackTraceToString(e));
        }
    }

    // 作用：从数据库读取项目图片信息
    public static String loadPicsInfo(String projID) {
        // 读取
        String fileInfo = "";
        try {
            ModelCfgDao modelCfgDao = BVPhoneDBHelper.getInstance().getModelCfgDao();

            // Filters on both project id and key. Any exception from this query, such as more than
            // one matching row making unique() fail, is caught below, and an empty string is
            // returned.
            ModelCfg modelCfg = modelCfgDao.queryBuilder()
                    .where(ModelCfgDao.Properties.ModelFileUUID.eq(projID))
                    .where(ModelCfgDao.Properties.Key.eq("index_project_pics"))
                    .unique();

            if (modelCfg != null) {
                // A missing row and a null value both come back as "", which parsePicsInfo turns
                // into an empty list.
                fileInfo = modelCfg.getVal() == null ? "" : modelCfg.getVal();
            }
        } catch (Exception e) {
            Logger.error("zl", Logger.stackTraceToString(e));
        }

        return fileInfo;
    }

    // 作用：解析图片信息JSON字符串
    public static List<GetProRateInfoEvent.BVProjFileInfo> parsePicsInfo(String fileInfoJS) {
        List<GetProRateInfoEvent.BVProjFileInfo> fileInfos = new ArrayList<>();
        if (null == fileInfoJS || fileInfoJS.isEmpty()) {
            return fileInfos;
        }

        try {
            JSONObject jo = new JSONObject(fileInfoJS);
            // A missing "pics" key throws here. The catch then returns an empty list.
            JSONArray pics = jo.getJSONArray("pics");
            for(int i = 0; i < pics.length(); i++) {
                JSONObject jsonObj = pics.getJSONObject(i);
                GetProRateInfoEvent.BVProjFileInfo fileInfo  = new GetProRateInfoEvent.BVProjFileInfo();
                // get throws JSONException when a key is absent. That stops the loop, and the
                // entries parsed before it are still returned.
                fileInfo.fileUuid = (String) jsonObj.get("FileUUID");
                fileInfo.fileName =  (String) jsonObj.get("Describe");
                fileInfo.updateTime =  (String) jsonObj.get("UpdateTime");

                fileInfos.add(fileInfo);
            }
        } catch (JSONException e) {
            Logger.error("zl", Logger.stackTraceToString(e));
        }

        return fileInfos;
    }

    // 作用：将 GetProRateInfoEvent.ProjectTotalFileInfo 转换成上述JSON字符串
    public static String buildPicsJson(GetProRateInfoEvent.ProjectTotalFileInfo fileInfos) {
        // Hand-built JSON. Only the progress file name goes through escapeForJson; UUIDs and times
        // are inserted as they are. With all three parts null the result is {"pics":[]}.
        String fileInfoJS = "{ \"pics\":[";

        // Entries always come in this order: big picture, then thumbnail, then progress. Each has
        // a fixed Describe label except the progress one.
        if (fileInfos.projPic_big != null) {
            String projPic_big = "{\"FileUUID\":\"" + fileInfos.projPic_big.fileUuid + "\",\"Describe\":" + "\"实体模型\"" + ",\"UpdateTime\":\"" + fileInfos.projPic_big.updateTime +"\"}";
            fileInfoJS =fileInfoJS + projPic_big;
        }

        if (fileInfos.state_thumb != null) {
            String state_thumb = "{\"FileUUID\":\"" + fileInfos.state_thumb.fileUuid + "\",\"Describe\":" + "\"沙盘模型\"" + ",\"UpdateTime\":\"" + fileInfos.state_thumb.updateTime +"\"}";
            // 仅在前面已有元素时加逗号
            fileInfoJS =fileInfoJS + (fileInfos.projPic_big != null ? "," : "") + state_thumb;
        }

        if (fileInfos.state_progress != null) {
            String name = FileUtils.escapeForJson(fileInfos.state_progress.fileName);
            // UpdateTime is always written as an empty string for the progress entry. Its Describe
            // comes from the file name.
            String state_progress = "{\"FileUUID\":\"" + fileInfos.state_progress.fileUuid + "\",\"Describe\":" + "\"" + name + "\",\"UpdateTime\":" + "\"\"" + "}";
            fileInfoJS =fileInfoJS + (fileInfos.projPic_big != null || fileInfos.state_thumb != null ? "," : "") + state_progress;
        }

        fileInfoJS = fileInfoJS + "]}";
        return fileInfoJS;
    }

    /**
     * 作用：创建导航点样式
     */
    public static View createDotView(Context context) {
        // The dot is a fixed 10dp square with 5dp gaps left and right. The params are LinearLayout
        // ones, so the parent must be a LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 10.0F), DensityUtils.dpToPx(context, 10.0F));
        params.setMargins(DensityUtils.dpToPx(context, 5.0F), 0, DensityUtils.dpToPx(context, 5.0F), 0);
        View v = new View(context);
        v.setLayoutParams(params);
        // The caller switches the background to mark the selected dot; this sets the default look.
        v.setBackgroundResource(R.drawable.dot_normal);
        v.setPadding(DensityUtils.dpToPx(context, 20.0F),0,DensityUtils.dpToPx(context, 20.0F),0);

        return v;

    }

}
