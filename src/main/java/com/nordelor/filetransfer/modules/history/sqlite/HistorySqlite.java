/*
 * Stores and reads transfer history in the history_data table through one shared instance, which
 * owns a HistorySqliteHelper built on the application context. insertData flattens a HistoryData
 * into columns and reads the file at its iconPath into bytes. getHistoryDataByDataType reads rows
 * back newest first and decodes those bytes into a Bitmap. Rows are removed one at a time by id or
 * all together.
 */
package com.nordelor.filetransfer.modules.history.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HistorySqlite {
	
	/**
	 * Volatile, so the double-checked creation in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile HistorySqlite mHistorySqlite;
	private HistorySqliteHelper mHistorySqliteHelper;
	private Context mContext;
	
	private HistorySqlite (Context context) {
		mContext = context.getApplicationContext();
		mHistorySqliteHelper = new HistorySqliteHelper(mContext);
	}
	
	/**
	 * Only the first caller's application context is kept. Contexts passed on later calls are
	 * ignored.
	 */
	public static synchronized HistorySqlite getInstance (Context context) {
		if (mHistorySqlite == null) {
			synchronized (HistorySqlite.class) {
				if (mHistorySqlite == null) {
					mHistorySqlite = new HistorySqlite(context);
				}
			}
		}
		return mHistorySqlite;
	}

	/**
	 * The record's dataId is not written. An empty or unreadable iconPath stores a null icon, and
	 * the result of the insert is not checked.
	 */
	public void insertData (HistoryData historyData) {
		
		SQLiteDatabase db = mHistorySqliteHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		String fileName = historyData.fileName;
		String fileSize = historyData.fileSize;
		int fileType = historyData.fileType;
		String formWho = historyData.formWho;
		String filePath = historyData.filePath;
		String date = historyData.date;
		byte[] iconBytes = bmpToByteArray(historyData.iconPath);
		int dataType = historyData.dataType;
		int success = historyData.success;
		
		values.put("name", fileName);
		values.put("size", fileSize);
		values.put("type", fileType);
		values.put("from_who", formWho);
		values.put("path", filePath);
		values.put("icon", iconBytes);
		values.put("date", date);
		values.put("data_type", dataType);
		values.put("SUCCESS", success);
		
		db.insert("history_data", null, values);
	}
	
	/**
	 * Returns an empty list when no row matches. Every record gets the requested dataType rather
	 * than the stored column, and success is reset to 10 by the constructor instead of being read.
	 */
	public List<HistoryData> getHistoryDataByDataType (final int dataType) {
		
		List<HistoryData> dataList = null;
		
		SQLiteDatabase db = mHistorySqliteHelper.getReadableDatabase();
		// The type is passed as a string selection argument, and ordering by _id descending puts
		// the most recently inserted row first.
		Cursor cursor = db.query("history_data", null, "data_type=?", new String[] { dataType + "" }, null, null, "_id desc");
		if (null != cursor) {
			dataList = new ArrayList<HistoryData>();
			if (cursor.moveToFirst()) {
				do {
					int dataId = cursor.getInt(cursor.getColumnIndex("_id"));
					String fileName = cursor.getString(cursor.getColumnIndex("name"));
					String fileSize = cursor.getString(cursor.getColumnIndex("size"));
					int fileType = cursor.getInt(cursor.getColumnIndex("type"));
					String formWho = cursor.getString(cursor.getColumnIndex("from_who"));
					String filePath = cursor.getString(cursor.getColumnIndex("path"));
					Bitmap fileIcon = cursorToBmp(cursor, cursor.getColumnIndex("icon"));
					String date = cursor.getString(cursor.getColumnIndex("date"));
					HistoryData tempData = new HistoryData(dataId, fileName, fileIcon, fileType, fileSize, formWho, filePath, date, dataType);
					dataList.add(tempData);
				} while(cursor.moveToNext());
			}
			cursor.close();
		}
		
		return dataList;
	}
	
	public void deleteData (final int dataId) {
		// Negative ids are skipped, which covers the -1 default of records never read from the
		// table.
		if (dataId < 0) {
			return;
		}
		SQLiteDatabase db = mHistorySqliteHelper.getWritableDatabase();
		db.delete("history_data", "_id=?", new String[] {dataId + ""});
	}
	
	public void deleteAll () {
		SQLiteDatabase db = mHistorySqliteHelper.getWritableDatabase();
		db.delete("history_data", null, null);
	}
	
	/**
	 * Copies the whole file in 8192-byte chunks, so a 20000-byte file is read as 8192, 8192 and
	 * 3616 bytes. A null or empty path, or an IOException while reading or closing, returns null.
	 */
	public byte[] bmpToByteArray(String bmpPath) {		
		byte[] byteArray = null;
		if (!TextUtils.isEmpty(bmpPath)) {
			ByteArrayOutputStream s = new ByteArrayOutputStream(); 
			FileInputStream fis = null;
			
			try {
				fis = new FileInputStream(bmpPath);
				byte[] buf = new byte[8192];
				int len = 0;
				while ((len = fis.read(buf)) > 0) {
					s.write(buf, 0, len);
				}
				byteArray = s.toByteArray();
			} catch (IOException e) {
				byteArray = null;
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
					s.close();
				} catch (IOException e2) {
					byteArray = null;
				}
			}
		}
		return byteArray;
	}
	
    /**
     * Any exception while decoding, including one caused by a null blob, yields a null bitmap.
     * Bytes that are not an image also decode to null.
     */
    Bitmap cursorToBmp(Cursor c, int index){
        byte[] buff = null;
        buff = c.getBlob(index);
        Bitmap bmp = null;
        try {
        	bmp = BitmapFactory.decodeByteArray(buff, 0, buff.length);
        } catch (Exception e) {
        	bmp = null;
        }
        return bmp;
    }
}
