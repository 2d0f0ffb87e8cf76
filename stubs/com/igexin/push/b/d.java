// Stand-in for a push SDK's internals (outside code that cannot be had here): the base of the
// database tasks the project's com.igexin.push.core.b classes extend.
package com.igexin.push.b;

import android.database.sqlite.SQLiteDatabase;

public abstract class d {

    /** The database the task writes. */
    public SQLiteDatabase c;

    public abstract void a();
}
