/*
 * Plain row holder for one t_company record read by StatisticalCompanyDao.
 */
package com.ixsarix.android.elec.client.bean;

/**
 * 统计实体类
 */
public class StatisticalCompany {

    public int id;
    public String name;
    public String roomName;
    public int score;
    public int ranking;
}
