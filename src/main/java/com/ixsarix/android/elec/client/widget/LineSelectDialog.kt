/*
 * Full-screen dialog with a two-page pager: page 0 lists a company's devices and page 1 lists the
 * lines of the chosen device. init must run before the dialog is shown, because it creates both
 * fragments and fills the lateinit fields that onCreateView reads. Picking a device stores its id
 * on the line page, shows the back arrow, moves to page 1 and loads lines. Picking a line hides
 * the arrow, hands the line to the callback and dismisses the dialog.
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
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.bean.CompanyDevice
import com.ixsarix.android.elec.client.bean.CompanyLine
import com.ixsarix.android.elec.client.bean.DeviceItemSelectedListener
import com.ixsarix.android.elec.client.fragment.CompanyDeviceListFragment
import com.ixsarix.android.elec.client.fragment.CompanyLineListFragment

class LineSelectDialog : AppCompatDialogFragment() {

    /**
     * Receives the chosen line, called just before dismiss.
     */
    lateinit var lineItemSelectCallback: (item: CompanyLine) -> Unit

    lateinit var lineFragment: CompanyLineListFragment

    lateinit var deviceFragment: CompanyDeviceListFragment

    /**
     * Returns this so the call can be chained, and gives both fragments the same company id.
     */
    fun init(cpId: String, listener: (item: CompanyLine) -> Unit): LineSelectDialog {
        deviceFragment = CompanyDeviceListFragment()
        lineFragment = CompanyLineListFragment()
        deviceFragment.companyId = cpId
        lineFragment.companyId = cpId
        lineItemSelectCallback = listener
        return this
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater?.inflate(R.layout.dialog_trans_select, container)
        setStyle(AppCompatDialogFragment.STYLE_NORMAL, R.style.TransSelectDialog)
        deviceFragment.itemSelectedListener = object : DeviceItemSelectedListener {
            override fun onItemSelected(item: CompanyDevice) {
                lineFragment.deviceId = item.id!!
                rootView?.findViewById<ImageView>(R.id.iv_back)?.visibility = View.VISIBLE
                // view is the fragment's view, which is the rootView returned below, so this finds
                // the pager set up in this method.
                view.findViewById<ViewPager>(R.id.viewPager).setCurrentItem(1,true)
                // Runs after deviceId is set, so the line list is loaded for the chosen device.
                lineFragment.loadData()
            }
        }
        lineFragment.itemSelectedListener = { item: CompanyLine->
            rootView?.findViewById<ImageView>(R.id.iv_back)?.visibility = View.GONE
            lineItemSelectCallback(item)
            dismiss()
        }
        rootView?.findViewById<ImageView>(R.id.iv_back)?.setOnClickListener {
            val currentItem = view.findViewById<ViewPager>(R.id.viewPager).currentItem
            // On page 1 this gives 0, which also hides the arrow. On page 0 it gives -1, and
            // nothing changes.
            val newItem = currentItem-1
            if(newItem==0)
            {
                rootView?.findViewById<ImageView>(R.id.iv_back)?.visibility = View.INVISIBLE
            }
            if(newItem>=0)
            {
                view.findViewById<ViewPager>(R.id.viewPager).setCurrentItem(newItem,true)
            }
        }
        rootView?.findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
            dismiss()
        }

        //ViewPager
        val pager = rootView?.findViewById<MyViewPager>(R.id.viewPager)
        // childFragmentManager keeps the two page fragments owned by this dialog fragment.
        // MyViewPager's scrollable defaults to false, so page changes come from the setCurrentItem
        // calls above.
        pager?.adapter = FragmentAdapter(childFragmentManager)

        rootView?.measure(0,0)
        return rootView
    }

    /**
     * Builds a no-title dialog with a transparent, match-parent window and an empty RelativeLayout
     * as placeholder content. DialogFragment later sets the view from onCreateView as the dialog's
     * content.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val rl = RelativeLayout(activity)
        rl.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)

        val dialog = Dialog(activity, R.style.TransSelectDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(rl)
        dialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.getWindow()!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        return dialog
    }

    inner class FragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * Position 0 is the device list and any other position the line list. getCount keeps
         * positions to 0 and 1.
         */
        override fun getItem(position: Int): Fragment {
            if (position == 0) return deviceFragment
            else return lineFragment
        }

        override fun getCount(): Int = 2

    }

}
