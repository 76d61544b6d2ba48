/*
 * Header for a patrol point's detail screen. It inflates its layout once and keeps references to
 * the text fields, the tag flow and the locate area. setData fills in the project name,
 * de-duplicated task tags, a location label and value, and the remark from one RsPointVO. Taps on
 * the locate area go to the optional listener.
 */
package com.selroria.bimview4phone.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.PatrolEntity;
import com.selroria.flowlayout.FlowLayout;
import com.selroria.flowlayout.TagAdapter;
import com.selroria.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import app.compinfo.PatrolRsHelper;

import app.util.ProjectHelper;

/**
 * 巡检详情顶部视图
 */
public class PatrolDetailHeaderView extends LinearLayout {
    public interface OnEventListener {
        void onLocateClick();
    }

    private TextView projectText;
    private TextView locationDescText;
    private TextView locationText;
    private TextView contentText;
    private TagFlowLayout tagFlowLayout;
    private RelativeLayout locateGraphLayout;

    /**
     * Kept so the tag adapter can inflate tag views later, when setData runs.
     */
    private Context context;
    private OnEventListener listener;
    public PatrolDetailHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PatrolDetailHeaderView(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setEventListener(OnEventListener eventListener) {
        listener = eventListener;
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater every view field stays null; getLocationDesc checks for that case.
        if (inflater == null) return;
        inflater.inflate(R.layout.header_patrol_detail, this);
        projectText = (TextView) findViewById(R.id.tv_patrol_project);
        tagFlowLayout = (TagFlowLayout) findViewById(R.id.doc_tags_flowview);
        locationDescText = (TextView) findViewById(R.id.tv_patrol_location_desc);
        locationText = (TextView) findViewById(R.id.tv_patrol_location);
        contentText = (TextView) findViewById(R.id.tv_patrol_content);
        locateGraphLayout = (RelativeLayout) findViewById(R.id.rlyt_locate_graph);
        locateGraphLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLocateClick();
                }
            }
        });
    }

    /**
     * A null record is ignored, and the header keeps whatever it showed before.
     */
    public void setData(PatrolEntity.RsPointVO data) {
        if (data == null) return;
        projectText.setText(data.ppIdName);
        setTagsFlowLytData(data.rsTasks);
        Integer isSpecialProduct = data.productId;
        // The label text is chosen by whether the product id counts as a special product; the
        // location value itself always comes from PatrolRsHelper.
        locationDescText.setText(ProjectHelper.isSpecialProduct(isSpecialProduct) ? "所在部位" : "所在位置");
        locationText.setText(PatrolRsHelper.buildLocationDesc(data));
        contentText.setText(data.remark);
    }

    /**
     * With a null or empty list the adapter is not replaced, so tags from an earlier setData stay
     * on screen.
     */
    private void setTagsFlowLytData(List<PatrolEntity.RsTaskBean>  rsMarks){
        if (rsMarks == null || rsMarks.isEmpty()) {
            return;
        }
        //重复的id不显示
        List<String> rsMarkNameList = new ArrayList<>();
        List<String> rsMarkIdList = new ArrayList<>();
        for (int i = 0; i < rsMarks.size(); i++) {
            String rsMarkId = rsMarks.get(i).rsMarkId;
            // The first task with a given id supplies the tag name. For example, tasks with ids A,
            // B, A and names x, y, z show tags x and y; null ids are collapsed the same way.
            if(!rsMarkIdList.contains(rsMarkId)){
                rsMarkNameList.add(rsMarks.get(i).rsMarkName);
                rsMarkIdList.add(rsMarkId);
            }
        }
        tagFlowLayout.setAdapter(new TagAdapter<String>(rsMarkNameList) {
            @Override
            public View getView(FlowLayout parent, int position, String name) {
                // The tag is inflated against the flow layout without being attached, so it gets
                // layout params from that parent while the flow layout stays in charge of adding
                // it.
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.tag_patroldetail_content, tagFlowLayout, false);
                tv.setText(name);
                return tv;
            }
        });
    }

    /**
     * Returns an empty string when the layout was never inflated; otherwise it returns whatever
     * setData last wrote.
     */
    public String getLocationDesc(){
        if(locationText==null){
            return "";
        }
        return locationText.getText().toString();
    }

}
