/*
 * Stores ProbeRecord rows in a single SQLite table whose columns, names and cursor positions all
 * come from ProbeRecord's Thrift field descriptors through DbUtil. The schema is created on first
 * open and, at schema version 2, dropped and rebuilt on upgrade. Each Storage method opens the
 * database from the helper, does its work, and closes it in a finally block, so calls share no
 * open handle. Errors are logged and swallowed rather than thrown, so callers cannot tell a failed
 * write from a successful one.
 */
package com.alletec.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alletec.protocol.ProbeRecord;
import com.alletec.rpc.ApiUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.alletec.storage.DbUtil.closeQuietly;
import static com.alletec.storage.DbUtil.createDropTableSql;
import static com.alletec.storage.DbUtil.createTableSql;
import static com.alletec.storage.DbUtil.indexOfField;
import static com.alletec.storage.DbUtil.intValue;
import static com.alletec.storage.DbUtil.longValue;
import static com.alletec.storage.DbUtil.nameOfField;
import static com.alletec.storage.DbUtil.stringValue;
import static com.alletec.storage.DbUtil.tableFieldNames;

public class DbStorage extends SQLiteOpenHelper implements Storage {
  static final Logger log = LoggerFactory.getLogger(DbStorage.class.getSimpleName());

  /**
   * Names come from each descriptor's name. Indexes are positions in DbUtil's id-sorted field
   * list, which is also the column order of the projection the load methods query, so each index
   * points at the matching cursor column. All values are computed once, at class initialization.
   */
  public static class TableProbe {

    /**
     * Read from runtime configuration at class initialization, so that configuration must be
     * available before DbStorage is first used.
     */
    static final String TABLE_NAME = ApiUtil.getConfig().getTableProbe();

    static final String _ID_NAME
        = nameOfField(ProbeRecord.class, ProbeRecord._ID_FIELD_DESC);

    static final String TRACKING_NAME
        = nameOfField(ProbeRecord.class, ProbeRecord.TRACKING_FIELD_DESC);

    static final String STATUS_NAME
        = nameOfField(ProbeRecord.class, ProbeRecord.STATUS_FIELD_DESC);

    static final String STATE_NAME
        = nameOfField(ProbeRecord.class, ProbeRecord.STATE_FIELD_DESC);

    static final String OFFER_NAME
        = nameOfField(ProbeRecord.class, ProbeRecord.OFFER_FIELD_DESC);

    /**
     * indexOfField returns -1 for a descriptor it cannot find among ProbeRecord's parsed fields.
     */
    static final int _ID_INDEX
        = indexOfField(ProbeRecord.class, ProbeRecord._ID_FIELD_DESC);

    static final int TRACKING_INDEX
        = indexOfField(ProbeRecord.class, ProbeRecord.TRACKING_FIELD_DESC);

    static final int STATUS_INDEX
        = indexOfField(ProbeRecord.class, ProbeRecord.STATUS_FIELD_DESC);

    static final int STATE_INDEX
        = indexOfField(ProbeRecord.class, ProbeRecord.STATE_FIELD_DESC);

    static final int OFFER_INDEX
        = indexOfField(ProbeRecord.class, ProbeRecord.OFFER_FIELD_DESC);

  }

  public DbStorage(Context context, String name) {
    // Schema version 2; opening a database file created at a lower version runs onUpgrade.
    super(context, name, null, 2);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    String sql = createTableSql(ProbeRecord.class, TableProbe.TABLE_NAME, true);
    db.execSQL(sql);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Drops the table and recreates it from the current ProbeRecord fields, so every stored row is
    // discarded rather than migrated.
    String sql = createDropTableSql(ProbeRecord.class, TableProbe.TABLE_NAME, true);
    db.execSQL(sql);

    sql = createTableSql(ProbeRecord.class, TableProbe.TABLE_NAME, true);
    db.execSQL(sql);
  }

