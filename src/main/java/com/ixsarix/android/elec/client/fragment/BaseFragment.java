/*
 * Base class for the list and map fragments: onCreate stores the host activity in activity and
 * reads the cached login object from preferences, and loggedIn is true exactly when that object
 * was found.
 */
package com.ixsarix.android.elec.client.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.model.LoginInfo;

public class BaseFragment extends Fragment {
    public FragmentActivity activity;
    protected LoginInfo loginInfo;
    protected boolean loggedIn = false;

    public void loadLoginInfo() {
        loginInfo = ((LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ",
                getActivity()));
        loggedIn = loginInfo != null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this.getActivity();
        loadLoginInfo();
    }
}
