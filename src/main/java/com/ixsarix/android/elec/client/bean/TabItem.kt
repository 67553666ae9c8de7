/*
 * Holds a tab's name and two integer ids, rid and selectedRid, which the single constructor sets
 * together.
 */
package com.ixsarix.android.elec.client.bean

class TabItem {
    var rid : Int = 0
    var selectedRid : Int = 0
    var name : String = ""

    constructor(rid : Int,selectedRid : Int,name : String){
        this.rid = rid
        this.selectedRid = selectedRid
        this.name = name
    }
}
