/*
 * Contract for selectable monitor entries exposing an id, name and icon value.
 */
package com.ixsarix.android.elec.client.bean

interface MonitorSelectItem {

    fun getId(): String

    fun getName(): String

    fun getIcon(): Int
}
