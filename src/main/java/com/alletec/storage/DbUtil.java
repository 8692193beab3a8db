/*
 * Turns Thrift-generated struct classes into SQLite table definitions by reflecting over their
 * static TField descriptors. The descriptors are sorted by field id and cached per class. From
 * that one ordered list it builds CREATE and DROP statements, the column-name projection, and each
 * field's column position, so names and indexes always agree. It also supplies thin Cursor readers
 * and a close helper that never throws.
 */
package com.alletec.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TType;

public class DbUtil {

  /**
   * Holds the ordered fields together with a reverse map from each descriptor to its position, so
   * indexOfField is a lookup rather than a scan.
   */
  private static class TableInfo {

    public final ArrayList<TField> fields;
    public final Map<TField, Integer> fieldIndexes;

    public TableInfo(ArrayList<TField> fields) {
      this.fields = fields;
      fieldIndexes = new HashMap<>();
      for (int i = 0; i < fields.size(); ++i) {
        fieldIndexes.put(fields.get(i), i);
      }
    }
  }

  /**
   * Filled on the first request for each class; a class whose parse fails is not stored, so it is
   * parsed again on every call.
   */
  private static final Map<Class, TableInfo> sTableInfoCache = new HashMap<>();

  @SuppressWarnings("unchecked")
  private static ArrayList<TField> parseTableInfo(Class<? extends TBase> tableClass) {
    ArrayList<TField> output;
    try {
      Field[] fields = tableClass.getDeclaredFields();
      if (null == fields) {
        output = null;
      } else {
        output = new ArrayList<>();
        TField field;
        for (Field f : fields) {
          // Only static fields of type TField count; in Thrift-generated classes these are the
          // per-member field descriptors.
          if (null != f && f.getType() == TField.class && Modifier.isStatic(f.getModifiers())) {
            f.setAccessible(true);
            field = (TField) f.get(null);
            // Descriptors of type STOP are skipped because they do not describe a column.
            if (null != field && field.type != TType.STOP) {
              output.add(field);
            }
          }
        }

        if (output.size() <= 0) {
          output = null;
        } else {
          // Sorting by Thrift field id fixes the column order whatever order reflection returns.
          // Example: ids 3, 1, 2 become 1, 2, 3. Ids are shorts, so the subtraction cannot
          // overflow.
          Collections.sort(output, new Comparator<TField>() {
            @Override
            public int compare(TField field1, TField field2) {
              return field1.id - field2.id;
            }
          });
        }
      }
    } catch (Exception e) {
      output = null;
    }
    return output;
  }

  /**
   * Throws NullPointerException when the class yields no fields, because getTableInfo then returns
   * null; the SQL and name helpers below catch it and return null.
   */
  public static ArrayList<TField> getTableFields(Class<? extends TBase> tableClass) {
    return getTableInfo(tableClass).fields;
  }

  private static TableInfo getTableInfo(Class<? extends TBase> tableClass) {
    TableInfo output = sTableInfoCache.get(tableClass);
    if (null == output) {
      ArrayList<TField> fields = parseTableInfo(tableClass);
      if (null == fields) {
        output = null;
      } else {
        output = new TableInfo(fields);
        sTableInfoCache.put(tableClass, output);
      }
    }
    return output;
  }

  /**
   * Example: fields _id (I64) and name (STRING), table t, ifNotExists true give "CREATE TABLE IF
   * NOT EXISTS t (_id INTEGER PRIMARY KEY NOT NULL, name TEXT)".
   */
  public static String createTableSql(Class<? extends TBase> tableClass,
                                      String tableName, boolean ifNotExists) {
    String output;
    try {
      List<TField> fields = getTableFields(tableClass);
      if (null == fields) {
        output = null;
      } else {
        StringBuilder builder = new StringBuilder();

        builder.append("CREATE TABLE ").
            append(ifNotExists ? "IF NOT EXISTS " : "").
            append(tableName).
            append(" (");

        Iterator<TField> iterator = fields.iterator();
        if (iterator.hasNext()) {
          builder.append(dbCreateField(iterator.next()));
          while (iterator.hasNext()) {
            builder.append(", ").append(dbCreateField(iterator.next()));
          }
        }

        builder.append(")");

        output = builder.toString();
      }
    } catch (Exception e) {
      output = null;
    }

    return output;
  }

