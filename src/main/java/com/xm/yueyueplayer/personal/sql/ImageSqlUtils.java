/*
 * Caches album or singer images as binary blobs in the imageInfos table of image.db. The class is
 * a lazy singleton, and insert and getBitmap each open the database and close it before they
 * return. insert stores a row and returns its row id, or -1 if SQLite rejects it. getBitmap looks
 * up an image by name and decodes the first match, or returns null.
 */
package com.xm.yueyueplayer.personal.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片缓存数据库的工具类
 */
public class ImageSqlUtils {

	private ImageSQLiteOpenHelper helper;
	private static Context mContext;
	private static ImageSqlUtils sqlUtils =null;
	
	/**
	 * 构造函数私有化
	 */
	private ImageSqlUtils(){
		helper = new ImageSQLiteOpenHelper(mContext, "image.db", null, 1);
		
	}
	
	/**
	 * 静态方法构造函数
	 */
	public static ImageSqlUtils getInstance(Context context){
		// The context is replaced on every call, but the helper is built only once, so only the
		// context from the first call reaches it.
		mContext = context;
		if(sqlUtils==null){
			sqlUtils = new ImageSqlUtils();
		}
		
		return sqlUtils;
	}
	

	/**
	 * 将数据插入到数据库表中；
	 * @param values value;
	 * @return 
	 */
	public long insert(ContentValues values) {		
		SQLiteDatabase writableDatabase = helper.getWritableDatabase();
		long imageInfos = writableDatabase.insert("imageInfos", null, values);
		
		writableDatabase.close();
		System.out.println("数据库插入一条数据:::///"+imageInfos);
		return imageInfos;
	}

	/**
	 * 根据数据库查看有没有缓存当前的专辑或者歌手的图片;
	 * @param nameSet;
	 * @return bitmap;
	 */
	public Bitmap getBitmap(String[] nameSet) {
		
		Bitmap bitmap = null;
		SQLiteDatabase writableDatabase = helper.getWritableDatabase();
		String sql = "select imageIcon from imageInfos where imageName=?;";
		// nameSet binds the single ? placeholder, so it must hold exactly one name.
		Cursor cursor = writableDatabase.rawQuery(sql, nameSet);
		byte[] image =null;
		if(cursor.moveToFirst()){
			System.out.println("数据库有该图片");
			 image = cursor.getBlob(0);
			 cursor.close();
			 writableDatabase.close();
			 
			 // The blob bytes were already copied out, so decoding after the cursor and database
			 // are closed still works.
			 bitmap= BitmapFactory.decodeByteArray(image, 0, image.length);
		}else{
			if(cursor!=null){
				cursor.close();
			}
			if(writableDatabase!=null){
				writableDatabase.close();
			}
			System.out.println("数据库没有该图片");
		}
		
		
		return bitmap;
	}
	
	
}
