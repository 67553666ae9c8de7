package com.ixsarix.android.elec.client.fragment

import com.ixsarix.android.elec.client.R
import com.ixsarix.android.elec.client.base.BaseFragment

/**
 * Shows the splash layout and does no setup in init.
 */
class SplashFragment : BaseFragment() {
    override fun getLayout(): Int {
        return R.layout.fragment_splash
    }

    override fun init() {

    }
}
