/*
 * Shows a horizontal row of OrganItem labels from the caller's list. The last entry is drawn in
 * the selected text colour without an arrow, and every earlier entry gets a colour selector and a
 * right arrow. A tap on any label passes its OrganItem to the registered
 * OnHorizontalItemClickListener.
 */
package com.selroria.mylubancommon.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selroria.mylubancommon.R;

import java.util.List;

public class HorizontalOrganAdapter extends RecyclerView.Adapter {

    /**
     * Holds the caller's list itself, so getItemCount and binding see changes the caller makes to
     * it.
     */
    private List<ChooseContactOrganAdapter.OrganItem> items;
    private OnHorizontalItemClickListener itemClickListener;
    private Context context;

    public HorizontalOrganAdapter(List<ChooseContactOrganAdapter.OrganItem> horizontalData, Context context){
        items = horizontalData;
        this.context = context;
    }

    public void setItemClickListener(OnHorizontalItemClickListener listener){
        itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_horizontal_list, viewGroup, false);
        return new HorizontalViewHolder(view);
    }

    @Override
    @SuppressLint("ResourceType")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((HorizontalViewHolder)holder).label.setText(items.get(position).name);
        // Only the final position is styled as the current entry; with a single item, that one
        // item gets this style.
        if (position == items.size() - 1){
            ((HorizontalViewHolder)holder).label.setTextColor(ContextCompat.getColor(context, R.color.common_main_txt_select_color));
            ((HorizontalViewHolder)holder).label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            ((HorizontalViewHolder)holder).label.setTextColor(ContextCompat.getColorStateList(context, R.drawable.home_horizontal_list_item_selector));
            ((HorizontalViewHolder)holder).label.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_nor_output, 0);
        }
        ((HorizontalViewHolder)holder).label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks up the item by the position captured at bind time.
                itemClickListener.onItemClick(items.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the label view so binding does not search the layout again.
     */
    class HorizontalViewHolder extends RecyclerView.ViewHolder {

        public TextView label;

        public HorizontalViewHolder(View itemView) {
            super(itemView);

            label = itemView.findViewById(R.id.tv_branch_comp_name);
        }
    }

    public interface OnHorizontalItemClickListener {
        void onItemClick(ChooseContactOrganAdapter.OrganItem info);
    }
}
