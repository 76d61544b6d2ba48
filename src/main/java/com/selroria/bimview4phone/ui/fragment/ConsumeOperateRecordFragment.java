/*
 * Shows the edit history of one consumption group in a pull-to-refresh list. The fragment starts
 * with the records passed to newInstance, and a pull-down or a retry tap fetches fresh ones
 * through a job keyed by csId. The job's result arrives on the main thread as a
 * GetConsumptionOperationEvent, which replaces the list or shows an empty or error hint. The inner
 * adapter draws each record as a timeline row with an avatar, an operator name, an action phrase,
 * and a date and time fixed to GMT+8.
 */
package com.selroria.bimview4phone.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.GetConsumptionOperationEvent;
import com.selroria.bimview4phone.jobs.GetConsumptionOperationJob;
import com.selroria.mobileui.widget.CircleImageView;
import com.selroria.mylubancommon.ui.fragment.BVLazyLoadingFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import adapter.AdapterViewHolder;
import adapter.MultiTypeAdapter;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.image.loader.AppImageCache;

/**
 * @description: 消耗量编辑记录Fragment
 */
public class ConsumeOperateRecordFragment extends BVLazyLoadingFragment {

    private PullToRefreshListView refreshListView;
    private String csId;
    private OperateRecordAdapter adapter;
    /**
     * Backing list of the rows. It is the same list object handed to the adapter in setupListView,
     * so onEventMainThread refills it in place rather than swapping it.
     */
    private List<GetConsumptionOperationEvent.ConsumptionOperationInfo> operateRecords;

