/*
 * Gson fills table1 to table3 by field name, so the JSON keys must match exactly.
 */
package com.ixsarix.android.elec.client.bean

class CompanyLoadResult : BaseResult() {
    var table1: List<LoadSummary>? = null
    var table2: CompanyLoadMax? = null
    var table3: CompanyLoadMaxMin? = null
}
