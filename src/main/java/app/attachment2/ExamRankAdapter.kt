/*
 * Binds each ScoreRankRet to a ranking row, showing organisation, job or post, name and score as
 * text, and picking the rank cell's background and label from the rank value.
 */
package app.attachment2

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selroria.lib_person.R
import com.selroria.lib_person.bean.ScoreRankRet

/**
 * <pre>
 *     desc   : 考试排名列表适配器
 * </pre>
 */
class ExamRankAdapter(
    data: MutableList<ScoreRankRet>? = null
) : BaseQuickAdapter<ScoreRankRet, BaseViewHolder>(R.layout.rv_exam_rank_item, data) {

    override fun convert(holder: BaseViewHolder, item: ScoreRankRet) {
        // A null score is shown as "0", not left blank.
        holder.setText(R.id.tv_org_name, item.orgName)
            .setText(R.id.tv_job_post_name, item.jobOrPostName)
            .setText(R.id.tv_user_name, item.name)
            .setText(R.id.tv_score, (item.score ?: 0).toString())
            .setBackgroundResource(R.id.tv_rank, when (item.rank) {
                // Ranks 1, 2 and 3 each get their own badge background. Any other rank, including
                // null, uses the generic background.
                1 -> R.drawable.ic_first_place
                2 -> R.drawable.ic_second_place
                3 -> R.drawable.ic_third_place
                else -> R.drawable.ic_other_place
            })
            .setText(R.id.tv_rank, when (item.rank) {
                // The top three and null ranks show no digits, because the badge stands for them.
                // For example, rank 7 shows "7" on the generic background.
                1, 2, 3, null -> ""
                else -> item.rank.toString()
            })
    }
}
