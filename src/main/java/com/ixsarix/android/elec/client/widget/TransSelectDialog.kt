/*
 * Shows a full-screen dialog that walks the user through a chain of selection pages in a
 * ViewPager, with one MonitorSelectFragment per level. An init overload has to run before the
 * dialog is shown, because onCreateView wires each fragment already in the list. Picking an item
 * records its id for the current level, copies the ids into every page, and then either moves to
 * and loads the next page or, on the last page, reports the item to the outer listener. The back
 * arrow steps one page back and clears that level's id.
 */
package com.ixsarix.android.elec.client.widget

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.bean.MonitorItemSelectedListener
import com.ixsarix.android.elec.client.bean.MonitorSelectItem
import com.ixsarix.android.elec.client.fragment.MonitorSelectFragment

class TransSelectDialog : AppCompatDialogFragment() {
    /**
     * Ids chosen so far, written by setId and cleared by resetId; resetId has no case for siteId,
     * so going back never clears it.
     */
    var siteId =""
    var subNo =""
    var transNo =""
    var meterId =""
    var itemSelectedListener: MonitorItemSelectedListener? = null
    var showCheckBtn = false
    /**
     * Number of selection pages; the page listener compares the next page index against this to
     * decide whether a pick is final.
     */
    var length = 3
    var companyId=""
    val fragments = arrayListOf<MonitorSelectFragment>()
    /**
     * Natural height measured at the end of onCreateView; stays -1 until the view is created.
     */
    var totalHeight = -1

    /**
     * Adds len empty pages, for example init(3, id) gives pages 0 to 2, which setId maps to
     * siteId, subNo and transNo; a second call appends more pages because fragments is not
     * cleared.
     */
    fun init(len: Int, cpId: String): TransSelectDialog {
        length = len
        companyId = cpId
        (1..len).forEach {
            fragments.add(MonitorSelectFragment())
        }
        return this
    }

    /**
     * Single page prefilled with transList; with length 1, setId stores the chosen id as meterId.
     */
    fun init(cpId: String, transList: ArrayList<out MonitorSelectItem>): TransSelectDialog {
        fragments.add(MonitorSelectFragment())
        length = 1
        companyId = cpId
        fragments[0].data.addAll(transList)
        return this
    }

    fun listener(listener: MonitorItemSelectedListener): TransSelectDialog {
        itemSelectedListener = listener
        return this
    }

    fun showCheck(show: Boolean): TransSelectDialog {
        showCheckBtn = show
        return this
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view =inflater?.inflate(R.layout.dialog_trans_select, container)

        setStyle(STYLE_NORMAL, R.style.TransSelectDialog)

        // Every page gets its position argument, company id and listeners before the adapter is
        // attached below.
        fragments.forEachIndexed { index, fragment ->
            val bundle = Bundle()
            bundle.putInt("position", index)
            fragment.arguments = bundle
            fragment.companyId=companyId
            fragment.showCheckBtn = showCheckBtn
            fragment.itemSelectedListener = object : MonitorItemSelectedListener {
                override fun onItemSelected(item: MonitorSelectItem) {
                    setId(this@TransSelectDialog.view!!.findViewById<ViewPager>(R.id.viewPager).currentItem, item.getId())
                    // index is the next page; with length 3, a pick on page 2 gives index 3, which
                    // equals length, so the outer listener fires instead of paging.
                    val index = this@TransSelectDialog.view!!.findViewById<ViewPager>(R.id.viewPager).currentItem + 1
                    if (length > 1) {//单个监测点不显示返回按钮
                        view?.findViewById<ImageView>(R.id.iv_back)?.visibility = View.VISIBLE
                    }
                    if (index == length) {
                        itemSelectedListener?.onItemSelected(item)
                    } else {
                        this@TransSelectDialog.view!!.findViewById<ViewPager>(R.id.viewPager).setCurrentItem(index, true)
                        // The next page loads only once it is reached, after setId has pushed the
                        // earlier ids into it.
                        fragments[index].loadData()
                    }
                }
            }
            fragment.isLast = index == (length - 1)
            // A check pick records the current level's id and reports straight to the outer
            // listener without paging further.
            fragment.checkListener = object : MonitorItemSelectedListener {
                override fun onItemSelected(item: MonitorSelectItem) {
                    setId(this@TransSelectDialog.view!!.findViewById<ViewPager>(R.id.viewPager).currentItem, item.getId())
                    itemSelectedListener?.onItemSelected(item)
                }
            }
        }
        view?.findViewById<ImageView>(R.id.iv_back)?.setOnClickListener {
            // current is the page being returned to; from page 2 it is 1, so transNo is cleared
            // and the arrow stays visible.
            val current = this@TransSelectDialog.view!!.findViewById<ViewPager>(R.id.viewPager).currentItem - 1
            resetId(current)
            if(current==0){
                view?.findViewById<ImageView>(R.id.iv_back)?.visibility = View.INVISIBLE
            }
            if (current >= 0)
                this@TransSelectDialog.view!!.findViewById<ViewPager>(R.id.viewPager).setCurrentItem(current, true)
        }
        view?.findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
            dismiss()
        }
        view?.findViewById<MyViewPager>(R.id.viewPager)?.adapter = FragmentAdapter(childFragmentManager)
        // Passing 0 for both specs means UNSPECIFIED, so measuredHeight is the content's natural
        // height.
        view?.measure(0,0)
        totalHeight = view!!.measuredHeight
        return view
    }

    private fun resetId(position: Int) {
        when (position) {
            0 -> subNo = ""
            1 -> transNo = ""
            2 -> meterId = ""
        }
    }

    private fun setId(position: Int, id: String) {
        // With a single page the first position selects the meter directly
        when (position) {
            0 ->if (length > 1)siteId = id else meterId=id
            1 -> subNo = id
            2 -> transNo = id
            3 -> meterId = id
        }
        // Pages loaded later see the choices made on earlier pages; meterId is not copied to them.
        fragments.forEach {
            it.siteId = siteId
            it.subNo = subNo
            it.transNo = transNo
        }
    }

    /**
     * Builds a title-less dialog whose transparent window fills the screen, so only the inflated
     * layout shows.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val root = RelativeLayout(activity)
        root.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        val dialog = Dialog(activity, R.style.TransSelectDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(root)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setLayout(MATCH_PARENT, MATCH_PARENT)
        return dialog
    }

    /**
     * Serves pages straight from fragments, so the page count is whatever the init calls added.
     */
    inner class FragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount() = fragments.size
    }
}
