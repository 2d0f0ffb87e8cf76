/*
 * On a(), passes the inherited c, the number 18 and String.valueOf(g.T) to f.a().a.
 */
package com.igexin.push.core.b;

import com.igexin.push.b.d;
import com.igexin.push.core.g;

class k extends d {

    final f a;

    k(f owner) {
        this.a = owner;
    }

    @Override
    public void a() {
        f.a().a(c, 18, String.valueOf(g.T));
    }
}
