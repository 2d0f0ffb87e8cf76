/*
 * On a(), passes c, the number 21 and the stored long as a decimal string to f.a().a.
 */
package com.igexin.push.core.b;

import com.igexin.push.b.d;

class w extends d {

    final long a;

    final f b;

    w(f owner, long value) {
        this.b = owner;
        this.a = value;
    }

    @Override
    public void a() {
        f.a().a(c, 21, String.valueOf(this.a));
    }
}
