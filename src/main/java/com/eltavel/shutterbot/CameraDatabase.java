/*
 * Builds a SQLite database of cameras from a raw SQL script the first time it is opened, and reads
 * rows back as IrCommand objects. onCreate runs only when the database file is new: it splits the
 * script on ';' and executes each nonblank piece. getCommand and getCommands both go through
 * query, which maps the columns by position into the IrCommand constructor.
 */
package com.eltavel.shutterbot;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The cameras and their IR codes. The schema and rows ship in res/raw/cameras.sql, one statement
 * per ';'.
 */
public class CameraDatabase extends SQLiteOpenHelper {
    /**
     * The column order fixes the indexes 0 to 4 that query reads, so change both together.
     */
    private static final String SELECT = "SELECT id, name, label, instantCode, delayCode FROM cameras";
    private final Context context;

    public CameraDatabase(Context aContext) {
        // Version 1 with an onUpgrade that does nothing: rows change only when the database file
        // is created anew.
        super(aContext, "cameras.db", null, 1);
        context = aContext;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        InputStream in = context.getResources().openRawResource(R.raw.cameras);
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter(";");
        while (scanner.hasNext()) {
            // Trimming drops the newlines and the whitespace after the last ';', and isEmpty then
            // skips that piece instead of executing it. A ';' inside a quoted value would also
            // split the statement.
            String statement = scanner.next().trim();
            if (!statement.isEmpty())
                db.execSQL(statement);
        }
        scanner.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the camera with this name, or null when there is none.
     */
    public IrCommand getCommand(String name) {
        List<IrCommand> rows = query(SELECT + " WHERE name = ?", new String[] { name });
        // If several rows share the name, only the first is returned.
        return rows.isEmpty() ? null : rows.get(0);
    }

    public List<IrCommand> getCommands() {
        return query(SELECT + " ORDER BY id", null);
    }

    private List<IrCommand> query(String sql, String[] args) {
        List<IrCommand> rows = new ArrayList<>();
        // The first call opens the database and may run onCreate, so the first query can execute
        // the whole script.
        Cursor c = getReadableDatabase().rawQuery(sql, args);
        while (c.moveToNext())
            rows.add(new IrCommand(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
        c.close();
        return rows;
    }
}
