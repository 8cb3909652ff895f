/*
 * Keeps one process-wide SQLite helper for the five communication tables named in DatabaseMap, and
 * wraps inserts, deletes, updates and queries on them. getInstance builds the helper on first use.
 * It then recreates any of the five tables that sqlite_master does not list, so callers get the
 * full schema even after deleteTable. tableIsExist and createTable are static but read the shared
 * dbInstance, so getInstance must run first. Each data method fetches the connection through
 * getReadableDatabase or getWritableDatabase, and the empty close override leaves it open until
 * closeDatabase.
 */
package com.bridavio.mobile.communication.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DatabaseHelper extends SQLiteOpenHelper implements DatabaseMap
{

	/**
	 * Set once by getInstance and read by the static tableIsExist and createTable; it stays null
	 * until getInstance runs.
	 */
	private static DatabaseHelper dbInstance = null;
	/**
	 * Schema version passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade,
	 * which drops and recreates every table.
	 */
	private static final int VERSION = 1;

	// 私有构造方法，防止被实例化
	private DatabaseHelper(Context context)
	{
		super(context, DB_NAME, null, VERSION);
	}
	// 私有构造方法，防止被实例化
	private DatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context,name,factory,version);
	}

	// 静态工厂方法
	public static DatabaseHelper getInstance(Context context)
	{
		// Only the first caller's context is kept; later contexts are ignored once the instance
		// exists.
		if (dbInstance == null)
		{
			dbInstance = new DatabaseHelper(context);
		}
		
		// These checks run on every call, not only the first, so a table dropped by deleteTable
		// comes back empty on the next getInstance.
		if(!tableIsExist(TABLE_TOPIC))
		{
			createTable(TABLE_TOPIC);
		}
		if(!tableIsExist(TABLE_INFO))
		{
			createTable(TABLE_INFO);
		}
		if(!tableIsExist(TABLE_RELATE))
		{
			createTable(TABLE_RELATE);
		}
		if(!tableIsExist(TABLE_SPEC))
		{
			createTable(TABLE_SPEC);
		}
		if(!tableIsExist(TABLE_NOTICE))
		{
			createTable(TABLE_NOTICE);
		}
		
		return dbInstance;
	}
	/**
	 * Each create statement is shared by onCreate and createTable; its column names must match the
	 * strings in DatabaseMap, since inserts and queries name columns through those constants.
	 */
	private static final String sql_create_table_0 = "create table "
			+ TABLE_TOPIC + "(id integer,"
			+ "createUserid text,"
			+ "authorName text,"
			+ "createTime text,"
			+ "selectCenter text,"
			+ "lastInforTime text,"
			+ "lastcontent text,"
			+ "lastcontentType text,"
			+ "lastuserid text,"
			+ "clustertaskid text,"
			+ "type text,"
			+ "status text,"
			+ "x_cd text,"
			+ "y_cd text,"
			+ "topicName text);";
	
	private static final String sql_create_table_1 = "create table "
		+ TABLE_INFO + "(id integer,"
				+ "authorId text,"
				+ "authorName text,"
				+ "createTime text,"
				+ "belongTask_id text,"
				+ "content text,"
				+ "state text,"
				+ "publishUserid text,"
				+ "publishUserName text,"
				+ "publishTime text,"
				+ "x_cd text,"
				+ "y_cd text,"
						+ "picLs text,"
						+ "audioLs text,"
						+ "videoLs text,"
						+ "isMe text);";
	
	private static final String sql_create_table_2 = "create table "
		+ TABLE_RELATE + "(userId text,"
				+ "name text,"
				+ "organization text);";
	
	private static final String sql_create_table_3 = "create table "
		+ TABLE_SPEC + "(t1 text,"
		+ "t2 text,"
		+ "t3 text,"
		+ "t4 text,"
		+ "t5 text,"
		+ "t6 text,"
		+ "t7 text,"
		+ "t8 text,"
		+ "t9 text,"
		+ "t10 text,"
		+ "t11 text,"
		+ "t12 text,"
		+ "t13 text,"
		+ "t14 text,"
		+ "t15 text);";
	
	/**
	 * Only the notice table has a primary key; its _id autoincrements, so inserts need not supply
	 * it.
	 */
	private static final String sql_create_table_4 = "create table "
		+ TABLE_NOTICE + "(_id INTEGER PRIMARY KEY autoincrement,"
		+ "content text,"
		+ "type text,"
		+ "time text,"
		+ "from1 text,"
		+ "to1 text,"
		+ "add1 text);";
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(sql_create_table_0);
		db.execSQL(sql_create_table_1);
		db.execSQL(sql_create_table_2);
		db.execSQL(sql_create_table_3);
		db.execSQL(sql_create_table_4);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Drops all five tables before onCreate rebuilds them, so any version change discards
		// every stored row.
		String sql_0 = "drop table if exists " + TABLE_TOPIC;
		db.execSQL(sql_0);
		String sql_1 = "drop table if exists " + TABLE_INFO;
		db.execSQL(sql_1);
		String sql_2 = "drop table if exists " + TABLE_RELATE;
		db.execSQL(sql_2);
		String sql_3 = "drop table if exists " + TABLE_SPEC;
		db.execSQL(sql_3);
		String sql_4 = "drop table if exists " + TABLE_NOTICE;
		db.execSQL(sql_4);
		onCreate(db);
	}
	
	public static boolean tableIsExist(String tableName)
    {
        boolean result = false;
        if (tableName == null){  
            return false;  
        }
        try
        {
        	SQLiteDatabase rdabDB=dbInstance.getReadableDatabase();
        	// count(*) yields one row, 1 when a table of that name exists and 0 otherwise; the
        	// trimmed name is bound as a parameter, and any exception leaves the result false.
        	String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
            Cursor cursor = rdabDB.rawQuery(sql, new String[] { tableName.trim() }); 
            if(cursor.moveToNext())
            { 
	           int count = cursor.getInt(0); 
	           if(count > 0)
	           { 
	              result = true; 
	           }
            }
            cursor.close();
        }catch (Exception e){
        }
        
        return result;
    }
	
	public boolean deleteDatebase(Context context) {  
        return context.deleteDatabase(DB_NAME);  
    }
	
	public void closeDatabase() {
		// Calls the SQLiteOpenHelper close directly, past the empty override below, so this is the
		// one way to release the connection.
		super.close();
	}
	
	/**
	 * Every user shares the one connection, so a user's close leaves it open for the others and
	 * their cursors; only closeDatabase closes it.
	 */
	@Override
	public synchronized void close()
	{
	}
	
	/**
	 * Maps a table constant to its create statement and returns false for any other name without
	 * touching the database. The statements have no IF NOT EXISTS, so getInstance checks
	 * tableIsExist before calling this.
	 */
	public static boolean createTable(String table)
	{
		SQLiteDatabase db  = dbInstance.getWritableDatabase();
		if(table.equals(TABLE_TOPIC)){
			db.execSQL(sql_create_table_0);
		}else if(table.equals(TABLE_INFO)){
			db.execSQL(sql_create_table_1);
		}else if(table.equals(TABLE_RELATE)){
			db.execSQL(sql_create_table_2);
		}else if(table.equals(TABLE_SPEC)){
			db.execSQL(sql_create_table_3);
		}else if(table.equals(TABLE_NOTICE)){
			db.execSQL(sql_create_table_4);
		}else{
			return false;
		}
		return true;
	}
	
	public void deleteTable(String table)
	{
		// The name is concatenated into the SQL, so it must be a bare table name; a missing table
		// is a no-op because of if exists.
		String sql = "drop table if exists " + table;
		SQLiteDatabase db  = getWritableDatabase();
		db.execSQL(sql);
	}
	
	//插入一个值到相应的表
	public void insert(String table, String[] keys,String[] values)
	{
		SQLiteDatabase db  = getWritableDatabase();
		ContentValues cv = new ContentValues();
		// Loops over values, so keys needs at least values.length entries and any extra keys are
		// ignored; keys {"name","organization"} with values {"x"} stores only name.
		for (int i = 0; i < values.length; i++)
		{
			cv.put(keys[i], values[i]);
		}
		db.insert(table, null, cv);
	}
	
	public void insert(String table, String key ,String value)
	{
		SQLiteDatabase db  = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(key, value);
		db.insert(table, null, cv);
	}
	
	public void insert(String table, List<HashMap<String, String>> list){
		SQLiteDatabase db  = getWritableDatabase();
		// Each map becomes one row. An entry whose key or value is null throws on toString, is
		// printed and skipped, and the row is still inserted with its other columns.
		for (HashMap<String, String> hashMap : list) {
			ContentValues cv = new ContentValues();
	        Iterator<Map.Entry<String, String>> iter = hashMap.entrySet().iterator();
	        while (iter.hasNext()) {
	            Map.Entry<String, String> entry = iter.next();
	            Object key = entry.getKey();
	            Object value = entry.getValue();
	            
	            try {
					cv.put(key.toString(), value.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }
	        db.insert(table, null, cv);
		}
	}
	
	public void insert(String table, String key ,int value){
		SQLiteDatabase db  = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(key, value);
		db.insert(table, null, cv);
	}
	
	public void delete(String table, String clause, String args){
		SQLiteDatabase db  = getWritableDatabase();
		// Builds a single equality test: clause "userId" with args "7" deletes rows where userId=?
		// is bound to 7. A null clause with null args deletes every row.
		String whereClause = clause+ "=?";
		if(clause == null)
			whereClause = null;
		String[] whereArgs = {args };
		if(args == null)
			whereArgs = null;
		db.delete(table, whereClause, whereArgs);
	}
	
	public void delete(String table, String[] clause, String[] args){
		SQLiteDatabase db  = getWritableDatabase();
		String whereClause = "";
		if(clause == null){
			whereClause = null;
		}else{
			// Joins the columns with and, so {"userId","name"} gives userId=? and name=?; args
			// needs one value per column, in the same order.
			for (String clause2 : clause) {
				if (whereClause.length() > 0)
					whereClause += " and ";
				whereClause += clause2+ "=?";
			}
		}
		db.delete(table, whereClause, args);
	}
	
	//更新一个值
	public void update(String table , String key ,String text,String clause, String args)
	{
		SQLiteDatabase db  = getWritableDatabase();
		
		ContentValues cv = new ContentValues();

		cv.put(key, text);
		
		// Matches on one column: clause "id" with args "3" sets key to text only in rows whose id
		// is 3.
		String whereClause = clause+ "=?";
		String[] whereArgs = {args };
		
		db.update(table, cv, whereClause, whereArgs);
	}
	//更新多个值
	public void update(String table , String[] key ,String[] text,String clause, String[] args)
	{
		SQLiteDatabase db  = getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		for (int i = 0; i < key.length; i++) {
			cv.put(key[i], text[i]);
		}
		// Unlike the single-value update, clause goes through as is, so it must be a full where
		// clause whose ? placeholders match args. key and text pair by index, so text needs at
		// least key.length entries.
		db.update(table, cv, clause, args);
	}
	
	public Cursor query(String table){
		SQLiteDatabase db  = getReadableDatabase();
		// Selects every row and column of the table; the caller owns the returned cursor and must
		// close it.
		Cursor cur = db.query(table, null, null, null, null, null, null);
		return cur;
	}
	
	public Cursor rawQuery(String selection, String[] selectionArgs) {
		SQLiteDatabase db  = getReadableDatabase();
		// Runs caller-written SQL with its ? placeholders bound from selectionArgs; the caller
		// closes the returned cursor.
		Cursor cur = db.rawQuery(selection, selectionArgs);
		return cur;
	}
}
