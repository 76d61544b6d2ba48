/*
 * Shows a cancelable dialog listing security ranks and reports the index of the tapped row. Each
 * row is an icon and a name taken from two parallel constant arrays. The nested Builder creates
 * and fills the dialog in its constructor, setmOnClickItemListener attaches the caller's callback,
 * and create() applies the cancel settings and returns the dialog. SecurityRankListAdapter binds
 * each SecurityRankItem to a row. Taps flow from the adapter's click listener through the Builder
 * to OnItemListener.
 */
package com.selroria.libsecurity.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.selroria.libsecurity.R;
import com.selroria.libsecurity.constants.SecurityConstants;

import java.util.ArrayList;
import java.util.List;

public class SecurityRankSelectDialog extends Dialog {

    public SecurityRankSelectDialog(Context context) {
        super(context);
    }

    public SecurityRankSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SecurityRankSelectDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private OnItemListener mOnClickItemListener;
        private SecurityRankSelectDialog mDialog;
        private RecyclerView mSecurityrankRv;
        private SecurityRankListAdapter mListAdapter;

        public Builder(Context context) {
            mDialog = new SecurityRankSelectDialog(context);
            // The view is inflated without a parent, so its layout params come from addContentView
            // below, which gives it full width and content height.
            View view = LayoutInflater.from(context).inflate(R.layout.securityrank_dialog, null, false);

            mSecurityrankRv = view.findViewById(R.id.rv_securityrank);

            mDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            mSecurityrankRv.setLayoutManager(new LinearLayoutManager(context));
            List<SecurityRankItem> data = new ArrayList<>();
            // The loop is bounded by the icon array, so the name array must be at least as long or
            // indexing it throws; row i pairs icon i with name i.
            for (int i = 0; i < SecurityConstants.ADD_SECURITYINSPECT_SECURITYRANK_TYPES_RES_ID.length; i++) {
                SecurityRankItem item = new SecurityRankItem();

                item.drawablesResId = SecurityConstants.ADD_SECURITYINSPECT_SECURITYRANK_TYPES_RES_ID[i];
                item.name = SecurityConstants.ADD_SECURITYINSPECT_SECURITYRANK_TYPES_NAME[i];

                data.add(item);
            }
            mListAdapter = new SecurityRankListAdapter(R.layout.rvitem_securityrank_list, data);

            // The dialog is dismissed before the callback runs. The position passed on is also the
            // index into the constant arrays, because rows were added in array order. The listener
            // field is read at tap time, so a listener set after construction still applies.
            mListAdapter.setOnItemClickListener(new listener.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    mDialog.dismiss();
                    if (null != mOnClickItemListener) {
                        mOnClickItemListener.onItemClick(position);

                    }
                }
            });
            mSecurityrankRv.setAdapter(mListAdapter);
        }

        public Builder setmOnClickItemListener(OnItemListener mOnClickItemListener) {
            this.mOnClickItemListener = mOnClickItemListener;
            return this;
        }

        /**
         * Returns the same dialog instance built in the constructor on every call; it closes on
         * back press or on a touch outside its window.
         */
        public SecurityRankSelectDialog create() {
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
            return mDialog;
        }
    }

    public static class SecurityRankListAdapter extends BaseQuickAdapter<SecurityRankItem, BaseViewHolder> {

        public SecurityRankListAdapter(int layoutResId, List<SecurityRankItem> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SecurityRankItem item) {
            helper.setText(R.id.tv_rank_name, item.name);
            helper.setImageResource(R.id.iv_rank_icon, item.drawablesResId);
        }
    }

    public interface OnItemListener {
        void onItemClick(int position);
    }

    public static class SecurityRankItem {
        public String name;
        public int drawablesResId;
    }
}
