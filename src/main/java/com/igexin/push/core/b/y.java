/*
 * On a(), passes c, the number 13 and g.N as it is to f.a().a.
 */
package com.igexin.push.core.b;

import com.igexin.push.b.d;
import com.igexin.push.core.g;

class y extends d {

    final f a;

    y(f owner) {
        this.a = owner;
    }

    @Override
    public void a() {
        f.a().a(c, 13, g.N);
    }
}
