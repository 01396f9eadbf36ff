// Stand-in: the rate-us dialog library's analytics hooks (not served).
package com.rateus.lib;

public interface RateUsAnalytics {
    void logEvent(String category, String action, String label, Long value);

    void logError(String title, Throwable e, boolean isShow);
}
