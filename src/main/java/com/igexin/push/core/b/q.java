/*
 * On a(), passes c, the number 40 and the stored boolean as the text "true" or "false" to f.a().a.
 */
package com.igexin.push.core.b;

import com.igexin.push.b.d;

class q extends d {

    final boolean a;

    final f b;

    q(f owner, boolean value) {
        this.b = owner;
        this.a = value;
    }

    @Override
    public void a() {
        f.a().a(c, 40, String.valueOf(this.a));
    }
}
