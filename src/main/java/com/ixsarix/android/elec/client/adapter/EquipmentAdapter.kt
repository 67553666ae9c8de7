/*
 * Binds each Equipment row to its number, name, date and state text, and wires the row's buttons.
 * One button toggles the item's showOperation flag and rebinds the list, three show image toasts,
 * and one starts a two-step dialog flow. That flow first asks for a password; on a match it opens
 * a second dialog prefilled through SharedpreferencesUtil with four values. It saves them back
 * only after checkData accepts the first two. The dialog and setDialog fields hold whichever
 * dialog was created last, and the cancel handlers dismiss through them.
 */
package com.ixsarix.android.elec.client.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatEditText
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.bean.Equipment
import com.ixsarix.android.elec.client.utils.CustomToast
import com.ixsarix.android.elec.client.utils.SharedpreferencesUtil
import com.ixsarix.android.elec.client.utils.ToastUtil
import com.ixsarix.android.elec.client.widget.ActionSheet

/**
 * Row state such as showOperation lives on each Equipment rather than on the views, so every bind
 * shows the item's own state.
 */
class EquipmentAdapter(data: List<Equipment>?, mContext: Context?) : CommonAdapter<Equipment>(data, mContext), ActionSheet.MenuItemClickListener {

    /**
     * Set anew each time showPasswdDialog runs, and reading it before the first call throws
     * UninitializedPropertyAccessException. The cancel lambda reads it at click time, so it
     * dismisses the latest password dialog.
     */
    lateinit var dialog: AlertDialog
    /**
     * Same pattern as dialog, for the settings dialog created by showSetDialog.
     */
    lateinit var setDialog: AlertDialog

    override fun bindData(v: View?, position: Int) {

        // Captured by the click listeners below, so each listener acts on the item bound to this
        // row at bind time.
        val item = data[position]
        v?.let {
            it.findViewById<TextView>(R.id.tv_no)?.let {
                it.text = item.no
            }
        }
        v?.let {
            it.findViewById<TextView>(R.id.tv_name)?.let {
                it.text = item.name
            }
        }
        v?.let {
            it.findViewById<TextView>(R.id.tv_date)?.let {
                it.text = item.date
            }
        }
        v?.let {
            it.findViewById<TextView>(R.id.tv_state)?.let {
                it.text = item.getStateName()
            }
        }
        // The settings dialog is reachable only through this password step.
        v?.let {
            it.findViewById<TextView>(R.id.tv_alertSet)?.let {
                it.setOnClickListener {
                    showPasswdDialog(item)
                }
            }
        }
        v?.let {
            it.findViewById<LinearLayout>(R.id.v_operation)?.let {
                // Visibility comes from the item's flag, so after the toggle below only rows whose
                // flag is true show the operation panel.
                it.visibility = if (item.showOperation) View.VISIBLE else View.GONE
            }
        }
        v?.let {
            it.findViewById<TextView>(R.id.tv_operation)?.let {
                it.setOnClickListener {
                    // Flipping the flag alone changes nothing on screen; notifyDataSetChanged
                    // rebinds the rows so the visibility rule above is applied again.
                    item.showOperation = !item.showOperation
                    notifyDataSetChanged()
                }
            }
        }
        v?.let {
            it.findViewById<TextView>(R.id.tv_remote_check)?.let {
                it.setOnClickListener {
                    CustomToast.showWithIamge(mContext, R.drawable.animation_zjcg)
                }
            }
        }
        v?.let {
            it.findViewById<TextView>(R.id.tv_remote_reset)?.let {
                it.setOnClickListener {
                    CustomToast.showWithIamge(mContext, R.drawable.animation_fwcg)
                }
            }
        }
        v?.let {
            it.findViewById<TextView>(R.id.tv_remote_silence)?.let {
                it.setOnClickListener {
                    CustomToast.showWithIamge(mContext, R.drawable.animation_xscg)
                }
            }
        }
    }

    private fun showPasswdDialog(item: Equipment) {
        val v = LayoutInflater.from(mContext).inflate(R.layout.dialog_alert_set_passwd, null)

        // The positive button gets a null listener here and a real one after show(). Replacing it
        // through getButton drops the default dismiss, so a wrong password keeps the dialog open.
        dialog = AlertDialog.Builder(mContext)
                .setView(v)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消") { dialogInterface, which ->
                    dialog.dismiss()
                }
                .setCancelable(false)
                .create()
        dialog.show()

