package com.ixsarix.android.elec.client.widget;

/**
 * The action sheet's menu callback: the position of the item the user picked.
 */
public class ActionSheet {
    public interface MenuItemClickListener {
        void onItemClick(int itemPosition);
    }
}
