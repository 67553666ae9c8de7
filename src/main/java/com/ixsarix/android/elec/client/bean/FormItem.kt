package com.ixsarix.android.elec.client.bean

/**
 * 表单中的一行：名称和值
 */
class FormItem(var name: String, var value: String)