    /**
     * The two bundle keys must match the ones read back in onCreate. Without arguments, csId stays
     * null and the list starts empty.
     */
    public static ConsumeOperateRecordFragment newInstance(String csId, List<GetConsumptionOperationEvent.ConsumptionOperationInfo> operateRecords) {
        ConsumeOperateRecordFragment fragment = new ConsumeOperateRecordFragment();

        Bundle bundle = new Bundle();
        bundle.putString("ConsumeOperateRecordFragment.csId", csId);
        // The cast needs a List implementation that is Serializable, such as ArrayList, or it
        // throws ClassCastException here.
        bundle.putSerializable("ConsumeOperateRecordFragment.operateRecordList", (Serializable) operateRecords);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            this.csId = bundle.getString("ConsumeOperateRecordFragment.csId");
            // If no arguments were set, both fields stay null. setupListView later replaces a null
            // list with an empty one.
            this.operateRecords = (List<GetConsumptionOperationEvent.ConsumptionOperationInfo>) bundle.getSerializable("ConsumeOperateRecordFragment.operateRecordList");
        }
    }

    @Override
    public View CreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_consumedetail_consumeoperaterecord, container, false);
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.plv_consumeoperaterecord);

        // Must run after refreshListView is looked up, because setupListView attaches the adapter
        // and listener to it.
        setupListView();

        return rootView;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    /**
     * No fetch happens on first display. Within this class, records reload only on a pull-down, a
     * retry tap, or an outside call to loadRecords.
     */
    @Override
    public void initData() {

    }

    private void setupListView() {
        // Keeps the adapter and the later clear/addAll in onEventMainThread away from a null list.
        if (operateRecords == null) {
            operateRecords = new ArrayList<>();
        }

        adapter = new OperateRecordAdapter(getContext(), R.layout.listitem_consumeoperaterecord, operateRecords);
        refreshListView.setAdapter(adapter);
        // Only the pull-down gesture is enabled, which is why onPullUpToRefresh is left empty.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                loadRecords();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {

            }
        });
    }

    /**
     * Does nothing before CreateRootView has built the adapter, so records passed that early are
     * dropped.
     */
    public void updateRecords(List<GetConsumptionOperationEvent.ConsumptionOperationInfo> operateRecords) {
        if (adapter != null) {
            adapter.replaceData(operateRecords);
        }
    }

    /**
     * Uses the csId from the arguments. The result comes back through onEventMainThread.
     */
    public void loadRecords() {
        GetConsumptionOperationJob job = new GetConsumptionOperationJob(csId);
        startJob(job);
    }

    /**
     * Always ends the refresh spinner first, whatever the outcome. Failures that another handler
     * already dealt with (isExceptionHandled) are ignored.
     */
    public void onEventMainThread(GetConsumptionOperationEvent event) {
        refreshListView.onRefreshComplete();

        if (event.isSucc) {
            refreshListView.clearErrorMsg();

            if (event.consumpOperationInfoList != null && event.consumpOperationInfoList.size() > 0) {
                // Replaces the old rows only when the result has at least one record. An empty
                // result keeps the old rows and shows the empty hint over the list.
                operateRecords.clear();
                operateRecords.addAll(event.consumpOperationInfoList);
                adapter.replaceData(operateRecords);
            } else {
                refreshListView.setErrorMsg(R.drawable.hint_content_empty, "没有查询到消耗量数据", new PullToRefreshBase.OnRetryListener() {
                    @Override
                    public void onNetRetry() {
                        loadRecords();
                    }
                });
            }
        } else if (!event.isExceptionHandled) {
            // For code 1001 the server's message is preferred, with a fixed fallback when it is
            // null or empty. Other codes use the event's getErrMsg().
            String errMsg;
            if (event.errCode == 1001) {
                // 无查看消耗量权限
                errMsg = (event.errMsg == null || event.errMsg.isEmpty()) ?
                        "无\"查看消耗量\"功能使用权限，请联系企业管理员" : event.errMsg;
            } else {
                errMsg = event.getErrMsg();
            }

            // With no rows shown, the error fills the list area with a retry action. With rows
            // present, they stay and the error is only toasted.
            if (adapter.getData().isEmpty()) {
                refreshListView.setErrorMsg(R.drawable.hint_net_error, errMsg, new PullToRefreshBase.OnRetryListener() {
                    @Override
                    public void onNetRetry() {
                        loadRecords();
                    }
                });
            } else {
                Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * @description：操作记录Adapter
     */
    class OperateRecordAdapter extends MultiTypeAdapter<GetConsumptionOperationEvent.ConsumptionOperationInfo> {

        private DisplayImageOptions imageOptions;

        /**
         * One drawable serves as both the loading and the failure placeholder. It is also set as
         * the file-not-found image on the shared AppImageCache instance, so the setting reaches
         * past this adapter.
         */
        public OperateRecordAdapter(Context context, int layoutResId, List<GetConsumptionOperationEvent.ConsumptionOperationInfo> data) {
            super(context, layoutResId, data);

            int placeholder = R.drawable.dyna_ph;
            imageOptions = AppImageCache.buildOptionsWithCache(placeholder, placeholder);
            AppImageCache.getInstance().setFileNotExistResId(placeholder);
        }

        @Override
        protected void convert(AdapterViewHolder holder, GetConsumptionOperationEvent.ConsumptionOperationInfo item) {

            CircleImageView iv_icon = (CircleImageView) holder.getView(R.id.civ_operationTypeIcon);
            // The avatar image is looked up by the record's uuid.
            AppImageCache.getInstance().displayImage2(item.uuid, iv_icon, imageOptions);

            // Shows realname, or username when realname is null or empty. operationType 0 gives
            // the "entered" phrase and any other value gives "edited". The top connector line is
            // hidden on the first row and the bottom one on the last, so a single row hides both.
            holder.setText(R.id.tv_operater, item.realname == null || item.realname.isEmpty() ? item.username : item.realname)
                    .setText(R.id.tv_describe, item.operationType == 0 ? "录入了本组消耗量" : "编辑了本组消耗量")
                    .setText(R.id.tv_date, formatDate(item.createTimeMills))
                    .setText(R.id.tv_time, formatTime(item.createTimeMills))
                    .setVisible(R.id.topVerticalLine, holder.getPosition() != 0)
                    .setVisible(R.id.bottomVerticalLine, holder.getPosition() != getData().size() - 1);
        }

        /**
         * 把时间戳转化为时间
         */
        public String formatDate(long timeStamp) {
            /**
             *  方法: 通过SimpleDateFormat 这个类来处理时间问题
             */
            // 1、创建时间对象
            Date dat = new Date(timeStamp);
            // 2、确定转化格式
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
            // 3、格式化时间
            format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            // Always formats in GMT+8, whatever the device time zone. For example, a timeStamp of
            // 0 gives "1970.01.01".
            return format.format(dat.getTime());
        }

        public String formatTime(long timeStamp) {
            /**
             *  方法: 通过SimpleDateFormat 这个类来处理时间问题
             */
            // 1、创建时间对象
            Date dat = new Date(timeStamp);
            // 2、确定转化格式
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
            // 3、格式化时间
            format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            // A new formatter is built on each call. In GMT+8, a timeStamp of 0 gives "08:00:00".
            return format.format(dat.getTime());
        }
    }
}
