/*
 * Gson fills table1 with run-day data and table2 with a Power list, keyed by field name.
 */
package com.ixsarix.android.elec.client.bean

class CompanyPowerAndRunDay : BaseResult() {
    var table1: CompanyRunDay? = null
    var table2: List<Power>? = null
}
