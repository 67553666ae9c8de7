/*
 * COMPANY_SELECT and REAL_TIME_ALERT_PROCESSED both equal 200, GUIDE_FINISHED is 300 and LOGIN is
 * 400.
 */
package com.ixsarix.android.elec.client.bean

object ResultCode {
    val EXIT = 99
    val QUERY = 100
    val COMPANY_SELECT = QUERY + 100
    val REAL_TIME_ALERT_PROCESSED = QUERY + 100
    val TRANS_SELECTED = QUERY
    val TO_LOGIN = QUERY
    val GUIDE_FINISHED = COMPANY_SELECT + QUERY
    val LOGIN = COMPANY_SELECT + QUERY + QUERY
}
