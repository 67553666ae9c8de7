/*
 * Keeps alert settings in the private "data" preferences file, one key per value built from a
 * prefix, a slot number and an id. Equipment alerts use four slots keyed by the equipment's id;
 * real-time alert handling uses six slots keyed by a caller-given id. The getters return the slots
 * in a map under "v1" to "v6", with a missing slot read as an empty string, and the setters always
 * overwrite every slot together.
 */
package com.ixsarix.android.elec.client.utils

import android.content.Context
import android.content.SharedPreferences

import com.ixsarix.android.elec.client.bean.Equipment

import java.util.HashMap

object SharedpreferencesUtil {
    fun getEquipmentAlertSetValue(item:Equipment, context:Context):Map<String,String>{
        val sf:SharedPreferences = context.getSharedPreferences("data",Context.MODE_PRIVATE)
        var id = item.id
        // A slot never saved reads as the default "" instead of null.
        val v1=sf.getString("equ_alert_set1_${id}","")
        val v2=sf.getString("equ_alert_set2_${id}","")
        val v3=sf.getString("equ_alert_set3_${id}","")
        val v4=sf.getString("equ_alert_set4_${id}","")
        // Map keys are "v1" to "v4" whatever the stored key names, so callers read slots by
        // number.
        val map: MutableMap<String,String> = HashMap()
        map["v1"]=v1
        map["v2"]=v2
        map["v3"]=v3
        map["v4"]=v4
        return map
    }

    fun setEquipmentAlertSetValue(item:Equipment, context:Context, v1:String, v2:String, v3:String, v4:String){
        val sf:SharedPreferences = context.getSharedPreferences("data",Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = sf.edit()
        var id = item.id
        editor.putString("equ_alert_set1_${id}",v1)
        editor.putString("equ_alert_set2_${id}",v2)
        editor.putString("equ_alert_set3_${id}",v3)
        editor.putString("equ_alert_set4_${id}",v4)
        // commit writes synchronously on the calling thread; its boolean result is not checked.
        editor.commit()
    }

    fun getRealTimeAlertProcessValue(id:String, context:Context):Map<String,String>{
        val sf:SharedPreferences = context.getSharedPreferences("data",Context.MODE_PRIVATE)

        val v1=sf.getString("real_time_alert_process1_${id}","")
        val v2=sf.getString("real_time_alert_process2_${id}","")
        val v3=sf.getString("real_time_alert_process3_${id}","")
        val v4=sf.getString("real_time_alert_process4_${id}","")
        val v5=sf.getString("real_time_alert_process5_${id}","")
        val v6=sf.getString("real_time_alert_process6_${id}","")
        val map: MutableMap<String,String> = HashMap()
        map["v1"]=v1
        map["v2"]=v2
        map["v3"]=v3
        map["v4"]=v4
        map["v5"]=v5
        map["v6"]=v6
        return map
    }

    /**
     * True once any of the six slots is non-empty, e.g. only v3="done" gives true; saving six
     * empty strings makes it false again.
     */
    fun isRealTimeAlertProcessed(id:String, context: Context):Boolean{
        val map = getRealTimeAlertProcessValue(id,context)
        map.forEach {
            if (it.value!=""){
                return true
            }
        }
        return false
    }

    fun setRealTimeAlertProcessValue(id:String, context:Context, v1:String, v2:String, v3:String, v4:String, v5:String, v6:String){
        val sf:SharedPreferences = context.getSharedPreferences("data",Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = sf.edit()

        editor.putString("real_time_alert_process1_${id}",v1)
        editor.putString("real_time_alert_process2_${id}",v2)
        editor.putString("real_time_alert_process3_${id}",v3)
        editor.putString("real_time_alert_process4_${id}",v4)
        editor.putString("real_time_alert_process5_${id}",v5)
        editor.putString("real_time_alert_process6_${id}",v6)
        editor.commit()
    }

}
