/*
 * Holds the app database's name and version as shared static constants.
 */
package cn.torvalor.bean;

public class AppDatabaseConfig {
    public static final String NAME = "mAppDataBase";
    public static final int VERSION = 15;
}
