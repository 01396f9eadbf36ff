// Facade: Glide 3 StringSignature under the short name the first commit calls; it is a
// com.bumptech.glide.signature.StringSignature (a cache key).
package com.b.a.i;

import com.bumptech.glide.signature.StringSignature;

public class c_2 extends StringSignature {
    public c_2(String signature) {
        super(signature);
    }
}
