package loadmore

import android.view.View
import android.view.ViewGroup
import com.chad.library.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Load-more footer built from the default brvah layout.
 */
class LoadMoreView : u2.a_2() {

    /**
     * Each override returns the view for one footer state; every id must exist in
     * brvah_quick_view_load_more.
     */
    override fun f(parent: ViewGroup): View {
        return x2.a_2.a(parent, R.layout.brvah_quick_view_load_more)
    }

    override fun e(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_loading_view)
    }

    override fun b(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_complete_view)
    }

    override fun c(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_end_view)
    }

    override fun d(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_fail_view)
    }

}
