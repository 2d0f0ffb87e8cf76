/*
 * On a(), passes c, 2 and g.A to f.a().a, then calls e.e() only when e.c() returns null or five
 * characters or fewer.
 */
package com.igexin.push.core.b;

import com.igexin.push.b.d;
import com.igexin.push.core.g;
import com.igexin.push.util.e;

class u extends d {

    final f a;

    u(f owner) {
        this.a = owner;
    }

    @Override
    public void a() {
        f.a().a(c, 2, g.A);
        String result = e.c();
        if (result == null || result.length() <= 5) {
            e.e();
        }
    }
}
