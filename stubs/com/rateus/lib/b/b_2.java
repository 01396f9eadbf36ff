// Stand-in: the rate-us dialog library's outcome callback (not served): a(), b(), c() are the rated outcomes
// (five, four, three stars or fewer), d() is "not rated".
package com.rateus.lib.b;

public interface b_2 {
    void a();

    void b();

    void c();

    void d();
}
