/*
 * Formats, parses and checks dates for report screens, using SimpleDateFormat with the device's
 * default locale and time zone. The TimeType string constants pick between day, month and year
 * handling in the range check and in the format choice. checkDate reports a bad range both through
 * its return value and by showing a Toast, so it needs a Context that can show one.
 */
package com.ixsarix.android.elec.client.utils

import android.content.Context
import android.widget.Toast

import com.ixsarix.android.elec.client.bean.TimeType

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 日期工具类
 */
object DateUtil {

    fun getCurrentDateStr():String{
        return getFormatDate(Date(),"yyyy-MM-dd HH:mm:ss")
    }

    /**
     * 把分钟按 时:分 格式显示
     * 7位有效数
     */
    public fun getDateTimeByMin(value:Float):String{
        // Whole hours are truncated first and the remainder becomes minutes, e.g. 125.7 gives h=2,
        // m=5 and "2:05"; hours are not wrapped at 24, so 1500 gives "25:00".
        val h:Int = (value/60).toInt()
        val m:Int = (value-h*60).toInt()
        val hStr = String.format("%d",h)
        val mStr = String.format("%02d",m)

        return "${hStr}:${mStr}"
    }

    fun getDate(time:String,format:String):Date?{
        // SimpleDateFormat.parse throws ParseException when the start of the text does not match
        // the pattern, rather than returning null.
        return SimpleDateFormat(format).parse(time)
    }

    fun checkDate(startTime:Calendar,endTime:Calendar,timeType:String,context: Context):Boolean{
        if (startTime.after(endTime)){
            Toast.makeText(context,"开始时间不能大于结束时间",Toast.LENGTH_LONG).show()
            return false
        }else {
            // Works on a copy so that add() below does not move the caller's start calendar.
            val tmp:Calendar = Calendar.getInstance()
            tmp.timeInMillis = startTime.timeInMillis
            if (timeType == TimeType.DAY){
                // before() is strict, so an end exactly 31 days after the start passes: start Jan
                // 1 gives a limit of Feb 1, Feb 1 is accepted and Feb 2 is rejected.
                tmp.add(Calendar.DAY_OF_YEAR,31)
                if (tmp.before(endTime)) {
                    Toast.makeText(context, "时间间隔不应超过31天", Toast.LENGTH_LONG).show()
                    return false
                }
            }else if(timeType == TimeType.MONTH){
                // Same rule by month, e.g. start 2017-03 accepts an end up to 2018-03; any other
                // time type is only checked for order, and equal start and end pass.
                tmp.add(Calendar.MONTH,12)
                if (tmp.before(endTime)) {
                    Toast.makeText(context, "时间间隔不应超过12月", Toast.LENGTH_LONG).show()
                    return false
                }
            }
        }
        return true
    }

    fun getYesterday():Calendar{
        val c:Calendar = Calendar.getInstance()
        //因为是昨天，所以是减一天
        c.add(Calendar.DAY_OF_YEAR,-1)
        return c
    }

    /**
     * Takes the last space-separated part and drops its final three characters when longer than
     * five, e.g. "2017-12-12 09:46:30" gives "09:46"; a single part is split on '-' instead, so
     * "2017-12" gives "12" and "2017" leaves date unchanged.
     */
    fun getDateXAxis(reportDate:String):String{
        val arr:List<String> = reportDate.split(" ")
        //yyyy MM dd HH:mm:ss
        //0    1  2   3
        //["2017-12-12 09:46"] 实时
        //["2017-12-12","23:59"] 日
        //["2017-12","30"] 月
        //["2017"] 年
        var date:String = ""
        val len = arr.size
        if (len>1){
            date=arr[len-1]
            //去掉秒
            if (date.length>5){
                date=date.substring(0,date.length-3)
            }
        }else {
            val arr2 = reportDate.split("-")
            if (arr2.size>1){
                date=arr2[arr2.size-1]
            }
        }

        return date
    }

    fun getFormatDate(calendar:Calendar,pattern:String):String{
        return SimpleDateFormat(pattern).format(calendar.time)
    }

    fun getFormatDate(date:Date,pattern:String):String{
        return SimpleDateFormat(pattern).format(date)
    }
    //根据时间类型，获取不同格式的时间字符串
    fun getFormatDateWithTimeType(date:Calendar,timeType:String):String{
        var format:String = ""
        // REAL_TIME and DAY both format to day precision; a type matching none of the four keeps
        // the initial format.
        if (timeType==TimeType.REAL_TIME){
            format = "yyyy-MM-dd"
        }else if (timeType==TimeType.DAY){
            format = "yyyy-MM-dd"
        }else if (timeType==TimeType.MONTH){
            format = "yyyy-MM"
        }else if (timeType==TimeType.YEAR){
            format = "yyyy"
        }
        return getFormatDate(date,format)
    }

}
