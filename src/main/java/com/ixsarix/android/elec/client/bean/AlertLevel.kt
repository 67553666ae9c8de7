package com.ixsarix.android.elec.client.bean

/**
 * 报警等级
 */
class AlertLevel {

    var code: String? = null
    var name: String? = null

    /**
     * A level with no name displays as the all-alerts text.
     */
    override fun toString(): String {
        return name?: "全部报警"
    }
}
