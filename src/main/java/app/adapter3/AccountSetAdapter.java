/*
 * Binds each account settings menu item to a row, showing its icon, its title and a badge dot when
 * showBadge is set, and clearing the extra text field.
 */
package app.adapter3;

import android.content.Context;
import android.graphics.Color;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.ui.fragment.AccountSetFragment;

import java.util.List;

import adapter.AdapterViewHolder;
import adapter.MultiTypeAdapter;

public class AccountSetAdapter extends MultiTypeAdapter<AccountSetFragment.MineMenuBadgeItem> {

    public AccountSetAdapter(Context context, int layoutResId, List<AccountSetFragment.MineMenuBadgeItem> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(AdapterViewHolder helper, final AccountSetFragment.MineMenuBadgeItem item) {
        helper.setImageResource(R.id.iv_account_set, item.iconRes);
        helper.setVisible(R.id.v_unhandle_shape, item.showBadge);
        helper.setText(R.id.tv_account_name, item.title);
        // Rows are recycled, so the extra field's color and text are reset on every bind so that
        // nothing from another item shows through.
        helper.setBackgroundColor(R.id.tv_extra, Color.TRANSPARENT);
        helper.setText(R.id.tv_extra, "");
    }
}
