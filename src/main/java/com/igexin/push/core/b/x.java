/*
 * On a(), passes c, the number 11 and String.valueOf(g.K) to f.a().a.
 */
package com.igexin.push.core.b;

import com.igexin.push.b.d;
import com.igexin.push.core.g;

class x extends d {

    final f a;

    x(f owner) {
        this.a = owner;
    }

    @Override
    public void a() {
        f.a().a(c, 11, String.valueOf(g.K));
    }
}
