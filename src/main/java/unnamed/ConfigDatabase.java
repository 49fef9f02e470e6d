package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ConfigDatabase extends SQLiteOpenHelper {
    public static final String TABLE_NAME = StringDecoder.decode("", "");

    public ConfigDatabase(Context context, String databaseName) {
        super(context, databaseName + StringDecoder.decode("", ""), null, 1);
    }

    // Runs the fixed query with the given text appended
    public Cursor queryRaw(String suffix) {
        SQLiteDatabase db = getReadableDatabase();
        String sql = StringDecoder.decode("", "") + suffix;
        return db.rawQuery(sql, null);
    }

    public String readLastValue() {
        try (Cursor cursor = queryRaw(StringDecoder.decode("", ""))) {
            cursor.moveToFirst();

            String column = StringDecoder.decode("", "");
            return cursor.getString(cursor.getColumnIndex(column));
        }
    }

    // Insert a new value into the table
    public boolean insertValue(String value) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(StringDecoder.decode("", ""), value);
        long id = db.insert(TABLE_NAME, null, contentValues);
        db.close();
        return id != -1;
    }

    public boolean updateValue(String currentValue, String updatedValue) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(StringDecoder.decode("", ""), updatedValue);
        String whereClause = StringDecoder.decode("", "");
        String[] whereArgs = new String[]{currentValue};
        int updatedRows = db.update(TABLE_NAME, contentValues, whereClause, whereArgs);
        return updatedRows > 0;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String createTableQuery = StringDecoder.decode(
                "" +
                        "",
                "");
        sqLiteDatabase.execSQL(createTableQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        String dropTableQuery = StringDecoder.decode("", "");
        sqLiteDatabase.execSQL(dropTableQuery);
    }
}
