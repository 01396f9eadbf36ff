// Stand-in: the rate-us dialog library's analytics hooks (not served).
package com.rateus.lib.b;

public interface a_2 {
    /** an event */
    void a(String category, String action, String label, Long value);

    /** an error */
    void a(String title, Throwable e, boolean isShow);
}
