package com.ixsarix.android.elec.client.model;

/**
 * A company's electricity figures. HomeCompanyActivity only holds a field of it; the screens that
 * read it add the members they call.
 */
public class CompanyInfo3 {
}
