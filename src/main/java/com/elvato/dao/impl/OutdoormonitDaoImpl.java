/*
 * Stores and reads outdoor patrol records in the monit table through OutdoormonitDao, one row per
 * image file path. Each method takes its own handle from the shared helper, runs one statement or
 * query, and closes the handle before it returns, so after construction any call order works. The
 * list queries turn each matching row into an Outdoormonit with the same eight-column copy and
 * order by date, newest first. The read column only decides which rows the photo lookups return:
 * the seven-argument add stores '1' and the other two inserts store an empty string. State holds
 * plain text such as '通过', '未通过' or the literal word 'null'.
 */
package com.elvato.dao.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elvato.dao.OutdoormonitDao;
import com.elvato.entity.Outdoormonit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OutdoormonitDaoImpl {
	/**
	 * One helper is shared by every method. Each call gets a database handle from it and closes
	 * that handle before returning.
	 */
	OutdoormonitDao od=null;
	public OutdoormonitDaoImpl(Context context) {
		this.od=new OutdoormonitDao(context);
	}
	//添加户外巡查数据
	public void add(String path,String date,String thisGps,String thisAddress,String AdGps,String Adaddress,String mark,String state){
		// Read is stored as an empty string, so querystatenull and queryPhotoAdres never return
		// this row.
		SQLiteDatabase sdb= this.od.getWritableDatabase();
		sdb.execSQL("insert into monit(path,date,ThisGps,ThisAddress,AdGps,AdAddress,mark,state,read) values(?,?,?,?,?,?,?,?,'')",new Object[]{path,date,thisGps,thisAddress,AdGps,Adaddress,mark,state});
		sdb.close();
	}
	//添加未通过的数据
	public void  add(String path){
		SQLiteDatabase sdb=this.od.getWritableDatabase();
		// The other columns get the four-letter text 'null', not SQL NULL, and state is fixed to
		// '未通过', so querystatefalse and querySeven or queryThirty with that state pick the row up.
		sdb.execSQL("insert into monit(path,date,ThisGps,ThisAddress,AdGps,AdAddress,mark,state,read) values(?,'null','null','null','null','null','null','未通过','')",new Object[]{path});
		sdb.close();
	}
	//添加的照片
	public void add(String path,String date,String thisGps,String thisAddress,String AdGps,String Adaddress,String mark){
		SQLiteDatabase sdb= this.od.getWritableDatabase();
		// State is stored as the text 'null' and read as '1'. The '1' is what querystatenull and
		// queryPhotoAdres select on, and the 'null' state is what modifycontent requires before it
		// changes the row.
		sdb.execSQL("insert into monit(path,date,ThisGps,ThisAddress,AdGps,AdAddress,mark,state,read) values(?,?,?,?,?,?,?,'null','1')",new Object[]{path,date,thisGps,thisAddress,AdGps,Adaddress,mark});
		sdb.close();
	}
	//查询所有的数据
	public List<Outdoormonit> query(){
		// The where clause 1=1 matches every row. Because date is text, 'date desc' sorts by
		// string comparison, which follows time order only when every stored date uses the same
		// fixed-width layout.
		List<Outdoormonit> monitList=new ArrayList<Outdoormonit>();
		SQLiteDatabase sdb=this.od.getReadableDatabase();
		//查询所有数据
		Cursor cursor=sdb.query("monit", null, "1=1", null, null, null, "date desc", null);
		while(cursor.moveToNext()){
			Outdoormonit outdoormonit=new Outdoormonit();
			// Only eight columns are copied; the read column never reaches the Outdoormonit
			// object.
			outdoormonit.setPath(cursor.getString(cursor.getColumnIndex("path")));
			outdoormonit.setTime(cursor.getString(cursor.getColumnIndex("date")));
			outdoormonit.setThisGps(cursor.getString(cursor.getColumnIndex("ThisGps")));
			outdoormonit.setThisAddress(cursor.getString(cursor.getColumnIndex("ThisAddress")));
		    outdoormonit.setAdGps(cursor.getString(cursor.getColumnIndex("AdGps")));
		    outdoormonit.setAdAddress(cursor.getString(cursor.getColumnIndex("AdAddress")));
		    outdoormonit.setRemark(cursor.getString(cursor.getColumnIndex("mark")));
		    outdoormonit.setState(cursor.getString(cursor.getColumnIndex("state")));
			monitList.add(outdoormonit);
		}
		cursor.close();
		sdb.close();
		return monitList;
	}
		//查询待审核的数据
	public List<Outdoormonit> querystatenull(){
		List<Outdoormonit> monitList=new ArrayList<Outdoormonit>();
		SQLiteDatabase sdb=this.od.getReadableDatabase();
		// Selects rows whose read column is '1', which are the rows inserted by the seven-argument
		// add. The state column is not tested here.
		Cursor cursor=sdb.query("monit", null,"read =" + "\'1\'", null, null, null, "date desc", null);
		while(cursor.moveToNext()){
			Outdoormonit outdoormonit=new Outdoormonit();
			outdoormonit.setPath(cursor.getString(cursor.getColumnIndex("path")));
			outdoormonit.setTime(cursor.getString(cursor.getColumnIndex("date")));
			outdoormonit.setThisGps(cursor.getString(cursor.getColumnIndex("ThisGps")));
			outdoormonit.setThisAddress(cursor.getString(cursor.getColumnIndex("ThisAddress")));
		    outdoormonit.setAdGps(cursor.getString(cursor.getColumnIndex("AdGps")));
		    outdoormonit.setAdAddress(cursor.getString(cursor.getColumnIndex("AdAddress")));
		    outdoormonit.setRemark(cursor.getString(cursor.getColumnIndex("mark")));
		    outdoormonit.setState(cursor.getString(cursor.getColumnIndex("state")));
			monitList.add(outdoormonit);
		}
		cursor.close();
		sdb.close();
		return monitList;
	}
	//按路径查询数据
	public List<Outdoormonit> querymodifity(String path){
		List<Outdoormonit> monitList=new ArrayList<Outdoormonit>();
		SQLiteDatabase sdb=this.od.getReadableDatabase();
		// Path is the primary key, so the list holds at most one entry.
		Cursor cursor=sdb.query("monit", null, "path=?", new String[]{path}, null, null, "date desc", null);
		while(cursor.moveToNext()){
			Outdoormonit outdoormonit=new Outdoormonit();
			outdoormonit.setPath(cursor.getString(cursor.getColumnIndex("path")));
			outdoormonit.setTime(cursor.getString(cursor.getColumnIndex("date")));
			outdoormonit.setThisGps(cursor.getString(cursor.getColumnIndex("ThisGps")));
			outdoormonit.setThisAddress(cursor.getString(cursor.getColumnIndex("ThisAddress")));
		    outdoormonit.setAdGps(cursor.getString(cursor.getColumnIndex("AdGps")));
		    outdoormonit.setAdAddress(cursor.getString(cursor.getColumnIndex("AdAddress")));
		    outdoormonit.setRemark(cursor.getString(cursor.getColumnIndex("mark")));
		    outdoormonit.setState(cursor.getString(cursor.getColumnIndex("state")));
			monitList.add(outdoormonit);
		}
		cursor.close();
		sdb.close();
		return monitList;
	}
	//查询通过的数据
	public List<Outdoormonit> querystatetrue(){
		List<Outdoormonit> monitList=new ArrayList<Outdoormonit>();
		SQLiteDatabase sdb=this.od.getReadableDatabase();
		// In SQLite '==' means the same as '='. Only the exact text '通过' matches.
		Cursor cursor=sdb.query("monit", null, "state==\'通过\'", null, null, null, "date desc", null);
		while(cursor.moveToNext()){
			Outdoormonit outdoormonit=new Outdoormonit();
			outdoormonit.setPath(cursor.getString(cursor.getColumnIndex("path")));
			outdoormonit.setTime(cursor.getString(cursor.getColumnIndex("date")));
			outdoormonit.setThisGps(cursor.getString(cursor.getColumnIndex("ThisGps")));
			outdoormonit.setThisAddress(cursor.getString(cursor.getColumnIndex("ThisAddress")));
		    outdoormonit.setAdGps(cursor.getString(cursor.getColumnIndex("AdGps")));
		    outdoormonit.setAdAddress(cursor.getString(cursor.getColumnIndex("AdAddress")));
		    outdoormonit.setRemark(cursor.getString(cursor.getColumnIndex("mark")));
		    outdoormonit.setState(cursor.getString(cursor.getColumnIndex("state")));
			monitList.add(outdoormonit);
		}
		cursor.close();
		sdb.close();
		return monitList;
	}
	//查询未通过的数据
	public List<Outdoormonit> querystatefalse(){
		List<Outdoormonit> monitList=new ArrayList<Outdoormonit>();
		SQLiteDatabase sdb=this.od.getReadableDatabase();
		// Only the exact text '未通过' matches, which includes every row made by the one-argument
		// add.
		Cursor cursor=sdb.query("monit", null, "state==\'未通过\'", null, null, null, "date desc", null);
		while(cursor.moveToNext()){
			Outdoormonit outdoormonit=new Outdoormonit();
			outdoormonit.setPath(cursor.getString(cursor.getColumnIndex("path")));
			outdoormonit.setTime(cursor.getString(cursor.getColumnIndex("date")));
			outdoormonit.setThisGps(cursor.getString(cursor.getColumnIndex("ThisGps")));
			outdoormonit.setThisAddress(cursor.getString(cursor.getColumnIndex("ThisAddress")));
		    outdoormonit.setAdGps(cursor.getString(cursor.getColumnIndex("AdGps")));
		    outdoormonit.setAdAddress(cursor.getString(cursor.getColumnIndex("AdAddress")));
		    outdoormonit.setRemark(cursor.getString(cursor.getColumnIndex("mark")));
		    outdoormonit.setState(cursor.getString(cursor.getColumnIndex("state")));
			monitList.add(outdoormonit);
		}
		cursor.close();
		sdb.close();
		return monitList;
	}
	//按状态和日期查询数据
	public List<Outdoormonit> querydate(String startTime,String endTime,String state){
		List<Outdoormonit> monitList=new ArrayList<Outdoormonit>();
		Log.e("时间的查询", startTime+" "+endTime+state);
		SQLiteDatabase sdb=this.od.getReadableDatabase();

		// 'between' is inclusive at both ends and compares text. If endTime has only a day part
		// while stored dates also carry a time, rows later on that last day are dropped, because a
		// longer string sorts after its own prefix.
		Cursor cursor=sdb.query("monit", null, "state= ? and date between"+" ? "+"and ?", new String[] { state,startTime, endTime }, null, null, "date desc", null);
		// Column index 1 is date by the create-table order. getColumnName works even when the
		// cursor has no rows.
		Log.e("cursor", cursor.getColumnName(1));
		while(cursor.moveToNext()){
			Outdoormonit outdoormonit=new Outdoormonit();
			outdoormonit.setPath(cursor.getString(cursor.getColumnIndex("path")));
			outdoormonit.setTime(cursor.getString(cursor.getColumnIndex("date")));
			outdoormonit.setThisGps(cursor.getString(cursor.getColumnIndex("ThisGps")));
			outdoormonit.setThisAddress(cursor.getString(cursor.getColumnIndex("ThisAddress")));
		    outdoormonit.setAdGps(cursor.getString(cursor.getColumnIndex("AdGps")));
		    outdoormonit.setAdAddress(cursor.getString(cursor.getColumnIndex("AdAddress")));
		    outdoormonit.setRemark(cursor.getString(cursor.getColumnIndex("mark")));
		    outdoormonit.setState(cursor.getString(cursor.getColumnIndex("state")));
			monitList.add(outdoormonit);
		}
		cursor.close();
		sdb.close();
		return monitList;
	}
		//日期照片
	public List<Outdoormonit> photoQueryDate(String startTime,String endTime ){
		List<Outdoormonit> monitList=new ArrayList<Outdoormonit>();
		Log.e("时间的查询", startTime+" "+endTime);
		SQLiteDatabase sdb=this.od.getReadableDatabase();

		// Uses the same inclusive text range as querydate but with no state or read filter, so
		// rows from all three add methods can match.
		Cursor cursor=sdb.query("monit", null, "date between"+" ? "+"and ?", new String[] {startTime, endTime }, null, null, "date desc", null);
		Log.e("cursor", cursor.getColumnName(1));
		while(cursor.moveToNext()){
			Outdoormonit outdoormonit=new Outdoormonit();
			outdoormonit.setPath(cursor.getString(cursor.getColumnIndex("path")));
			outdoormonit.setTime(cursor.getString(cursor.getColumnIndex("date")));
			outdoormonit.setThisGps(cursor.getString(cursor.getColumnIndex("ThisGps")));
			outdoormonit.setThisAddress(cursor.getString(cursor.getColumnIndex("ThisAddress")));
		    outdoormonit.setAdGps(cursor.getString(cursor.getColumnIndex("AdGps")));
		    outdoormonit.setAdAddress(cursor.getString(cursor.getColumnIndex("AdAddress")));
		    outdoormonit.setRemark(cursor.getString(cursor.getColumnIndex("mark")));
		    outdoormonit.setState(cursor.getString(cursor.getColumnIndex("state")));
			monitList.add(outdoormonit);
		}
		cursor.close();
		sdb.close();
		return monitList;
	}
		//地点查询
	public List<Outdoormonit> queryadress(String AdAddress){
		Log.e("地点的查询", AdAddress);
		
		List<Outdoormonit> monitList=new ArrayList<Outdoormonit>();
		SQLiteDatabase sdb=this.od.getReadableDatabase();
	    // The search text is wrapped in % on both sides, so it matches anywhere inside AdAddress.
	    // SQLite's LIKE ignores case only for ASCII letters, and any % or _ inside the argument
	    // also acts as a wildcard.
	    Cursor cursor=sdb.query("monit", null, "AdAddress like ?", new String[]{"%"+AdAddress+"%"}, null, null, "date desc", null);
		while(cursor.moveToNext()){
			Outdoormonit outdoormonit=new Outdoormonit();
			outdoormonit.setPath(cursor.getString(cursor.getColumnIndex("path")));
			outdoormonit.setTime(cursor.getString(cursor.getColumnIndex("date")));
			outdoormonit.setThisGps(cursor.getString(cursor.getColumnIndex("ThisGps")));
			outdoormonit.setThisAddress(cursor.getString(cursor.getColumnIndex("ThisAddress")));
		    outdoormonit.setAdGps(cursor.getString(cursor.getColumnIndex("AdGps")));
		    outdoormonit.setAdAddress(cursor.getString(cursor.getColumnIndex("AdAddress")));
		    outdoormonit.setRemark(cursor.getString(cursor.getColumnIndex("mark")));
		    outdoormonit.setState(cursor.getString(cursor.getColumnIndex("state")));
			monitList.add(outdoormonit);
		}
		cursor.close();
		sdb.close();
		return monitList;
	}
	//按地点和状态查询
	public List<Outdoormonit> queryadres(String AdAddress,String state){
		Log.e("地点的查询", AdAddress);
		
		List<Outdoormonit> monitList=new ArrayList<Outdoormonit>();
		SQLiteDatabase sdb=this.od.getReadableDatabase();
	    // Adds an exact state match to the substring match on AdAddress.
	    Cursor cursor=sdb.query("monit", null, "AdAddress like ? and "+" state=?", new String[]{"%"+AdAddress+"%",state}, null, null, "date desc", null);
		while(cursor.moveToNext()){
			Outdoormonit outdoormonit=new Outdoormonit();
			outdoormonit.setPath(cursor.getString(cursor.getColumnIndex("path")));
			outdoormonit.setTime(cursor.getString(cursor.getColumnIndex("date")));
			outdoormonit.setThisGps(cursor.getString(cursor.getColumnIndex("ThisGps")));
			outdoormonit.setThisAddress(cursor.getString(cursor.getColumnIndex("ThisAddress")));
		    outdoormonit.setAdGps(cursor.getString(cursor.getColumnIndex("AdGps")));
		    outdoormonit.setAdAddress(cursor.getString(cursor.getColumnIndex("AdAddress")));
		    outdoormonit.setRemark(cursor.getString(cursor.getColumnIndex("mark")));
		    outdoormonit.setState(cursor.getString(cursor.getColumnIndex("state")));
			monitList.add(outdoormonit);
		}
		cursor.close();
		sdb.close();
		return monitList;
	}
	
	//地点照片查询
	public List<Outdoormonit> queryPhotoAdres(String AdAddress){
		Log.e("地点的查询", AdAddress);
		
		List<Outdoormonit> monitList=new ArrayList<Outdoormonit>();
		SQLiteDatabase sdb=this.od.getReadableDatabase();
	    // Limits the substring match to rows whose read is '1', the rows added by the
	    // seven-argument add.
	    Cursor cursor=sdb.query("monit", null, "AdAddress like ? and "+" read=?", new String[]{"%"+AdAddress+"%","1"}, null, null, "date desc", null);
		while(cursor.moveToNext()){
			Outdoormonit outdoormonit=new Outdoormonit();
			outdoormonit.setPath(cursor.getString(cursor.getColumnIndex("path")));
			outdoormonit.setTime(cursor.getString(cursor.getColumnIndex("date")));
			outdoormonit.setThisGps(cursor.getString(cursor.getColumnIndex("ThisGps")));
			outdoormonit.setThisAddress(cursor.getString(cursor.getColumnIndex("ThisAddress")));
		    outdoormonit.setAdGps(cursor.getString(cursor.getColumnIndex("AdGps")));
		    outdoormonit.setAdAddress(cursor.getString(cursor.getColumnIndex("AdAddress")));
		    outdoormonit.setRemark(cursor.getString(cursor.getColumnIndex("mark")));
		    outdoormonit.setState(cursor.getString(cursor.getColumnIndex("state")));
			monitList.add(outdoormonit);
		}
		cursor.close();
		sdb.close();
		return monitList;
	}
	//查询七天的数据
		public List<Outdoormonit> querySeven(String state){
			List<Outdoormonit> monitList=new ArrayList<Outdoormonit>();
			SQLiteDatabase sdb=this.od.getReadableDatabase();
			// date(datetime('now'),'-7 day','0 year') yields the current UTC date minus seven days
			// as yyyy-MM-dd, and '0 year' leaves it unchanged. The comparison is on text: if today
			// is day 10 of a month, the bound is day 3, and any stored date that sorts at or after
			// it passes, including times on day 3.
			Cursor cursor=sdb.query("monit", null, "date>=date(datetime('now'),'-7 day','0 year') "+" and state=? ", new String[]{state}, null, null, "date desc", null);
			while(cursor.moveToNext()){
				Outdoormonit outdoormonit=new Outdoormonit();
				outdoormonit.setPath(cursor.getString(cursor.getColumnIndex("path")));
				outdoormonit.setTime(cursor.getString(cursor.getColumnIndex("date")));
				outdoormonit.setThisGps(cursor.getString(cursor.getColumnIndex("ThisGps")));
				outdoormonit.setThisAddress(cursor.getString(cursor.getColumnIndex("ThisAddress")));
			    outdoormonit.setAdGps(cursor.getString(cursor.getColumnIndex("AdGps")));
			    outdoormonit.setAdAddress(cursor.getString(cursor.getColumnIndex("AdAddress")));
			    outdoormonit.setRemark(cursor.getString(cursor.getColumnIndex("mark")));
			    outdoormonit.setState(cursor.getString(cursor.getColumnIndex("state")));
				monitList.add(outdoormonit);
			}
			cursor.close();
			sdb.close();
			return monitList;
		}
		//查询三十一天的数据
		public List<Outdoormonit> queryThirty(String state){
			List<Outdoormonit> monitList=new ArrayList<Outdoormonit>();
			SQLiteDatabase sdb=this.od.getReadableDatabase();
			// Same as querySeven, but the window reaches back 31 days from the current UTC date.
			Cursor cursor=sdb.query("monit", null, "date >= date(datetime('now'),'-31 day','0 year') "+" and state=? ", new String[]{state}, null, null, "date desc", null);
			while(cursor.moveToNext()){
				Outdoormonit outdoormonit=new Outdoormonit();
				outdoormonit.setPath(cursor.getString(cursor.getColumnIndex("path")));
				outdoormonit.setTime(cursor.getString(cursor.getColumnIndex("date")));
				outdoormonit.setThisGps(cursor.getString(cursor.getColumnIndex("ThisGps")));
				outdoormonit.setThisAddress(cursor.getString(cursor.getColumnIndex("ThisAddress")));
			    outdoormonit.setAdGps(cursor.getString(cursor.getColumnIndex("AdGps")));
			    outdoormonit.setAdAddress(cursor.getString(cursor.getColumnIndex("AdAddress")));
			    outdoormonit.setRemark(cursor.getString(cursor.getColumnIndex("mark")));
			    outdoormonit.setState(cursor.getString(cursor.getColumnIndex("state")));
				monitList.add(outdoormonit);
			}
			cursor.close();
			sdb.close();
			return monitList;
		}
	//判断图片是否存在，不存在则删除记录
	public void querypath(){
		
		SQLiteDatabase sdb=this.od.getReadableDatabase();
		// Only the path column is read. Each stored path is checked on disk, and the row is
		// removed through delete when no file exists there.
		Cursor cursor=sdb.query("monit", new String[]{"path"}, "1=1", null, null, null, null, null);
		while(cursor.moveToNext()){
			String paths=cursor.getString(cursor.getColumnIndex("path"));
			File file=new File(paths);
			if(!file.exists()){
				delete(paths);
			}
			
		}
		cursor.close();
		sdb.close();
		
	}
	//查询对应的路径
	public String querykey(String path){
		String paths=null;
		SQLiteDatabase sdb=this.od.getReadableDatabase();
		// Returns the path itself when a row with it exists and null otherwise, so the result
		// works as an existence test. With path as the primary key, the loop body runs at most
		// once.
		Cursor cursor=sdb.query("monit", new String[]{"path"}, "path = ?", new String[]{path}, null, null, "date desc", null);
		while(cursor.moveToNext()){
			paths=cursor.getString(cursor.getColumnIndex("path"));
		}
		cursor.close();
		sdb.close();
		return paths;
	}
	//查询图片对应的地址
	public String queryAdAddress(String path){
		String address=null;
		SQLiteDatabase sdb=this.od.getReadableDatabase();
		// Returns null when no row has this path. Rows made by the one-argument add return the
		// text 'null'.
		Cursor cursor=sdb.query("monit", new String[]{"AdAddress"}, "path = ?", new String[]{path}, null, null, "date desc", null);
		while(cursor.moveToNext()){
			address=cursor.getString(cursor.getColumnIndex("AdAddress"));
		}
		cursor.close();
		sdb.close();
		return address;
	}
	//查询自己的地址
	public String queryThisAddress(String path){
		String address=null;
		SQLiteDatabase sdb=this.od.getReadableDatabase();
		// Returns null when no row has this path; otherwise it returns the ThisAddress text stored
		// by the add that created the row.
		Cursor cursor=sdb.query("monit", new String[]{"ThisAddress"}, "path = ?", new String[]{path}, null, null, "date desc", null);
		while(cursor.moveToNext()){
			address=cursor.getString(cursor.getColumnIndex("ThisAddress"));
		}
		cursor.close();
		sdb.close();
		return address;
	}	
	//修改审核状态
	public void modify(String path,String state){
		SQLiteDatabase sdb=this.od.getWritableDatabase();
		// Sets state on the row with this path. A path with no row changes nothing and raises no
		// error.
		sdb.execSQL("update monit set state=? where path=?",new Object[]{state,path});
		sdb.close();
	}
	//修改回复内容
		public void modifycontent(String path,String adGps,String adAddress,String mark){
			Log.e("数据库修改的值", path+"  "+adGps+adAddress+mark);
			SQLiteDatabase sdb=this.od.getWritableDatabase();
			// Only a row whose state is still the text 'null', as the seven-argument add sets it,
			// is changed; once modify gives it another state, this call leaves it as it is. SQLite
			// matches column names without regard to case, so adGps and adAddress update AdGps and
			// AdAddress.
			sdb.execSQL("update monit set adGps=?,adAddress=?,mark=? where path=? and state='null'",new Object[]{adGps,adAddress,mark,path});
			sdb.close();
		}
		//删除对应路径的记录
	public void delete(String path){

		SQLiteDatabase sdb=this.od.getWritableDatabase();
		// A path with no row deletes nothing and raises no error.
		sdb.execSQL("delete from monit where path=?",new Object[]{path});
		sdb.close();
	}
	//查询路径和地址对应的GPS
	public String queryaddrgps(String path,String address){
		SQLiteDatabase sdb=this.od.getReadableDatabase();
		
		// Adaddress matches the AdAddress column because SQLite column names ignore case. The
		// address must equal the stored text exactly, unlike the LIKE search in queryadress.
		Cursor cursor=sdb.query("monit", new String[]{"AdGps"}, "path=? and Adaddress=?", new String[]{path,address}, null, null, null);
			// null when no row has this path and address.
			String addrgps=cursor.moveToNext()?cursor.getString(cursor.getColumnIndex("AdGps")):null;
		cursor.close();
		sdb.close();
		return addrgps;
	}
}
