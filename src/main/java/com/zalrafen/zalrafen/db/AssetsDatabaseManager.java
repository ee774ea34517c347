package com.zalrafen.zalrafen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Databases shipped in assets: copied on first use to the app's database folder (where
 * CityDBHelper opens them) and kept open.
 */
public class AssetsDatabaseManager {

    private static AssetsDatabaseManager manager;

    private final Context context;
    private final Map<String, SQLiteDatabase> databases = new HashMap<>();

    private AssetsDatabaseManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** One manager per application (under tests each test has its own application). */
    public static synchronized void initManager(Context context) {
        if (manager == null || manager.context != context.getApplicationContext()) {
            manager = new AssetsDatabaseManager(context);
        }
    }

    public static AssetsDatabaseManager getManager() {
        return manager;
    }

    /** The database of that asset name; null when it can't be copied. */
    public synchronized SQLiteDatabase getDatabase(String name) {
        SQLiteDatabase db = databases.get(name);
        if (db != null) {
            return db;
        }
        File file = context.getDatabasePath(name);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try (InputStream in = context.getAssets().open(name)) {
                Files.copy(in, file.toPath());
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        databases.put(name, db);
        return db;
    }
}