  /**
   * The fields are fetched only so that a class with no usable descriptors yields null, as in
   * createTableSql.
   */
  public static String createDropTableSql(Class<? extends TBase> tableClass,
                                          String tableName, boolean ifExists) {
    String output;
    try {
      List<TField> fields = getTableFields(tableClass);
      if (null == fields) {
        output = null;
      } else {
        StringBuilder builder = new StringBuilder();

        builder.append("DROP TABLE ").
            append(ifExists ? "IF EXISTS " : "").
            append(tableName);

        output = builder.toString();
      }
    } catch (Exception e) {
      output = null;
    }

    return output;
  }

  /**
   * Names come out in id order, the same order indexOfField reports.
   */
  public static String[] tableFieldNames(Class<? extends TBase> tableClass) {
    String[] output;
    try {
      List<TField> fields = getTableFields(tableClass);
      if (null == fields) {
        output = null;
      } else {
        ArrayList<String> names = new ArrayList<>();
        for (TField field : fields) {
          names.add(field.name());
        }
        output = names.toArray(new String[names.size()]);
      }
    } catch (Exception e) {
      output = null;
    }
    return output;
  }

  /**
   * Returns the descriptor's name, or null when field is null.
   */
  public static String nameOfField(Class<? extends TBase> tableClass, TField field) {
    String output;
    try {
      output = field.name();
    } catch (Exception e) {
      output = null;
    }
    return output;
  }

  /**
   * Returns the field's position in the id-sorted list, or -1 when parsing failed or the field is
   * absent: the map then returns null, unboxing it throws, and the catch turns that into -1.
   */
  public static int indexOfField(Class<? extends TBase> tableClass, TField field) {
    int output;

    try {
      TableInfo info = getTableInfo(tableClass);
      output = null == info ? -1 : info.fieldIndexes.get(field);
    } catch (Exception e) {
      output = -1;
    }

    return output;
  }

  /**
   * Maps Thrift scalar types to SQLite column types; every other type, such as lists, maps and
   * structs, is declared NONE.
   */
  static String dbType(int type) {
    String output;
    switch (type) {
      case TType.STRING:
        output = "TEXT";
        break;
      case TType.I32:
      case TType.I64:
      case TType.I16:
      case TType.BYTE:
      case TType.BOOL:
        output = "INTEGER";
        break;
      case TType.DOUBLE:
        output = "REAL";
        break;
      default:
        output = "NONE";
        break;
    }
    return output;
  }

  /**
   * Only a field named exactly _id becomes the primary key; every other column is declared with no
   * constraint.
   */
  static String dbCreateField(TField field) {
    String output;

    final String fieldName = field.name();
    final String fieldType = dbType(field.type);

    if ("_id".equals(fieldName)) {
      output = fieldName + " " + fieldType + " PRIMARY KEY NOT NULL";
    } else {
      output = fieldName + " " + fieldType;
    }

    return output;
  }

  /**
   * Passes the column index straight to the Cursor, so the caller's index must match the
   * projection order.
   */
  public static int intValue(Cursor cursor, int columnIndex) {
    return cursor.getInt(columnIndex);
  }

  public static long longValue(Cursor cursor, int columnIndex) {
    return cursor.getLong(columnIndex);
  }

  public static String stringValue(Cursor cursor, int columnIndex) {
    return cursor.getString(columnIndex);
  }

  /**
   * Tries Closeable, Cursor and SQLiteDatabase in that order, then falls back to a reflective
   * close. Any failure is printed and never rethrown.
   */
  public static void closeQuietly(Object closeable) {
    if (closeable != null) {
      try {
        if (closeable instanceof Closeable) {
          ((Closeable) closeable).close();
        } else if (closeable instanceof Cursor) {
          ((Cursor) closeable).close();
        } else if (closeable instanceof SQLiteDatabase) {
          ((SQLiteDatabase) closeable).close();
        } else {
          // getDeclaredMethod finds only a close declared on the runtime class itself, not one it
          // inherits; a missing method is printed like any other failure.
          final Method method = closeable.getClass().getDeclaredMethod("close");
          method.invoke(closeable);
        }
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
  }

}
