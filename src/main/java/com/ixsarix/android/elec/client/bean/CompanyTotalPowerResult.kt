/*
 * table1 carries a Power list and table2 a single Power, both matched by field name.
 */
package com.ixsarix.android.elec.client.bean

class CompanyTotalPowerResult : BaseResult() {
    var table1: List<Power>? = null
    var table2: Power? = null
}
