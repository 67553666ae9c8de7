/*
 * Reads company statistics rows from an SQLite database obtained through AssetsDatabaseManager. It
 * filters by substring matches on name and room name and maps each row into a StatisticalCompany.
 */
package com.ixsarix.android.elec.client.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixsarix.android.elec.client.bean.StatisticalCompany;
import com.ixsarix.android.elec.client.db.AssetsDatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class StatisticalCompanyDao {

    private final SQLiteDatabase db;

    private Context mContext;

    public StatisticalCompanyDao(Context context) {
        // 初始化数据库
        mContext = context;
        AssetsDatabaseManager.initManager(mContext);
        AssetsDatabaseManager manager = AssetsDatabaseManager.getManager();
        // The database is fetched once per DAO instance in the constructor, after initManager has
        // run.
        db = manager.getDatabase("test.db");
    }

    public List<StatisticalCompany> getList(String name,String roomName,String area) {
        String sql = "select id,name,roomName,score,ranking from t_company where name like ? and roomName like ?";

        // Each filter is wrapped in % so it matches anywhere in the column; an empty filter
        // matches every non-null value.
        Cursor cursor = db.rawQuery(sql, new String[]{"%" + name + "%", "%" + roomName + "%"});
        List<StatisticalCompany> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            StatisticalCompany statisticalCompany = new StatisticalCompany();
            // Column indexes 0 to 4 follow the order of the select list.
            statisticalCompany.id = cursor.getInt(0);
            statisticalCompany.name = cursor.getString(1);
            statisticalCompany.roomName = cursor.getString(2);
            statisticalCompany.score = cursor.getInt(3);
            statisticalCompany.ranking = cursor.getInt(4);

            list.add(statisticalCompany);
        }
        cursor.close();
        return list;
    }
}
