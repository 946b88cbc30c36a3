/*
 * Stores prescription contents, exercise session records and platform messages for each user in
 * one SQLite file. An instance opens the file through a SQLiteOpenHelper and keeps the handle in a
 * static field, which the static insert and delete methods also use, so open() or
 * getSQLiteDatabase() must run before any of them. Prescription rows get today's date (yyyyMMdd)
 * as their id, and each select matches that date plus uid and barcodeId, then fills the lists of a
 * caller-supplied PrescriptionBean. Message rows move through isread states '0', '1', '-2' and
 * '2', and the select, update and delete methods each work on one or two of those states.
 */
package com.zenvetra.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenvetra.app.bean.Msg;
import com.zenvetra.app.bean.PrescripContentBean;
import com.zenvetra.app.bean.Prescrip_ExerciseBikeBean;
import com.zenvetra.app.bean.Prescrip_OtherContentBean;
import com.zenvetra.app.bean.PrescriptionBean;
import com.zenvetra.app.bean.SubmitBean;
import com.zenvetra.app.utile.UrlXml;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class symbolDbAdapter {
	
	/**
	 * Kept only so open() can build the helper lazily; nothing else reads it.
	 */
	private Context mCtx = null;
	
	/**
	 * Shared by every instance and every static method; it stays null until open() runs and goes
	 * back to null after close(), so closing one adapter also takes the handle away from all the
	 * others.
	 */
	public static SQLiteDatabase db = null;
	/**
	 * Per-instance; open() and getSQLiteDatabase() reopen when either this or the static handle is
	 * null.
	 */
	private DatabaseHelper dbHelper = null;
	
	/**
	 * Renaming the file makes the helper create a new, empty database on the next open.
	 */
	private static final String dbName = "Symbol_BDC_2013_02_61010.db";
	/**
	 * Raising this makes onUpgrade drop and recreate all five tables, so every stored row is lost.
	 */
	private static final int DATABASE_VERSION = 1;
	
	//记录处方生成结果，并且及时显示在页面上
	private static final String PrescriptionContentsInfo = 
			"create table PrescriptionContents (   id TEXT,  bigStep TEXT , slope TEXT, "
					+ "smallStep TEXT, speed TEXT, time TEXT, uid TEXT,sportType TEXT,barcodeId TEXT,"
					+ "sportShowType TEXT,equipType TEXT,generation TEXT);";
	
	//记录其他处方内容
	private static final String Prescription_OtherContentsInfo = 
			"create table Prescription_OtherContentsInfo (   id TEXT,  title TEXT , step TEXT, frequency TEXT,"
			+ "barcodeId TEXT, uid TEXT,sportType TEXT,resttime TEXT,time TEXT,strength TEXT);";
	
	//记录划船机处方内容
	private static final String Prescription_ExerciseBike = 
			"create table Prescription_ExerciseBike (   id TEXT,  barcodeId TEXT, uid TEXT , title TEXT , step TEXT , time TEXT , speed TEXT , equipType TEXT , sportShowType TEXT);";
	
	
	//处方提交时候记录锻炼的信息：
	private static final String Prescription_info = 
			"create table Prescription_info (   barcodeId TEXT,  uid TEXT , date TEXT, sTime TEXT,eTime TEXT,allTime TEXT  ,isover TEXT,PrescriptionID TEXT);";
	
	//接收平台信息的表：
	private static final String Mess_info = 
			"create table Mess_info (   ID TEXT,  sender TEXT , date TEXT, contents TEXT,isread TEXT,source TEXT,uid TEXT);";
	
	/**
	 * Opens nothing; call open() or getSQLiteDatabase() before using the database.
	 */
	public symbolDbAdapter(Context ctx){mCtx = ctx;}
	
	/**
	 * Opens lazily, so callers can use this instead of calling open() first.
	 */
	public SQLiteDatabase getSQLiteDatabase() {
		if(db == null || dbHelper == null)open();
		return db;
	}
	
	/**
	 * Nulls the static handle as well, so static methods throw NullPointerException until some
	 * instance opens again.
	 */
	public void close() {
		if(db != null)db.close();
		db = null;
		if(dbHelper != null){
			dbHelper.close();
			dbHelper = null;
		}
	}
	
	/**
	 * Reuses an existing helper and asks it for a writable database, which runs onCreate the first
	 * time the file is created; SQLException propagates if the file cannot be opened.
	 */
	public symbolDbAdapter open()throws SQLException{
        if(db == null || dbHelper == null){
			if (dbHelper == null) {
				dbHelper = new DatabaseHelper(mCtx);
			}
			db = dbHelper.getWritableDatabase();
		}
		return this;
	}
	
	/**
	 * Builds the schema on first use and rebuilds it on any version change.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, dbName, null, DATABASE_VERSION);
		}

		/**
		 * Runs only when the database file does not yet exist; all columns are TEXT and no table
		 * has a key, so repeated inserts of the same data produce duplicate rows.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(PrescriptionContentsInfo);//记录处方生成结果，并且及时显示在页面上
			db.execSQL(Prescription_OtherContentsInfo);//记录其他处方内容
			db.execSQL(Prescription_ExerciseBike);//记录划船机处方内容
			db.execSQL(Prescription_info);//处方提交时候记录锻炼的信息
			db.execSQL(Mess_info);//接收平台信息的表
		}

		/**
		 * Ignores both version numbers and drops every table, then recreates them through
		 * onCreate.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			   db.execSQL("drop table if exists PrescriptionContents ");
			   db.execSQL("drop table if exists Prescription_OtherContentsInfo ");
			   db.execSQL("drop table if exists Prescription_ExerciseBike ");

			   db.execSQL("drop table if exists Prescription_info ");
			   db.execSQL("drop table if exists Mess_info ");
			   onCreate(db);
		}
		
	}
	
 	/**
 	 * The id column is today's date, so select_PrescriptionContents finds these rows only on the
 	 * day they were inserted; a null bean inserts nothing.
 	 */
 	public  static void  insert_PrescriptionContents(String uid,String barcodeID,String sportType,
 			String sportShowType,String equipType,String generation,PrescripContentBean mCBean){
		ContentValues args=new ContentValues();
		if(mCBean!=null){
			
			
			args.put("id", UrlXml.getNowDate("yyyyMMdd"));
			args.put("bigStep", mCBean.getBigStep());
			args.put("slope", mCBean.getSlope());
			args.put("smallStep", mCBean.getSmallStep());
			args.put("speed", mCBean.getSpeed());
			args.put("time", mCBean.getTime());
			args.put("sportType", sportType);
			args.put("uid", uid);
			args.put("barcodeId", barcodeID);

			args.put("sportShowType", sportShowType);
			args.put("equipType",equipType);
			args.put("generation",generation);
			
			
			Log.d("**********insert**********","----insert_PrescriptionContents. ) "+equipType+"  "+ equipType);

			db.insert("PrescriptionContents", null, args);
		}
	}
 	
 	/**
 	 * Removes rows for this uid and barcode from every day. String.valueOf(null) yields the text
 	 * "null", so a null argument matches only rows that stored that literal text.
 	 */
 	public static void delete_PrescriptionContents(String uid,String barcodeID){
 		 String s="delete from PrescriptionContents where  uid=? and barcodeId=? ";
         System.out.println(s);
         db.execSQL(s, new Object[]{String.valueOf(uid), String.valueOf(barcodeID)});
 	}
 	
 	
 	/**
 	 * 查找动感单车的处方
 	 * @param uid 用户id
 	 * @param barcodeID  检测条形的id
 	 */
	public void  select_PrescriptionContents(PrescriptionBean mJrcfBeanBean,String uid,String barcodeID) {
		mJrcfBeanBean.getGeneration();
		
		// Matches today's date plus uid and barcode; rows written on an earlier day are skipped
		// even though delete_PrescriptionContents would still remove them.
		Cursor mCursor=db.query("PrescriptionContents", new String[]{"id","bigStep","slope",
				"smallStep","speed","time","uid","sportShowType","equipType","generation",}, 
				"id=? and uid=? and barcodeId=?", new String[]{UrlXml.getNowDate("yyyyMMdd"), String.valueOf(uid), String.valueOf(barcodeID)}, null, null, null, null);
        Log.e("********************","----select_PrescriptionContents. ) "+mJrcfBeanBean.getBarcodeId()+"   "+ uid);
		if(mCursor!=null){
            List<PrescripContentBean> mList=new ArrayList<PrescripContentBean>();
			// Each row becomes one bean, kept in cursor order.
			while(mCursor.moveToNext()){
                PrescripContentBean mPicBean=new PrescripContentBean();
				mPicBean.setBigStep(mCursor.getString(mCursor.getColumnIndex("bigStep")));
				mPicBean.setSlope(mCursor.getString(mCursor.getColumnIndex("slope")));
				mPicBean.setSmallStep(mCursor.getString(mCursor.getColumnIndex("smallStep")));
				mPicBean.setSpeed(mCursor.getString(mCursor.getColumnIndex("speed")));
				mPicBean.setTime(mCursor.getString(mCursor.getColumnIndex("time")));
				mPicBean.setSportShowType(mCursor.getString(mCursor.getColumnIndex("sportShowType")));
				mPicBean.setEquipType(mCursor.getString(mCursor.getColumnIndex("equipType")));
				
				mList.add(mPicBean);
				
				// Overwritten on every row, so the bean ends up with the generation of the last
				// row read; with zero rows it keeps its earlier value.
				mJrcfBeanBean.setGeneration(mCursor.getString(mCursor.getColumnIndex("generation")));
							
			}
            Log.e("********************","----select_PrescriptionContents . ) "+mList.size());

             // Set even when no rows matched, which replaces any earlier contents with an empty
             // list.
             mJrcfBeanBean.setPrescriptionContents(mList);
		}
		if(mCursor!=null){
			
			mCursor.close();
		}
		
		
	
	}
	
	/*
	 * 这里吧其他类型的处方内容单独存储，没有关联起来 
	 * Prescription_OtherContentBean
	 *    id,  title, step, frequency,barcodeId,   uid,sportType,resttime,time,strength
	 * */
	
 	public static void  insert_Prescription_OtherContents(String uid,String barcodeID,String sportType,Prescrip_OtherContentBean mCBean){
		ContentValues args=new ContentValues();
		if(mCBean!=null){
			args.put("id", UrlXml.getNowDate("yyyyMMdd"));
			args.put("title", mCBean.getTitle());
			args.put("step", mCBean.getStep());
			args.put("frequency", mCBean.getFrequency());
			args.put("resttime", mCBean.getResttime());
			args.put("time", mCBean.getTime());
			args.put("strength", mCBean.getStrength());
			args.put("uid", uid);
			args.put("barcodeId", barcodeID);

			Log.e("********************","----insert_Prescription_OtherContents. ) "+uid+"  "+barcodeID);

			db.insert("Prescription_OtherContentsInfo", null, args);
		}
	}
 	
	
	
 	/**
 	 * Deletes across all days for the uid and barcode, not just today's rows.
 	 */
 	public static void delete_Prescription_OtherContentsInfo(String uid,String barcodeID){
         db.execSQL("delete from Prescription_OtherContentsInfo where    uid=? and barcodeId=?", new Object[]{String.valueOf(uid), String.valueOf(barcodeID)});
 	}
 	
 	/**
 	 * 查找处方中除动感单车以外的其他类型的处方内容
 	 * @param uid
 	 * @param mJrcfBeanBean
 	 */
	public void  select_Prescription_OtherContents(String uid,PrescriptionBean mJrcfBeanBean) {
		// Unlike select_PrescriptionContents, the barcode comes from the bean itself, so it must
		// be set on mJrcfBeanBean before this call.
		Cursor mCursor=db.query("Prescription_OtherContentsInfo", new String[]{"id",
				"title","step","frequency","resttime","time","strength"}, 
				"id=? and uid=? and barcodeId=?", new String[]{UrlXml.getNowDate("yyyyMMdd"), String.valueOf(uid), String.valueOf(mJrcfBeanBean.getBarcodeId())}, null, null, null, null);
		if(mCursor!=null){
			   List<Prescrip_OtherContentBean> mList=new ArrayList<Prescrip_OtherContentBean>();
				while(mCursor.moveToNext()){
					Prescrip_OtherContentBean mPicBean=new Prescrip_OtherContentBean();
					mPicBean.setTitle(mCursor.getString(mCursor.getColumnIndex("title")));
					mPicBean.setStep(mCursor.getString(mCursor.getColumnIndex("step")));
					mPicBean.setFrequency(mCursor.getString(mCursor.getColumnIndex("frequency")));
					mPicBean.setTime(mCursor.getString(mCursor.getColumnIndex("time")));
					mPicBean.setResttime(mCursor.getString(mCursor.getColumnIndex("resttime")));
					mPicBean.setStrength(mCursor.getString(mCursor.getColumnIndex("strength")));
					mList.add(mPicBean);
				}
				Log.e("********************","----select_Prescription_OtherContents . ) "+mList.size());
				// Replaces the bean's list, with an empty list when nothing matched today.
				mJrcfBeanBean.setOtherContent(mList);
			}
		  if(mCursor!=null){
        	mCursor.close();
          }
	}
	
	/**
	 * 保存划船机处方内容
	 * @param uid
	 * @param barcodeID
	 * @param sportShowType
	 * @param equipType
	 * @param mCBean
	 */
 	public static void  insert_Prescription_ExerciseBike(String uid,String barcodeID,String sportShowType,String equipType,Prescrip_ExerciseBikeBean mCBean){
		ContentValues args=new ContentValues();
		if(mCBean!=null){
			args.put("id", UrlXml.getNowDate("yyyyMMdd"));
			args.put("barcodeId", barcodeID);
			args.put("uid", uid);
			args.put("title", mCBean.getTitle());
			args.put("step", mCBean.getStep());
			args.put("time", mCBean.getTime());
			args.put("speed", mCBean.getSpeed());
			args.put("equipType",equipType);
			args.put("sportShowType", sportShowType);
			
			db.insert("Prescription_ExerciseBike", null, args);
		}
	}
 	
 	/**
 	 * Removes this uid and barcode's rows from all days.
 	 */
 	public static void delete_Prescription_ExerciseBike(String uid,String barcodeID){
         db.execSQL("delete from Prescription_ExerciseBike where    uid=? and barcodeId=?", new Object[]{String.valueOf(uid), String.valueOf(barcodeID)});
		
	}
 	
 	/**
 	 * 查询出来只需要使用的其他处方内容的信息
 	 * @param uid
 	 * @param mJrcfBeanBean
 	 */
	public  void   select_Prescription_ExerciseBike(String uid,PrescriptionBean mJrcfBeanBean) {
		// Reads only title, step, time and speed; the barcode is taken from the bean, so it must
		// be set before calling.
		Cursor mCursor=db.query("Prescription_ExerciseBike", new String[]{"id",
				"title","step","time","speed"}, "id=? and uid=? and barcodeId=?", new String[]{UrlXml.getNowDate("yyyyMMdd"), String.valueOf(uid), String.valueOf(mJrcfBeanBean.getBarcodeId())}, null, null, null, null);
		if(mCursor!=null){
			List<Prescrip_ExerciseBikeBean> mList=new ArrayList<Prescrip_ExerciseBikeBean>();
			while(mCursor.moveToNext()){
				Prescrip_ExerciseBikeBean mPicBean=new Prescrip_ExerciseBikeBean();
				mPicBean.setTitle(mCursor.getString(mCursor.getColumnIndex("title")));
				mPicBean.setStep(mCursor.getString(mCursor.getColumnIndex("step")));
				mPicBean.setTime(mCursor.getString(mCursor.getColumnIndex("time")));
				mPicBean.setSpeed(mCursor.getString(mCursor.getColumnIndex("speed")));
				mList.add(mPicBean);
			}
			Log.e("********************","----select_Prescription_OtherContents . ) "+mList.size());
			// An empty list is set when no row matched, replacing earlier contents.
			mJrcfBeanBean.setExerciseBike(mList);
		}
		if(mCursor!=null){
        	mCursor.close();
        }
	}
	
	/**
	 * 开始处方时候的　的处方信息
	 */
	public void insert_Prescription_info(String uid,String barcodeID,String date,String sTime,String eTime,String allTime,String PrescriptionID){
		ContentValues args=new ContentValues();
			args.put("barcodeId", barcodeID);
			args.put("uid", uid);
			args.put("date", date);
			args.put("sTime", sTime);
			args.put("eTime", eTime);
			args.put("allTime", allTime);
			args.put("PrescriptionID", PrescriptionID);
			Log.e("********************","----insert_Prescription_info  "+uid+"  "+barcodeID);
			db.insert("Prescription_info", null, args);

		
	}
	
	/**
	 * 开始处方时候的　的处方信息，清除数据
	 */
	public static void delete_Prescription_info(String uid,String barcodeID,String date){

		Log.e("********************","----delete_Prescription_info  "+uid+"  "+barcodeID+" "+date);
		// Removes only rows whose date equals the given string exactly, so it must be the same
		// text passed to insert_Prescription_info.
		db.execSQL("delete from Prescription_info where    uid=? and barcodeId=? and date=? ", new Object[]{String.valueOf(uid), String.valueOf(barcodeID), String.valueOf(date)});
	}
	
	
	/**
	 * 处方完成时候的处方信息
	 * @param uid
	 * @return
	 */
	public  List<SubmitBean> select_Prescription_info(String uid){
		// Returns every session row for the uid across all dates and barcodes, in no fixed order;
		// the result is never null and is empty when nothing matched.
		Cursor mCursor=db.query("Prescription_info", new String[]{"barcodeId ",
				"uid","date","sTime","eTime","allTime"},"  uid=?  ", new String[]{String.valueOf(uid)}, null, null, null, null);
		List<SubmitBean> mList=new ArrayList<SubmitBean>();
		if(mCursor!=null){
			while(mCursor.moveToNext()){
				SubmitBean mPicBean=new SubmitBean();
				mPicBean.setBarcodeId(mCursor.getString(mCursor.getColumnIndex("barcodeId")));
				mPicBean.setUid(mCursor.getString(mCursor.getColumnIndex("uid")));
				mPicBean.setDate(mCursor.getString(mCursor.getColumnIndex("date")));
				mPicBean.setsTime(mCursor.getString(mCursor.getColumnIndex("sTime")));
				mPicBean.seteTime(mCursor.getString(mCursor.getColumnIndex("eTime")));
				mPicBean.setAllTime(mCursor.getString(mCursor.getColumnIndex("allTime")));
				mList.add(mPicBean);
				
				
			}
            Log.e("********************","----select_Prescription_info   "+mList.size());
		}
		if(mCursor!=null){
			
			mCursor.close();
		}
		return mList;
	}
	
	
	/*
	 * 保存来自平台的信息
	 * String sender,String contents，String bz（isread 0:未读,1:已读,-2:未提交给平台,2:已提交给平台）*/
	public void insert_Mess_info(String sender,String contents,String bz,String from,String uid){
		ContentValues args=new ContentValues();
		  
		     Date   currentTime   =new   Date(); 
		     SimpleDateFormat   formatter=new SimpleDateFormat("yyyyMMddHHmmss");  
		     String   dateString=formatter.format(currentTime); 
			args.put("sender", sender);
			args.put("date", dateString);
			args.put("contents", contents);
			args.put("isread", bz);
			args.put("source", from);
			args.put("uid", uid);
			
			db.insert("Mess_info", null, args);
			Log.e("********************","----bz   "+ bz+"  "+uid);
		
	}
	
	/**
	 * 
	 *保存平台信息的时候，查询未读的的个数
	 * @param uid
	 * @return
	 */
	public int select_Mess_info(String uid){

		Log.e("********************","----bz   "+ uid);
		// Counts by stepping through the cursor; each row adds one.
		int i=0;
		// Only state '0' is counted, so messages already marked '1', '-2' or '2' are excluded.
		Cursor mCursor=db.query("Mess_info", new String[]{"sender ",
				"date","contents","isread"}," isread='0' and uid=? ", new String[]{String.valueOf(uid)}, null, null, null, null);
		if(mCursor!=null){
			while(mCursor.moveToNext()){
				i++;
				Log.e("********************","----fffffffffff   "+ mCursor.getString(mCursor.getColumnIndex("sender")));
			}
		}
		
		Log.e("********************","----count   "+ i);
		
		if(mCursor!=null){
			
			mCursor.close();
		}
		return i;
	}
	
	
	/**
	 * 把未提交的信息状态置为已经提交到平台上去，返回空列表
	 * @param uid
	 * @return
	 */
	public List<Msg>   select_and_update_SJ_info_to_read(String uid){
		List<Msg> listMsg=new ArrayList<Msg>();
		 // Moves every '-2' row of this uid to '2'; the returned list is always new and empty.
		 db.execSQL("update   Mess_info set isread='2' where isread='-2' and   uid=?  ", new Object[]{String.valueOf(uid)});
		return listMsg;
		
	}
	
	/**
	 * 查找并把信息状态置为已读
	 * @param uid
	 * @return
	 */
	public List<Msg>   select_and_update_notice_infoAll(String uid){
		// Reads states '0' and '1', newest first, because the fixed-width date strings compare in
		// time order.
		Cursor mCursor=db.query("Mess_info", new String[]{"sender ","date","contents","isread","source","uid"}," (isread='0' or isread='1') and uid=? ", new String[]{String.valueOf(uid)}, null, null," date desc ");
		List<Msg> listMsg=new ArrayList<Msg>();
		if(mCursor!=null){
			while(mCursor.moveToNext()){
				String userid=mCursor.getString(mCursor.getColumnIndex("sender"));
				String date=mCursor.getString(mCursor.getColumnIndex("date"));
				String msg=mCursor.getString(mCursor.getColumnIndex("contents"));
				String from=mCursor.getString(mCursor.getColumnIndex("source"));
				// Read before the update below, so returned messages still carry '0' where they
				// were unread and callers can tell new ones apart.
				String isread=mCursor.getString(mCursor.getColumnIndex("isread"));
				Msg mBean=new Msg(userid,msg,date,from,isread);
				listMsg.add(mBean);
			}
            Log.e("********************","----select_Prescription_info   "+listMsg.size());
            // Runs only after all rows are read, so the first call returns the old states and a
            // second call sees them all as '1'. Example: two '0' rows and one '1' row give three
            // messages, two marked '0', and then all three are stored as '1'.
            db.execSQL("update   Mess_info set isread='1' where isread='0' and   uid=?  ", new Object[]{String.valueOf(uid)});
		}
		if(mCursor!=null){
			
			mCursor.close();
		}
		return listMsg;
		
	}
	
	
	/**
	 * 查找检测报告（已经查看过的）
	 * @param uid
	 * @return
	 */
	public List<Msg>   select_Mess_infoAll(String uid){
		// Returns only state '2' rows, in no fixed order, unlike the newest-first notice query.
		Cursor mCursor=db.query("Mess_info", new String[]{"sender ","date","contents","isread","source","uid"}," isread='2' and uid=? ", new String[]{String.valueOf(uid)}, null, null, null);
		List<Msg> listMsg=new ArrayList<Msg>();
		if(mCursor!=null){
			while(mCursor.moveToNext()){
				String userid=mCursor.getString(mCursor.getColumnIndex("sender"));
				String date=mCursor.getString(mCursor.getColumnIndex("date"));
				String msg=mCursor.getString(mCursor.getColumnIndex("contents"));
				String from=mCursor.getString(mCursor.getColumnIndex("source"));
				String isread=mCursor.getString(mCursor.getColumnIndex("isread"));
				Msg mBean=new Msg(userid,msg,date,from,isread);
				listMsg.add(mBean);
			}
            Log.e("********************","----select_Prescription_info   "+listMsg.size());
		}
		if(mCursor!=null){
			
			mCursor.close();
		}
		return listMsg;
		
	}
	
	/**
	 * 删除已读的报告
	 * @param uid
	 */
	public void delete_Msg(String uid){
		// Removes only state '2' rows for this uid; the other states remain.
		db.execSQL("delete from Mess_info where  isread='2' and  uid=?  ", new Object[]{String.valueOf(uid)});
	}
	
	/**
	 * 删除已读的通告
	 * @param uid
	 */
	public void delete_Notice(String uid){
		// Removes only state '1' rows, so unread '0' messages and rows in '-2' or '2' are kept.
		db.execSQL("delete from Mess_info where  isread='1' and  uid=?  ", new Object[]{String.valueOf(uid)});
	}
}
