/*
 * Table cell contract that also requires a mutable meter name and id.
 */
package com.ixsarix.android.elec.client.bean

interface MonitorLoadTableCellData : TableCellData {
    var meterName: String?
    var meterId: String?
}
