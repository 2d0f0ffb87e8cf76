/*
 * On a(), passes c and 1 with the EncryptUtils-encrypted default-charset bytes of g.s, then c and
 * 20 with g.t after the owner's b, to f.a().a, and then calls e.a().
 */
package com.igexin.push.core.b;

import com.igexin.push.b.d;
import com.igexin.push.core.g;
import com.igexin.push.util.EncryptUtils;
import com.igexin.push.util.e;

class t extends d {

    final f a;

    t(f owner) {
        this.a = owner;
    }

    @Override
    public void a() {
        f.a().a(c, 1, EncryptUtils.getBytesEncrypted(String.valueOf(g.s).getBytes()));
        f.a().a(c, 20, this.a.b(g.t));
        e.a();
    }
}
