/*
 * Exposes the "monit" table of the OutdoormonitDao database as content URIs under the authority
 * onsite.OutdoormonitDBProvider. Each operation first checks the URI against the matcher and
 * throws a RuntimeException unless it hits that operation's one path. The DAO is built in
 * onCreate, and every later call opens a readable or writable database from it.
 */
package com.elvato.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.elvato.dao.OutdoormonitDao;

public class OutdoormonitProvider extends ContentProvider{
   /**
    * A URI that is not registered matches as NO_MATCH, so every operation's check rejects it.
    */
   static UriMatcher matcher=new UriMatcher(UriMatcher.NO_MATCH);
   private static int QUERY=1;
   private static int UPDATE=2;
   private static int DELETE=3;
   private static int ADD=4;
   private static int QUERYONE=5;
   static{
	   matcher.addURI("onsite.OutdoormonitDBProvider", "queryTest", QUERY);
	   matcher.addURI("onsite.OutdoormonitDBProvider", "updateTest", UPDATE);
	   matcher.addURI("onsite.OutdoormonitDBProvider", "deteleTest", DELETE);
	   matcher.addURI("onsite.OutdoormonitDBProvider", "addTest", ADD);
	   matcher.addURI("onsite.OutdoormonitDBProvider", "queryTest/name", QUERYONE);
   }
	/**
	 * Assigned in onCreate; the other methods dereference it, so they depend on onCreate having
	 * run first.
	 */
	OutdoormonitDao od=null;
	@Override
	public boolean onCreate() {
		od=new OutdoormonitDao(getContext());
		return false;
	}
	/*
	 * query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
这个方法有点像执行sql语句的 select  关键字 
	 * @see android.content.ContentProvider#query(android.net.Uri, java.lang.String[], java.lang.String, java.lang.String[], java.lang.String)
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Only the exact queryTest path passes. queryTest/name matches code 5 and is rejected here
		// too.
		if(matcher.match(uri)!=QUERY){
			throw new RuntimeException("适配动作错误");
		}
		SQLiteDatabase sd=od.getReadableDatabase();
		
		//table:表示要查询那张表；
		//columns 表示要查询的字段属性，用projection来表示每条记录哪些属性
		//selectionArgs 动态插值的数据，这里的参数必须是字符串类型
		//groupBy 按什么分组，null是不分组
		//having 分组的针对条件
		//orderBy 表示要根据什么排序
		Cursor c=sd.query("monit", projection, selection, selectionArgs, null, null, sortOrder);
		
		// The cursor is returned open, and the caller must close it.
		return c;
	}
	/**
	 * Only queryTest maps to the directory MIME type; every other URI yields null.
	 */
	@Override
	public String getType(Uri uri) {
		//返回是uri可以确定查询的类型
		return matcher.match(uri)==QUERY?"vnd.android.cursor.dir/monit":null;
	}
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if(matcher.match(uri)!=ADD){
			throw new RuntimeException("适配动作错误");
		}
		SQLiteDatabase sd=od.getWritableDatabase();

		//values封装添加的数据信息
		long id=sd.insert("monit", null, values);
		// The new row id is appended, so addTest with id 7 becomes .../addTest/7. If the insert
		// fails, SQLiteDatabase returns -1, which is appended as well.
		return ContentUris.withAppendedId(uri, id);
	}
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if(matcher.match(uri)!=DELETE){
			throw new RuntimeException("适配动作错误");
		}
		SQLiteDatabase sd=od.getWritableDatabase();
		// A null selection deletes every row. The number of deleted rows is returned.
		int c=sd.delete("monit", selection, selectionArgs);
		return c;
		
	}
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		if(matcher.match(uri)!=UPDATE){
			throw new RuntimeException("适配动作错误");
		}
		SQLiteDatabase sd=od.getWritableDatabase();
		// Returns the number of rows changed.
		int c=sd.update("monit", values, selection, selectionArgs);
		
		return c;
	}

}
