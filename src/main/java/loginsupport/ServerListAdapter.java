/*
 * List adapter for past server addresses. It reuses the stock one-line row and replaces its text
 * with the name AppConfig derives from each address.
 */
package loginsupport;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import app.util.AppConfig;

/**
 * 登录页服务器地址的历史列表：每行显示一个用过的地址（云服务地址显示为其名称）。
 */
public class ServerListAdapter extends ArrayAdapter<String> {

    public ServerListAdapter(Context context, List<String> servers) {
        super(context, android.R.layout.simple_list_item_1, servers);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent builds or recycles a simple_list_item_1 TextView, which makes the cast hold;
        // only its text is replaced.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(AppConfig.urlToServerName(getItem(position)));
        return view;
    }
}
