/*
 * On a(), passes c, the number 30 and the stored string, after the owner's b, to f.a().a.
 */
package com.igexin.push.core.b;

import com.igexin.push.b.d;

class m extends d {

    final String a;

    final f b;

    m(f owner, String value) {
        this.b = owner;
        this.a = value;
    }

    @Override
    public void a() {
        f.a().a(c, 30, this.b.b(this.a));
    }
}
