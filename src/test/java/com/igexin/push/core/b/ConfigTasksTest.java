/*
 * Runs each task against a fresh in-memory SQLite database and reads back the config table by id.
 * Before each test, setUp sets static fields of g to distinct values so each stored value can be
 * traced to its source. run() assigns the database to the task's field c and then calls a().
 * Values stored as text are compared as strings, and the rest are compared with bytes from
 * EncryptUtils computed in the test itself.
 */
package com.igexin.push.core.b;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.push.b.d;
import com.igexin.push.core.g;
import com.igexin.push.util.EncryptUtils;
import com.igexin.push.util.e;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.Charset;

import standin.AppTestBase;

/** The push-config tasks each store their value under its id. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTasksTest extends AppTestBase {

    private SQLiteDatabase db;
    private final f owner = f.a();

    @Before
    public void setUp() {
        // A database created with a null path exists only in memory, so no test sees another's
        // rows; tearDown closes it.
        db = SQLiteDatabase.create(null);
        g.A = "alias-a";
        g.s = 4242L;
        g.t = "cid-t";
        g.K = 11L;
        g.L = 12L;
        g.M = 32L;
        g.N = "n-13";
        g.T = 18L;
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * The task's field c must be assigned before a() runs.
     */
    private void run(d task) {
        task.c = db;
        task.a();
    }

    private String text(int id) {
        Cursor cursor = db.rawQuery("SELECT value FROM config WHERE id = ?", new String[] {String.valueOf(id)});
        try {
            // Returns null when no row has this id.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private byte[] blob(int id) {
        Cursor cursor = db.rawQuery("SELECT value FROM config WHERE id = ?", new String[] {String.valueOf(id)});
        try {
            return cursor.moveToFirst() ? cursor.getBlob(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Computing the expected bytes independently works only because the same input gives the same
     * encrypted output.
     */
    private static byte[] encrypted(String plain) {
        return EncryptUtils.getBytesEncrypted(plain.getBytes(Charset.forName("UTF-8")));
    }

    @Test
    public void plainValuesAreStoredAsTextUnderTheirIds() {
        run(new k(owner));
        run(new p(owner));
        run(new q(owner, true));
        run(new v(owner));
        run(new w(owner, 1500L));
        run(new x(owner));
        run(new y(owner));
        assertEquals("18", text(18));
        assertEquals("32", text(32));
        assertEquals("true", text(40));
        assertEquals("12", text(12));
        assertEquals("1500", text(21));
        assertEquals("11", text(11));
        assertEquals("n-13", text(13));
        // Running k again with a new value must replace the row for id 18 instead of adding one;
        // with a duplicate, the first row would still read "18".
        g.T = 19L;
        run(new k(owner));
        assertEquals("19", text(18));
    }

    @Test
    public void givenStringsAreStoredEncrypted() {
        run(new l(owner, "v31"));
        run(new m(owner, "v30"));
        run(new n(owner, "v23"));
        run(new o(owner, "v22"));
        assertArrayEquals(encrypted("v31"), blob(31));
        assertArrayEquals(encrypted("v30"), blob(30));
        assertArrayEquals(encrypted("v23"), blob(23));
        assertArrayEquals(encrypted("v22"), blob(22));
    }

    @Test
    public void clientIdTasksStoreAliasAndEncryptedIds() {
        run(new r(owner));
        assertEquals("alias-a", text(2));
        assertArrayEquals(encrypted("4242"), blob(1));
        assertArrayEquals(encrypted("cid-t"), blob(20));

        e.e();
        g.s = 77L;
        run(new t(owner));
        // After e.e(), t stores the new value 77 under id 1, and e.c() is then null.
        assertArrayEquals(encrypted("77"), blob(1));
        assertNull(e.c());
    }

    @Test
    public void aliasTaskMakesAClientIdOnlyWhenMissingOrShort() {
        e.a();
        g.A = "alias-u";
        run(new u(owner));
        assertEquals("alias-u", text(2));
        String made = e.c();
        assertNotNull(made);
        // A second run of u leaves e.c() unchanged, so the value made on the first run is kept.
        run(new u(owner));
        assertEquals(made, e.c());
    }
}
