/*
 * Opens the SQLite file Outdoormonit.DB at schema version 2 and, on first creation, builds its
 * single monit table keyed by path; onUpgrade runs no statements.
 */
package com.elvato.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OutdoormonitDao extends SQLiteOpenHelper {
	public OutdoormonitDao(Context context) {
		super(context, "Outdoormonit.DB", null, 2);
		

	}

	@Override

	//建表
	public void onCreate(SQLiteDatabase db) {
		// Every column is text. Path is the primary key, so an insert that repeats an existing
		// path throws an SQLException.
		db.execSQL("create table monit(path varchar(500) primary key,date varchar(200),ThisGps varchar(200),ThisAddress varchar(200),AdGps varchar(200),AdAddress varchar(200),mark varchar(200),state varchar(200),read varchar(200))");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		

	}
}
