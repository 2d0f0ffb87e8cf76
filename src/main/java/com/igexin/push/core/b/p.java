/*
 * On a(), passes c, the number 32 and String.valueOf(g.M) to f.a().a.
 */
package com.igexin.push.core.b;

import com.igexin.push.b.d;
import com.igexin.push.core.g;

class p extends d {

    final f a;

    p(f owner) {
        this.a = owner;
    }

    @Override
    public void a() {
        f.a().a(c, 32, String.valueOf(g.M));
    }
}
