/*
 * On a(), passes c, the number 12 and String.valueOf(g.L) to f.a().a.
 */
package com.igexin.push.core.b;

import com.igexin.push.b.d;
import com.igexin.push.core.g;

class v extends d {

    final f a;

    v(f owner) {
        this.a = owner;
    }

    @Override
    public void a() {
        f.a().a(c, 12, String.valueOf(g.L));
    }
}
