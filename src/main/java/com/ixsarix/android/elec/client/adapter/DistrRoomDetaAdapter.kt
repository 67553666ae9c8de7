/*
 * Binds one row per DistrRoomDetaBean into a detail layout. Every text field is filled from the
 * bean, and then only the label sections that fit the cabinet kind named by qtval are revealed.
 * The qtval passed to the base constructor is the value bindData compares, so one adapter instance
 * gives all of its rows the same section set. A font loaded once from the app assets is applied to
 * the cabinet number views on every bind. Rows are inflated from item_distr_room_deta through
 * getLayoutId.
 */
package com.ixsarix.android.elec.client.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.bean.DistrRoomDetaBean

/**
 * The typeFace field below is built once, when the adapter is created. Rows reuse it instead of
 * reading the font asset on each bind.
 */
class DistrRoomDetaAdapter(qtval:String, data:MutableList<DistrRoomDetaBean>?, mContext: Context?):CommonAdapter<DistrRoomDetaBean>(qtval, data,mContext) {
    //设置字体
    val typeFace=Typeface.createFromAsset(mContext?.assets,"fonts/Roadgeek2005Mittelschrift.ttf")
    override fun bindData(v: View?, position: Int) {
        // data is forced non-null, so a null list throws here. A null view only turns every
        // following ?. call into a no-op.
        val item = data!![position]
        // All nine text fields are filled for every row, whatever qtval is. Whether the user sees
        // a value depends on which sections the branches below reveal.
        v?.findViewById<TextView>(R.id.tv_gui_hao)?.text = item.NO//编号
        v?.findViewById<TextView>(R.id.tv_xinghao)?.text = item.MODEL_NO//配电柜型号
        v?.findViewById<TextView>(R.id.tv_bianbi)?.text = item.CT_RATIO//变比
        v?.findViewById<TextView>(R.id.tv_chuchangriqi)?.text = item.SWITCH_YEAR//断路器出场日期
        v?.findViewById<TextView>(R.id.tv_add_chuchangriqi)?.text = item.FACTORY_YEAR//生产日期
        v?.findViewById<TextView>(R.id.tv_kaiguanxinghao)?.text = item.SWITHC_MODEL//开关型号
        v?.findViewById<TextView>(R.id.tv_dianrongqixinghao)?.text = item.METER_MODEL//电容器型号
        v?.findViewById<TextView>(R.id.tv_rongliang)?.text = item.CAPACITY//容量
        v?.findViewById<TextView>(R.id.tv_changjia)?.text = item.TRAN_FACTORY//厂家型号


        //修改字体
        v?.findViewById<TextView>(R.id.tv_gui)?.typeface = typeFace
        // Only the tv_gui label and the tv_gui_hao value get the custom font; all other text keeps
        // the layout's own typeface.
        v?.findViewById<TextView>(R.id.tv_gui_hao)?.typeface = typeFace

        //配电房
        if (qtval == "INSPT_10kV_HV_进线隔离柜") {
            // Each branch only sets sections to VISIBLE and none sets GONE. Any section a branch
            // does not name keeps the visibility its view already had, and an unmatched qtval
            // changes nothing.
            v?.findViewById<RelativeLayout>(R.id.rl_top_gui)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_xing)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_changjia)?.visibility = View.VISIBLE
        } else if (qtval == "INSPT_10kV进线开关柜") {
            // An incoming switch cabinet adds rl_top_nain and rl_top_kaiguan_xinghao to the base
            // trio of rl_top_gui, rl_top_xing and rl_top_changjia. The load switch, outgoing
            // feeder, main incoming and bus section branches below reveal this same five-section
            // set.
            v?.findViewById<RelativeLayout>(R.id.rl_top_gui)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_xing)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_nain)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_kaiguan_xinghao)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_changjia)?.visibility = View.VISIBLE
        } else if (qtval == "INSPT_10kV计量柜") {
            // A metering cabinet reveals rl_top_bain in place of rl_top_nain and
            // rl_top_kaiguan_xinghao.
            v?.findViewById<RelativeLayout>(R.id.rl_top_gui)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_xing)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_bain)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_changjia)?.visibility = View.VISIBLE
        } else if ( qtval == "INSPT_10kV负荷开关柜") {
            v?.findViewById<RelativeLayout>(R.id.rl_top_gui)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_xing)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_nain)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_kaiguan_xinghao)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_changjia)?.visibility = View.VISIBLE
        } else  if ( qtval == "INSPT_10kV出（馈）线柜") {
            v?.findViewById<RelativeLayout>(R.id.rl_top_gui)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_xing)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_nain)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_kaiguan_xinghao)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_changjia)?.visibility = View.VISIBLE
        } else if ( qtval == "INSPT_受总柜") {
            v?.findViewById<RelativeLayout>(R.id.rl_top_gui)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_xing)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_nain)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_kaiguan_xinghao)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_changjia)?.visibility = View.VISIBLE
        } else if ( qtval == "INSPT_母分开关") {
            v?.findViewById<RelativeLayout>(R.id.rl_top_gui)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_xing)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_nain)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_kaiguan_xinghao)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_changjia)?.visibility = View.VISIBLE
        }  else if ( qtval == "INSPT_电容柜") {
            // A capacitor cabinet gets the five-section set plus rl_top_dianrongqi_xinghao.
            v?.findViewById<RelativeLayout>(R.id.rl_top_gui)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_xing)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_nain)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_kaiguan_xinghao)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_dianrongqi_xinghao)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_changjia)?.visibility = View.VISIBLE
        } else if ( qtval == "INSPT_电容柜") {
            v?.findViewById<RelativeLayout>(R.id.rl_top_gui)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_xing)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_nain)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_kaiguan_xinghao)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_dianrongqi_xinghao)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_changjia)?.visibility = View.VISIBLE
        } else if ( qtval == "INSPT_TRANS_ITEM") {
            // Transformer items use rl_top_add_nain and rl_top_rongliang instead of rl_top_nain,
            // so rl_top_rongliang is revealed only for this kind.
            v?.findViewById<RelativeLayout>(R.id.rl_top_gui)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_xing)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_add_nain)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_rongliang)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_changjia)?.visibility = View.VISIBLE
        } else if ( qtval == "INSPT_出线柜") {
            // An outgoing line cabinet shows the base trio plus rl_top_add_nain.
            v?.findViewById<RelativeLayout>(R.id.rl_top_gui)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_xing)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_add_nain)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_changjia)?.visibility = View.VISIBLE
        } else if ( qtval == "INSPT_直流屏_ITEM") {
            // DC panel items are the one kind that leaves rl_top_gui untouched. They reveal only
            // rl_top_xing, rl_top_add_nain and rl_top_changjia.
            v?.findViewById<RelativeLayout>(R.id.rl_top_xing)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_add_nain)?.visibility = View.VISIBLE
            v?.findViewById<RelativeLayout>(R.id.rl_top_changjia)?.visibility = View.VISIBLE
        }
    }

    /**
     * Every row of this adapter inflates this same layout; the qtval branches only toggle sections
     * within it.
     */
    override fun getLayoutId(): Int  = R.layout.item_distr_room_deta
}
