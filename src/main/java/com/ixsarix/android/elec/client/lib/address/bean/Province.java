/*
 * Plain holder for a province's numeric id, code and name.
 */
package com.ixsarix.android.elec.client.lib.address.bean;

public class Province {

    public int id;
    public String code;
    public String name;
}
