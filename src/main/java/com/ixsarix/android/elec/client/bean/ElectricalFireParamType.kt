/*
 * Holds a parameter's display name, its unit and its related code strings.
 */
package com.ixsarix.android.elec.client.bean

class ElectricalFireParamType(var name: String, var unit: String, var codes: Array<String>)
