/*
 * Shows user details as key/value text rows. setUserInfos swaps in a new list and redraws every
 * row through notifyDataSetChanged.
 */
package app.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selroria.libim.R
import com.selroria.mylubancommon.events.UserInfoEvent

class UserDetailAdapter(private val context: Context) :
    RecyclerView.Adapter<UserDetailAdapter.UserDetailViewHolder>() {

    /**
     * Starts empty, so the adapter reports zero rows until setUserInfos is called.
     */
    private var userInfos: List<UserInfoEvent.UserInfoBean2> = arrayListOf()

    inner class UserDetailViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val leftText: TextView = view.findViewById(R.id.leftText)
        val rightText: TextView = view.findViewById(R.id.rightText)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserDetailViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_userdetail, parent, false)
        return UserDetailViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: UserDetailViewHolder, position: Int) {
        val userInfoBean = userInfos[position]
        // The key is followed by a full-width colon.
        holder.leftText.text = "${userInfoBean.key}："
        holder.rightText.text = userInfoBean.value
    }

    override fun getItemCount(): Int {
        return userInfos.size
    }

    fun setUserInfos(list: List<UserInfoEvent.UserInfoBean2>) {
        // The list reference is stored as given, so later changes to it need another setUserInfos
        // call to refresh the rows.
        this.userInfos = list
        notifyDataSetChanged()
    }
}
