package com.igexin.push.core.b;

import com.igexin.push.b.d;
import com.igexin.push.core.g;

class r extends d {

    final f a;

    r(f owner) {
        this.a = owner;
    }

    @Override
    public void a() {
        f instance = f.a();
        instance.a(c, 2, g.A);
        instance.a(c, 1, this.a.b(String.valueOf(g.s)));
        instance.a(c, 20, this.a.b(g.t));
        this.a.f();
    }
}
