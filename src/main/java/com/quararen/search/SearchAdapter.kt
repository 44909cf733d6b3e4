/*
 * Binds search results to rows and highlights the current keyword in the nickname and the ID line.
 * setKeyWord stores the keyword and a search type, and convert reads both on each bind. Types 1
 * and 2 show the avatar and an online status text, hide the sex and level views, and use a
 * status-aware click listener. Every other type shows sex and wealth level, hides the status text,
 * and uses a plain item click listener. setKeyWord does not refresh the list, so the caller must
 * notify the adapter for rows that are already bound.
 */
package com.quararen.search

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.base.been.SearchItemBean
import com.quararen.base.utils.ImageLoader
import com.quararen.base.utils.KeywordHighlighter
import com.quararen.base.weigdt.CircleImage
import com.quararen.base.weigdt.LevelView
import com.quararen.base.weigdt.SexView
import java.util.ArrayList

class SearchAdapter : BaseQuickAdapter<SearchItemBean, BaseViewHolder>(
    R.layout.search_item_search, ArrayList()
) {
    /**
     * Stays null until setKeyWord is called, and is passed to the highlighter as it is.
     */
    private var keyWord: String? = null
    /**
     * Defaults to 0, so rows bound before setKeyWord take the else branch.
     */
    private var searchType: Int? = 0

    fun setKeyWord(keyWord: String, type: Int) {
        this.keyWord = keyWord
        searchType = type
    }

    override fun convert(helper: BaseViewHolder, item: SearchItemBean) {
        // Each view that one branch hides is set explicitly by the other branch, so recycled rows
        // stay consistent when the type changes.
        if (searchType == 1 || searchType == 2) {
            ImageLoader.load(helper.itemView.context, item.icon, helper.itemView.findViewById<CircleImage>(R.id.iv_avter))
            helper.itemView.findViewById<SexView>(R.id.tv_sex).visibility = View.GONE
            helper.itemView.findViewById<LevelView>(R.id.iv_gongxian).visibility = View.GONE
            helper.itemView.setOnClickListener(SearchItemStatusClickListener(helper, item))
            // A zero good_number falls back to the raw id. For example, good_number 0 and id 123
            // give "ID: 123". The other branch falls back to user_id instead.
            if (item.good_number == 0) {
                helper.itemView.findViewById<TextView>(R.id.tv_signature).text =
                    KeywordHighlighter.highlight("ID: ${item.id}", keyWord)
            } else {
                helper.itemView.findViewById<TextView>(R.id.tv_signature).text =
                    KeywordHighlighter.highlight("ID: ${item.good_number}", keyWord)
            }
            helper.itemView.findViewById<TextView>(R.id.tv_status).visibility = View.VISIBLE
            // Only status 1 reads as online; every other value, including 0, reads as offline.
            if (1 == item.status) {
                helper.itemView.findViewById<TextView>(R.id.tv_status).text = "在线"
            } else {
                helper.itemView.findViewById<TextView>(R.id.tv_status).text = "不在线"
            }
        } else {
            if (item.good_number == 0) {
                helper.itemView.findViewById<TextView>(R.id.tv_signature).text =
                    KeywordHighlighter.highlight("ID: ${item.user_id}", keyWord)
            } else {
                helper.itemView.findViewById<TextView>(R.id.tv_signature).text =
                    KeywordHighlighter.highlight("ID: ${item.good_number}", keyWord)
            }
            // Without a wealth level the level view is hidden, so a recycled row shows no old grade.
            helper.itemView.findViewById<LevelView>(R.id.iv_gongxian).visibility =
                if (item.wealth_level == null) View.GONE else View.VISIBLE
            helper.itemView.findViewById<SexView>(R.id.tv_sex).visibility = View.VISIBLE
            // The sex view is selected only when gender is 1; any other value clears it.
            helper.itemView.findViewById<SexView>(R.id.tv_sex).isSelected = item.gender == 1
            ImageLoader.load(helper.itemView.context, item.icon, helper.itemView.findViewById<CircleImage>(R.id.iv_avter))
            // The grade is set only when a wealth level exists, and visibility was already chosen
            // above.
            item.wealth_level?.let {
                helper.itemView.findViewById<LevelView>(R.id.iv_gongxian).setWealthLevel(it.grade)
            }
            helper.itemView.setOnClickListener(SearchItemClickListener(item))
            helper.itemView.findViewById<TextView>(R.id.tv_status).visibility = View.GONE
        }

        // Both branches highlight the nickname with the same keyword.
        helper.itemView.findViewById<TextView>(R.id.tv_nickname).text =
            KeywordHighlighter.highlight(item.name, keyWord)
        // The location and divider views are hidden for every search type.
        helper.itemView.findViewById<TextView>(R.id.tv_local).visibility = View.GONE
        helper.itemView.findViewById<View>(R.id.view_cut).visibility = View.GONE
    }
}
