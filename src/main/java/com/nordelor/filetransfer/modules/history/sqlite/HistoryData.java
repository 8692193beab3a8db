/*
 * Holds one transfer-history record as it passes between callers and HistorySqlite. The first
 * constructor rebuilds a stored row, with its table id and decoded icon, when rows are read back.
 * The second creates a new record for insertData, taking the icon as a file path and stamping
 * today's date. A record made this way keeps dataId at -1, which deleteData ignores.
 */
package com.nordelor.filetransfer.modules.history.sqlite;

import android.graphics.Bitmap;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HistoryData {

	/**
	 * Stays -1 unless the first constructor supplies the row id read from the table.
	 */
	public int dataId = -1;
	public String fileName;
	public Bitmap fileIcon;
	/**
	 * Set only by the second constructor; insertData reads this file's bytes into the icon column.
	 */
	public String iconPath;
	public int fileType;
	public String fileSize;
	public String formWho;
	public String filePath;
	public String date;
	public int dataType;
	public int success;
	
	public HistoryData(int dataId, String fileName, Bitmap fileIcon, int fileType, String fileSize, String formWho, String filePath, String date, int dataType) {
		this.dataId = dataId;
		this.fileName = fileName;
		this.fileIcon = fileIcon;
		this.fileType = fileType;
		this.fileSize = fileSize;
		this.formWho = formWho;
		this.filePath = filePath;
		this.date = date;
		this.dataType = dataType;
		// Both constructors set success to 10, the value insertData writes to the SUCCESS column.
		this.success = 10;
	}
	
	public HistoryData(String fileName, String iconPath, int fileType, String fileSize, String formWho, String filePath, int dataType) {
		this.fileName = fileName;
		this.iconPath = iconPath;
		this.fileType = fileType;
		this.fileSize = fileSize;
		this.formWho = formWho;
		this.filePath = filePath;
		this.dataType = dataType;
		this.date = getNowDate();
		this.success = 10;
	}
	
	/**
	 * Formats the current local date as a four-digit year, two-digit month and two-digit day
	 * joined by dots.
	 */
	private String getNowDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		String date = sdf.format(new Date());
		return date;
	}
}