        // Read after show(), since the dialog's buttons exist only once it is shown.
        val button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        button.setOnClickListener {
            val password = v.findViewById<EditText>(R.id.et_password).text.toString()
            if ("111111" == password) {
                // On a match the settings dialog opens and then the password dialog closes. On a
                // mismatch the title turns red with an error text, and the typed password stays in
                // the field.
                showSetDialog(item)
                dialog.dismiss()
            } else {
                v.findViewById<TextView>(R.id.tv_title).setTextColor(Color.RED)
                v.findViewById<TextView>(R.id.tv_title).text = "密码错误，请重新输入"
            }

        }

    }

    private fun showSetDialog(item: Equipment) {
        val v = LayoutInflater.from(mContext).inflate(R.layout.dialog_alert_set, null)

        //初始化值
        val map = SharedpreferencesUtil.getEquipmentAlertSetValue(item, mContext)
        // Fields are filled from the stored values under keys v1 to v4, the same order in which
        // setEquipmentAlertSetValue receives them on save.
        v.findViewById<AppCompatEditText>(R.id.et1).setText(map.get("v1"))
        v.findViewById<AppCompatEditText>(R.id.et2).setText(map.get("v2"))
        v.findViewById<AppCompatEditText>(R.id.et3).setText(map.get("v3"))
        v.findViewById<AppCompatEditText>(R.id.et4).setText(map.get("v4"))

        setDialog = AlertDialog.Builder(mContext)
                .setView(v)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消") { dialogInterface, which ->
                    setDialog.dismiss()
                }
                .setCancelable(false)
                .create()
        setDialog.show()

        // As in showPasswdDialog, overriding the positive button after show() keeps the dialog
        // open when checkData fails, so the user can correct the values.
        val button = setDialog.getButton(AlertDialog.BUTTON_POSITIVE)
        button.setOnClickListener {
            //读取数据
            val v1 = v.findViewById<AppCompatEditText>(R.id.et1).text.toString()
            val v2 = v.findViewById<AppCompatEditText>(R.id.et2).text.toString()
            val v3 = v.findViewById<AppCompatEditText>(R.id.et3).text.toString()
            val v4 = v.findViewById<AppCompatEditText>(R.id.et4).text.toString()

            //校验数据：电流(100~1000mA)/温度(45~140℃)
            if (checkData(v1, v2)) {
                //保存数据
                SharedpreferencesUtil.setEquipmentAlertSetValue(item, mContext, v1, v2, v3, v4)
                // Reached only after saving; failed validation leaves the dialog and its input in
                // place, with a toast from checkData.
                setDialog.dismiss()
            }
        }

    }

    /**
     * Only v1 (current) and v2 (temperature) are validated, in order: empty current, empty
     * temperature, current range, then temperature range. Only the first failure is reported.
     * Bounds are inclusive, so 100 and 1000 mA pass, as do 45 and 140 ℃, while 99.9 fails. Text that
     * is no number, such as a lone ".", counts as 0 and fails its range. v3 and v4 are saved
     * unchecked.
     */
    private fun checkData(v1: String, v2: String): Boolean {
        // Stays false unless every branch is passed. For example, v1 = "500" and v2 = "150" pass
        // the current check and then fail on temperature, returning false.
        var result = false
        if (TextUtils.isEmpty(v1)) {
            ToastUtil.show(mContext, "请输入剩余电流")
        } else if (TextUtils.isEmpty(v2)) {
            ToastUtil.show(mContext, "温度报警值")
        } else if ((v1.toFloatOrNull() ?: 0f) < 100 || (v1.toFloatOrNull() ?: 0f) > 1000) {
            ToastUtil.show(mContext, "电流在100~1000mA之间")
        } else if ((v2.toFloatOrNull() ?: 0f) < 45 || (v2.toFloatOrNull() ?: 0f) > 140) {
            ToastUtil.show(mContext, "温度在45~140℃之间")
        } else {
            result = true
        }
        return result
    }

    /**
     * Row layout; bindData looks up tv_no, tv_state, v_operation and the other ids inside it,
     * skipping any that are missing.
     */
    override fun getLayoutId(): Int {
        return R.layout.item_equipment
    }

    /**
     * Row taps do nothing; every action goes through the buttons wired in bindData.
     */
    override fun onItemClick(itemPosition: Int) {
    }


}
