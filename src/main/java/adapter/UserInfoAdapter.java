/*
 * Shows key/value rows of user info and writes each edit straight back into the bound bean, so
 * getUserInfoList returns the edited values for saving. Each Holder listens to its own EditText
 * and keeps a reference to the bean it shows. onBindViewHolder clears that reference around
 * setText so binding does not write into the wrong bean. setEditable enables or disables every
 * value field by rebinding all rows.
 */
package adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selroria.mine.R;
import com.selroria.mylubancommon.events.UserInfoEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息资料项：左为项名，右为值；编辑状态下值可改，改动直接写回列表项，保存时整表提交。
 */
public class UserInfoAdapter extends RecyclerView.Adapter<UserInfoAdapter.Holder> {

    private final Context context;
    private List<UserInfoEvent.UserInfoBean2> userInfoList = new ArrayList<>();
    private boolean editable;

    public UserInfoAdapter(Context context) {
        this.context = context;
    }

    public void setUserInfo(List<UserInfoEvent.UserInfoBean2> list) {
        // The given list is kept by reference, so typing changes its beans in place.
        userInfoList = list;
        notifyDataSetChanged();
    }

    public List<UserInfoEvent.UserInfoBean2> getUserInfoList() {
        return userInfoList;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_user_info, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Clearing bean first stops the setText below from firing afterTextChanged into the bean
        // this reused holder showed before, which would overwrite that row's value with this
        // row's.
        holder.bean = null;
        UserInfoEvent.UserInfoBean2 bean = userInfoList.get(position);
        holder.key.setText(bean.getKey());
        holder.value.setText(bean.getValue());
        // A disabled field keeps its text but cannot be edited.
        holder.value.setEnabled(editable);
        // Assigned last so only typing after the bind reaches this bean.
        holder.bean = bean;
    }

    @Override
    public int getItemCount() {
        return userInfoList.size();
    }

    static class Holder extends RecyclerView.ViewHolder implements TextWatcher {
        final TextView key;
        final EditText value;
        UserInfoEvent.UserInfoBean2 bean;

        Holder(View view) {
            super(view);
            key = view.findViewById(R.id.tv_user_info_key);
            value = view.findViewById(R.id.et_user_info_value);
            // The watcher is added once in the constructor, not on each bind, so reused holders do
            // not stack listeners.
            value.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every keystroke updates the bean; there is no separate commit step.
            if (bean != null) bean.setValue(s.toString());
        }
    }
}