  @Override
  public void saveProbeRecords(List<ProbeRecord> probeRecords) {
    if (null == probeRecords || probeRecords.size() <= 0) {
      return;
    }

    // Upsert in two passes inside one transaction: update existing rows, then insert the rest.
    SQLiteDatabase db = getWritableDatabase();
    try {
      db.beginTransaction();

      // First pass rewrites the non-key columns of rows whose _id already exists; a record with no
      // matching row updates nothing.
      for (ProbeRecord r : probeRecords) {
        ContentValues values = new ContentValues();
        values.put(TableProbe.TRACKING_NAME, r.getTracking());
        values.put(TableProbe.STATUS_NAME, r.getStatus());
        values.put(TableProbe.STATE_NAME, r.getState());
        values.put(TableProbe.OFFER_NAME, r.getOffer());
        db.update(TableProbe.TABLE_NAME, values,
            TableProbe._ID_NAME + "=" + r.get_id(), null);
      }

      // Second pass inserts every record with CONFLICT_IGNORE, so where the _id column is the
      // primary key, rows already present are skipped and only new ids are added. Example: the
      // table holds id 1 and the input has ids 1 and 5; pass one updates 1, and pass two ignores 1
      // and inserts 5.
      for (ProbeRecord r : probeRecords) {
        ContentValues values = new ContentValues();
        values.put(TableProbe._ID_NAME, r.get_id());
        values.put(TableProbe.TRACKING_NAME, r.getTracking());
        values.put(TableProbe.STATUS_NAME, r.getStatus());
        values.put(TableProbe.STATE_NAME, r.getState());
        values.put(TableProbe.OFFER_NAME, r.getOffer());
        db.insertWithOnConflict(TableProbe.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
      }

      // Success is marked only after both passes, so they commit together; an exception jumps to
      // the catch before this point and neither pass is kept.
      db.setTransactionSuccessful();
      db.endTransaction();
    } catch (Exception e) {
      log.warn("", e);
    } finally {
      // An update or insert that threw left the transaction open: end it (rolled back).
      if (db.inTransaction()) {
        db.endTransaction();
      }
      closeQuietly(db);
    }
  }

  @Override
  public List<ProbeRecord> loadProbeRecords() {
    // Returns null when the query or row mapping fails, and an empty list when the table has no
    // rows.
    List<ProbeRecord> probeRecords = null;
    SQLiteDatabase db = getReadableDatabase();
    // Projects every ProbeRecord field in id order, the order that TableProbe's indexes assume.
    Cursor cursor = db.query(TableProbe.TABLE_NAME, tableFieldNames(ProbeRecord.class),
        null, null, null, null, null, null);
    if (cursor == null) {
      closeQuietly(cursor);
      closeQuietly(db);
    } else {
      try {
        probeRecords = new ArrayList<>();
        while (cursor.moveToNext()) {
          ProbeRecord probeRecord = new ProbeRecord();
          probeRecord.set_id(longValue(cursor, TableProbe._ID_INDEX));
          probeRecord.setTracking(stringValue(cursor, TableProbe.TRACKING_INDEX));
          probeRecord.setStatus(stringValue(cursor, TableProbe.STATUS_INDEX));
          probeRecord.setState(intValue(cursor, TableProbe.STATE_INDEX));
          probeRecord.setOffer(stringValue(cursor, TableProbe.OFFER_INDEX));
          probeRecords.add(probeRecord);
        }
      } catch (Exception e) {
        log.warn("", e);
        // A partly filled list is dropped, so callers never receive a truncated result.
        probeRecords = null;
      } finally {
        closeQuietly(cursor);
        closeQuietly(db);
      }
    }

    return probeRecords;
  }

  @Override
  public List<ProbeRecord> loadProbeRecordsByState(int state) {
    List<ProbeRecord> probeRecords = null;
    SQLiteDatabase db = getReadableDatabase();
    // Same mapping as loadProbeRecords, limited to rows whose state column equals the given int.
    Cursor cursor = db.query(TableProbe.TABLE_NAME, tableFieldNames(ProbeRecord.class),
        TableProbe.STATE_NAME + "=" + state, null, null, null, null, null);
    if (cursor == null) {
      closeQuietly(cursor);
      closeQuietly(db);
    } else {
      try {
        probeRecords = new ArrayList<>();
        while (cursor.moveToNext()) {
          ProbeRecord probeRecord = new ProbeRecord();
          probeRecord.set_id(longValue(cursor, TableProbe._ID_INDEX));
          probeRecord.setTracking(stringValue(cursor, TableProbe.TRACKING_INDEX));
          probeRecord.setStatus(stringValue(cursor, TableProbe.STATUS_INDEX));
          probeRecord.setState(intValue(cursor, TableProbe.STATE_INDEX));
          probeRecord.setOffer(stringValue(cursor, TableProbe.OFFER_INDEX));
          probeRecords.add(probeRecord);
        }
      } catch (Exception e) {
        log.warn("", e);
        probeRecords = null;
      } finally {
        closeQuietly(cursor);
        closeQuietly(db);
      }
    }

    return probeRecords;
  }

  @Override
  public void updateProbeRecordsState(List<ProbeRecord> probeRecords, int state) {
    if (probeRecords != null && probeRecords.size() > 0) {
      SQLiteDatabase db = getWritableDatabase();
      try {
        db.beginTransaction();

        // One ContentValues serves every update because only the state column changes; ids with no
        // row are passed over without notice.
        ContentValues values = new ContentValues();
        values.put(TableProbe.STATE_NAME, state);
        for (ProbeRecord r : probeRecords) {
          db.update(TableProbe.TABLE_NAME, values,
              TableProbe._ID_NAME + "=" + r.get_id(), null);
        }

        db.setTransactionSuccessful();
        db.endTransaction();
      } catch (Exception e) {
        log.warn("", e);
      } finally {
        // An update that threw left the transaction open: end it (rolled back).
        if (db.inTransaction()) {
          db.endTransaction();
        }
        closeQuietly(db);
      }
    }
  }

  @Override
  public void updateProbeRecordStatus(ProbeRecord r, String status, int state) {
    // Single-row update without a transaction, writing status and state in one UPDATE; a null
    // record does nothing.
    if (r != null) {
      SQLiteDatabase db = getWritableDatabase();
      try {
        ContentValues values = new ContentValues();
        values.put(TableProbe.STATUS_NAME, status);
        values.put(TableProbe.STATE_NAME, state);
        db.update(TableProbe.TABLE_NAME, values, TableProbe._ID_NAME + "=" + r.get_id(), null);
      } catch (Exception e) {
        log.warn("", e);
      } finally {
        closeQuietly(db);
      }
    }
  }

  @Override
  public void deleteProbeRecords() {

    SQLiteDatabase database = getWritableDatabase();
    try {
      // Removes every row but keeps the table, so later saves can insert directly.
      database.delete(TableProbe.TABLE_NAME, null, null);
    } catch (Exception e) {
      log.warn("", e);
    } finally {
      closeQuietly(database);
    }
  }

}
