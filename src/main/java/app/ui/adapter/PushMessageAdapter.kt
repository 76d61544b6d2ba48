/*
 * Binds IM messages to swipeable push-notification rows with load-more support. For each text
 * message, the JSON extra is parsed with Gson into MessageExtra, which supplies the title and
 * expiry marker; the message text fills the content view. Tapping a row hands the message to
 * mainClickAction. Tapping delete closes the swipe, removes the row from the adapter's data, then
 * hands the message to deleteClickAction.
 */
package app.ui.adapter

import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.selroria.lib_common.ui.swipe.SwipeItemLayout
import com.selroria.libim.R
import com.selroria.libmodulebridge.events.MessageExtra
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import app.util.MapUtils
import com.chad.library.adapter.base.module.LoadMoreModule

class PushMessageAdapter(
    data: MutableList<Message>? = null,
    private val mainClickAction:(message: Message) -> Unit,
    private val deleteClickAction:(message: Message) -> Unit
) : BaseQuickAdapter<Message, BaseViewHolder>(R.layout.rv_push_item, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: Message) {
        // Only TextMessage content is bound; rows for other content types get no text or listeners
        // here.
        if(item.content is TextMessage) {
            val content = item.content as TextMessage
            val extra = content.extra
            // Malformed JSON yields a null bean, so the title is set to null and isOverdue
            // receives null.
            val extraBean = try{
                Gson().fromJson(extra, MessageExtra::class.java);
            }catch (e: JsonSyntaxException) {
                null
            }
            holder.setText(R.id.tv_title, extraBean?.pushExtra?.tt)
                .setText(R.id.tv_content, (item.content as TextMessage).content)
                .setGone(R.id.iv_overdue, MapUtils.isOverdue(extraBean?.pushExtra?.et).not())
            holder.getView<LinearLayout>(R.id.main).setOnClickListener {
                mainClickAction.invoke(item)
            }
            holder.getView<AppCompatTextView>(R.id.tv_delete).setOnClickListener {
                holder.getView<SwipeItemLayout>(R.id.swipe_push_item).close()
                // layoutPosition is read when the click happens, so it reflects the row's current
                // place after earlier removals. The row is removed before the callback runs.
                removeAt(holder.layoutPosition)
                deleteClickAction.invoke(item)
            }
        }
    }
}
