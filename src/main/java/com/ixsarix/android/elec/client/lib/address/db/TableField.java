/*
 * Column and table names for the address dictionary, combined into the SQL that creates it.
 */
package com.ixsarix.android.elec.client.lib.address.db;

public class TableField {
    public static final String FIELD_ID = "id";

    public static final String TABLE_ADDRESS_DICT = "address_dict";
    public static final String ADDRESS_DICT_FIELD_ID = "id";
    public static final String ADDRESS_DICT_FIELD_PARENTID = "parentId";
    public static final String ADDRESS_DICT_FIELD_CODE = "code";
    public static final String ADDRESS_DICT_FIELD_NAME = "name";

    /**
     * Expands to create table address_dict(id integer not null,parentId integer not null,code
     * text,name text), with no primary key or uniqueness declared.
     */
    public static final String CREATE_ADDRESS_DICT_SQL = "create table " + TABLE_ADDRESS_DICT + "("
            + ADDRESS_DICT_FIELD_ID + " integer not null,"
            + ADDRESS_DICT_FIELD_PARENTID + " integer not null,"
            + ADDRESS_DICT_FIELD_CODE + " text,"
            + ADDRESS_DICT_FIELD_NAME + " text)";
}
