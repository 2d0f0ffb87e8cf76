// Stand-in for a push SDK's internals (outside code that cannot be had here): the config store
// the tasks write through. Each value is kept under its id in the table "config".
package com.igexin.push.core.b;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.push.util.EncryptUtils;

import java.nio.charset.Charset;

public class f {

    private static final f INSTANCE = new f();

    public static f a() {
        return INSTANCE;
    }

    public void a(SQLiteDatabase db, int id, String value) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("value", value);
        store(db, values);
    }

    public void a(SQLiteDatabase db, int id, byte[] value) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("value", value);
        store(db, values);
    }

    /** Encrypts the value's UTF-8 bytes. */
    public byte[] b(String value) {
        return EncryptUtils.getBytesEncrypted(value.getBytes(Charset.forName("UTF-8")));
    }

    /** Called after the client ids change; this store keeps no cache, so there is nothing to do. */
    public void f() {
    }

    private void store(SQLiteDatabase db, ContentValues values) {
        db.execSQL("CREATE TABLE IF NOT EXISTS config (id INTEGER PRIMARY KEY, value)");
        db.replace("config", null, values);
    }
}
