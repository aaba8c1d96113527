package com.solletor.user.app;

import android.app.Application;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * Application object. It starts xUtils and holds the one database configuration that every
 * screen passes to x.getDb.
 */
public class App extends Application {

    private static App instance;

    private DbManager.DaoConfig daoConfig;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        daoConfig = new DbManager.DaoConfig()
                .setDbName("solletor_user.db")
                .setDbVersion(1);
    }

    /**
     * The same object every time, so x.getDb hands back the same DbManager.
     */
    public DbManager.DaoConfig getDaoConfig() {
        return daoConfig;
    }
}
