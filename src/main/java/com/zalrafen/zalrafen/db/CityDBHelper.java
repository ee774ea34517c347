/*
 * Opens an OrmLite-managed SQLite file holding province, city and area tables. The tables are
 * created on first open and are dropped and recreated when the version constant rises. Each table
 * has a lazily created, cached DAO, and the lookup methods query through those DAOs and return the
 * first matching row or null. SQL errors in lookups are printed and turned into null, so a null
 * result can mean either no match or a failed query.
 */
package com.zalrafen.zalrafen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalrafen.zalrafen.MainApplication;
import com.zalrafen.zalrafen.model.Area;
import com.zalrafen.zalrafen.model.City;
import com.zalrafen.zalrafen.model.Province;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

public class CityDBHelper extends OrmLiteSqliteOpenHelper {

    // city database name
    private static final String DATABASE_NAME = "citydatabase.db";
    //数据库版本
    private final static int DATABASE_VERSION = 1;

    /**
     * The data access object used to interact with the Sqlite database to do C.R.U.D operations.
     */
    private Dao<Province, Integer> mProvinceDao = null;
    /**
     * Each DAO field starts null, is filled on the first call of its getter and is then reused for
     * the life of this helper.
     */
    private Dao<City, Integer> mCityDao = null;
    private Dao<Area, Integer> mAreaDao = null;


    /**
     * Constructor
     *
     * @param context 上下文
     */
    public CityDBHelper(Context context) {
        // The file name and version go to the base class, which uses them for its open and upgrade
        // checks, so raising DATABASE_VERSION makes the next open run onUpgrade.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * This is called when the database is first created. Usually you should call createTable statements here to create the tables that will store
     * you data.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {

        try {
            // Creation failures are only logged, so a missing table later surfaces as an
            // SQLException in the lookups, and those return null.
            TableUtils.createTable(connectionSource, Province.class);
            TableUtils.createTable(connectionSource, City.class);
            TableUtils.createTable(connectionSource, Area.class);

        } catch (SQLException e) {
            Log.e(CityDBHelper.class.getName(), "Unable to create datbases", e);
        }
    }


    /**
     * This is called when your application is upgraded and it has a higher version number.
     * The tables are dropped, recreated and filled again from the assets database.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        try {
            //删除原表
            TableUtils.dropTable(connectionSource, Province.class, true);
            // The true flag tells OrmLite to ignore drop errors, so a table that is already
            // missing does not stop the remaining drops or the re-creation.
            TableUtils.dropTable(connectionSource, City.class, true);
            TableUtils.dropTable(connectionSource, Area.class, true);
            //重新初始化新表
            onCreate(db, connectionSource);
            //初始化数据
            AssetsDatabaseManager.initManager(MainApplication.getInstance().getApplicationContext());
            // The manager is initialized with the application context before getManager is called,
            // and the database with this helper's own file name is then requested from it.
            AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
            mg.getDatabase(DATABASE_NAME);

        } catch (SQLException e) {
            Log.e(CityDBHelper.class.getName(), "Unable to upgrade database from version " + oldVersion + " to new " + newVersion, e);
        }
    }

    /**
     * Returns cached Province Dao.
     *
     * @return Cached Province Dao.
     * @throws SQLException 异常
     */
    public Dao<Province, Integer> getProvinceDao() throws SQLException {
        if (mProvinceDao == null) {
            // The first call builds the DAO and later calls return the cached one, so each getter
            // creates at most one DAO per helper instance.
            mProvinceDao = getDao(Province.class);
        }
        return mProvinceDao;
    }

    public Dao<City, Integer> getCityDao() throws SQLException {
        if (mCityDao == null) {
            mCityDao = getDao(City.class);
        }
        return mCityDao;
    }

    public Dao<Area, Integer> getAreaDao() throws SQLException {
        if (mAreaDao == null) {
            mAreaDao = getDao(Area.class);
        }
        return mAreaDao;
    }


    /**
     * 根据省份编号查询
     */
    public Province getProvince(String id) {
        try {
            // queryForEq compares against the column named "provinceID", so that name must match
            // the column defined by Province.
            List<Province> list = getProvinceDao().queryForEq("provinceID", id);
            // When several rows share the id, only the first row returned is used.
            if (list.size() > 0) {
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据市编号查询
     */
    public City getCity(String id) {
        try {
            List<City> list = getCityDao().queryForEq("cityID", id);
            if (list.size() > 0) {
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据市名称查询
     */
    public City getCityByName(String name) {
        try {
            // The name is passed to LIKE unchanged with no wildcards added, so unless the caller
            // includes % it matches only the whole stored value.
            List<City> list = getCityDao().queryBuilder().where().like("CityName", name).query();
            if (list.size() > 0) {
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据区名称查询
     */
    public Area getAreaByName(String name) {
        try {
            // The same first-row rule applies, so an ambiguous pattern returns whichever matching
            // area the query lists first.
            List<Area> list = getAreaDao().queryBuilder().where().like("area", name).query();
            if (list.size() > 0) {
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据省份名称查询
     */
    public Province getProvinceByName(String name) {
        try {
            List<Province> list = getProvinceDao().queryBuilder().where().like("province", name).query();
            if (list.size() > 0) {
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据区编号查询
     */
    public Area getArea(String id) {
        try {
            // An empty result and a failed query both end in the null below.
            List<Area> list = getAreaDao().queryForEq("areaID", id);
            if (list.size() > 0) {
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
