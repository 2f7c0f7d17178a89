// Stand-in for the phone's call-log and contacts providers, which belong to the system and are
// missing under Robolectric: a small SQLite provider that does the real work for the calls the app
// makes, with the standard column names.
package com.privolin.contactphonebookpro;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Paths: call_log/calls; contacts/raw_contacts, data, data/phones, data/emails, contacts and
 * contacts/lookup/KEY. A raw contact stands for one contact with the same id.
 */
public class SystemProviders extends ContentProvider {
    private SQLiteDatabase db;
    /** Every cursor handed out since install(), so tests can see that the app closes them. */
    public static final List<Cursor> CURSORS = new ArrayList<Cursor>();

    /** Installs both providers where the system's stand. */
    public static void install() {
        CURSORS.clear();
        Robolectric.setupContentProvider(SystemProviders.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(SystemProviders.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, type INTEGER,"
                + " date INTEGER, duration INTEGER, name TEXT)");
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT,"
                + " account_name TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                + " contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT)");
        db.execSQL("CREATE VIEW contacts AS SELECT _id, 'key' || _id AS lookup, (SELECT data1 FROM data"
                + " WHERE contact_id = raw_contacts._id AND mimetype = '" + StructuredName.CONTENT_ITEM_TYPE
                + "') AS display_name FROM raw_contacts");
        return true;
    }

    private static String and(String selection, String clause) {
        return selection == null ? clause : "(" + selection + ") AND " + clause;
    }

    private static String[] plus(String[] args, String arg) {
        String[] all = args == null ? new String[1] : Arrays.copyOf(args, args.length + 1);
        all[all.length - 1] = arg;
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        List<String> path = uri.getPathSegments();
        if (path.size() > 1) {
            selection = and(selection, "mimetype = ?");
            args = plus(args, path.get(1).equals("phones") ? Phone.CONTENT_ITEM_TYPE : Email.CONTENT_ITEM_TYPE);
        }
        Cursor cursor = db.query(path.get(0), projection, selection, args, null, null, order);
        CURSORS.add(cursor);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = uri.getPathSegments().get(0);
        if (table.equals("data")) {
            values.put("contact_id", values.getAsLong("raw_contact_id"));
        }
        return ContentUris.withAppendedId(uri, db.insert(table, null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(uri.getPathSegments().get(0), values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        List<String> path = uri.getPathSegments();
        if (!path.get(0).equals("contacts")) {
            return db.delete(path.get(0), selection, args);
        }
        // contacts/lookup/KEY: that contact with its data rows
        Cursor cursor = db.query("contacts", new String[] { "_id" }, and(selection, "lookup = ?"),
                plus(args, path.get(2)), null, null, null);
        int count = 0;
        while (cursor.moveToNext()) {
            String[] id = { cursor.getString(0) };
            db.delete("data", "contact_id = ?", id);
            count += db.delete("raw_contacts", "_id = ?", id);
        }
        cursor.close();
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
