/*
 * Shows one selection list in a single container, choosing both the list and the top-bar title
 * from the integer "type" extra. The two companion launchers start it for a result, with a request
 * code equal to that type, so the caller can tell which list answered. onCreate sets up the top
 * bar from getTitleForType, then asks createFragment for the matching list and adds it. Both read
 * the same extra, and most lists also need their own extra to be present.
 */
package com.selroria.lib_person.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.selroria.lib_person.R
import com.selroria.lib_person.bean.GetPersonAreaParam
import com.selroria.lib_person.bean.GetPersonCraftParam
import com.selroria.lib_person.bean.GetPersonPostParam
import com.selroria.lib_person.bean.GetPersonTeamParam
import com.selroria.lib_person.bean.GetRewardOrPunishmentInfoParam
import com.selroria.lib_person.databinding.ActivityChooseElementForCreateBinding
import com.selroria.lib_person.ui.fragment.ChoosePersonAreaFragment
import com.selroria.lib_person.ui.fragment.ChoosePersonCertFragment
import com.selroria.lib_person.ui.fragment.ChoosePersonCraftFragment
import com.selroria.lib_person.ui.fragment.ChoosePersonPostFragment
import com.selroria.lib_person.ui.fragment.ChoosePersonPresenceStatusFragment
import com.selroria.lib_person.ui.fragment.ChoosePersonSexFragment
import com.selroria.lib_person.ui.fragment.ChoosePersonTeamFragment
import com.selroria.lib_person.ui.fragment.ChoosePersonTypeFragment
import com.selroria.lib_person.ui.fragment.ChooseRewardOrPunishmentFragment
import com.selroria.lib_person.ui.fragment.ChooseScoreFragment
import com.selroria.mylubancommon.ui.activity.BaseVBActivity
import com.selroria.mylubancommon.ui.fragment.CommonRecyclerBaseFragment

class ChooseElementForCreateActivity : BaseVBActivity<ActivityChooseElementForCreateBinding>() {

    companion object {
        // The request code doubles as the "type" extra that selects the list to show
        fun chooseRewardOrPunishment(activity: Activity, param: GetRewardOrPunishmentInfoParam) {
            // Maps param.type 1, 2 or 3 to 1001, 1002 or 1003. Any other value gives 0, which
            // matches no case in getTitleForType or createFragment, so the screen opens with an
            // empty title and no list.
            val requestCode = when (param.type) {
                1 -> 1001
                2 -> 1002
                3 -> 1003
                else -> 0
            }
            Intent(activity, ChooseElementForCreateActivity::class.java).run {
                putExtra("type", requestCode)
                // createFragment reads the param back under this key for all three codes, so the
                // two keys must stay in step.
                putExtra("rewardOrPunishmentInfoParam", param)
                activity.startActivityForResult(this, requestCode)
            }
        }

        /**
         * A null scores array is still sent; createFragment turns the missing array into an empty
         * one.
         */
        fun chooseScore(activity: Activity, scores: Array<String>?) {
            Intent(activity, ChooseElementForCreateActivity::class.java).run {
                putExtra("type", 1004)
                putExtra("scores", scores)
                activity.startActivityForResult(this, 1004)
            }
        }
    }

    override fun getViewBinding(): ActivityChooseElementForCreateBinding {
        return ActivityChooseElementForCreateBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.topBarChooseElement.setBarConfig(R.drawable.topbar_back_selector,
                -1, -1, getTitleForType(), R.drawable.topbar_bg2)
        // Finishing without setResult hands the caller RESULT_CANCELED.
        binding.topBarChooseElement.setOnFirstBtnClickListener { finish() }

        // 添加fragment
        createFragment()?.let {
            // A null fragment, from an unknown type or a missing parcelable extra, skips the
            // transaction and leaves the container empty.
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.container_choose_element, it)
            transaction.commit()
        }
    }

    /**
     * Returns a fixed title for each known type code and an empty string for any other.
     */
    private fun getTitleForType(): String {
        return when (intent.getIntExtra("type", 0)) {
            1001 -> "\u9009\u62e9\u5956\u7f5a\u7c7b\u522b"
            1002 -> "\u9009\u62e9\u7c7b\u522b"
            1003 -> "\u9009\u62e9\u8fdd\u7ae0\u884c\u4e3a"
            1004 -> "\u9009\u62e9\u52a0/\u6263\u5206\u5206\u503c"
            2001 -> "\u9009\u62e9\u4eba\u5458\u7c7b\u578b"
            2002 -> "\u9009\u62e9\u90e8\u95e8"
            2003 -> "\u9009\u62e9\u5c97\u4f4d"
            2004 -> "\u9009\u62e9\u73ed\u7ec4"
            2005 -> "\u9009\u62e9\u5de5\u79cd"
            2006 -> "\u9009\u62e9\u5de5\u4f5c\u533a\u57df"
            2007 -> "\u9009\u62e9\u6301\u8bc1\u60c5\u51b5"
            2008 -> "\u9009\u62e9\u5728\u573a\u72b6\u6001"
            2009 -> "\u9009\u62e9\u6027\u522b"
            else -> ""
        }
    }

    /**
     * Codes 1001–1004 come from the companion launchers. The 2000-range codes need an intent that
     * sets "type" itself and, for 2003–2006, the named parcelable extra.
     */
    private fun createFragment(): CommonRecyclerBaseFragment<*>? {
        return when (intent.getIntExtra("type", 0)) {
            // The three reward-or-punishment codes share one fragment, told apart only by the
            // param passed to it.
            1001, 1002, 1003 -> {
                val param = intent.getParcelableExtra<GetRewardOrPunishmentInfoParam>("rewardOrPunishmentInfoParam")
                param?.let { ChooseRewardOrPunishmentFragment.newInstance(it) }
            }
            1004 -> {
                val scores = intent.getStringArrayExtra("scores") ?: arrayOf()
                ChooseScoreFragment.newInstance(scores)
            }
            2001 -> {
                // A missing personType extra reaches the fragment as 0.
                val personType = intent.getIntExtra("personType", 0)
                ChoosePersonTypeFragment.newInstance(personType)
            }
            2003 -> {
                // For 2003–2006 a missing parcelable gives null here, so no fragment is added.
                val post = intent.getParcelableExtra<GetPersonPostParam>("personPostParam")
                post?.let { ChoosePersonPostFragment.newInstance(it) }
            }
            2004 -> {
                val team = intent.getParcelableExtra<GetPersonTeamParam>("personTeamParam")
                team?.let { ChoosePersonTeamFragment.newInstance(it) }
            }
            2005 -> {
                val craft = intent.getParcelableExtra<GetPersonCraftParam>("personCraftParam")
                craft?.let { ChoosePersonCraftFragment.newInstance(it) }
            }
            2006 -> {
                val area = intent.getParcelableExtra<GetPersonAreaParam>("personAreaParam")
                area?.let { ChoosePersonAreaFragment.newInstance(it) }
            }
            // Codes 2007–2009 need no extra.
            2007 -> {
                ChoosePersonCertFragment.newInstance()
            }
            2008 -> {
                ChoosePersonPresenceStatusFragment.newInstance()
            }
            2009 -> {
                ChoosePersonSexFragment.newInstance()
            }
            else -> null
        }
    }
}
