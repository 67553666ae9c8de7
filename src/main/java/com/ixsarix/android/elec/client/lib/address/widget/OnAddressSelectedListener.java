package com.ixsarix.android.elec.client.lib.address.widget;

import com.ixsarix.android.elec.client.lib.address.bean.City;
import com.ixsarix.android.elec.client.lib.address.bean.County;
import com.ixsarix.android.elec.client.lib.address.bean.Province;
import com.ixsarix.android.elec.client.lib.address.bean.Street;

/** the address chosen, down to the deepest level there is (the levels below it are null) */
public interface OnAddressSelectedListener {
    void onAddressSelected(Province province, City city, County county, Street street);
}
