// Stand-in: the rate-us dialog library (not served). Shows a plain AlertDialog with three ratings and
// "Not now"; a rating calls its outcome, "Not now" or cancelling calls onNotRated().
package com.rateus.lib;

import android.app.Activity;
import android.app.AlertDialog;

public class RateUsDialog {
    private static final String[] RATINGS = {"\u2605\u2605\u2605\u2605\u2605", "\u2605\u2605\u2605\u2605", "\u2605\u2605\u2605 or fewer"};

    public RateUsDialog() {
    }

    public void show(Activity activity, final OnRateListener outcome, final RateUsAnalytics analytics) {
        try {
            new AlertDialog.Builder(activity)
                    .setTitle("Rate us")
                    .setItems(RATINGS, (dialog, which) -> {
                        analytics.logEvent("RateUs", "rate", RATINGS[which], (long) (5 - which));
                        if (which == 0) {
                            outcome.onFiveStars();
                        } else if (which == 1) {
                            outcome.onFourStars();
                        } else {
                            outcome.onThreeStarsOrFewer();
                        }
                    })
                    .setNegativeButton("Not now", (dialog, which) -> dialog.cancel())
                    .setOnCancelListener(dialog -> {
                        analytics.logEvent("RateUs", "not rated", "", null);
                        outcome.onNotRated();
                    })
                    .show();
            analytics.logEvent("RateUs", "show", "", null);
        } catch (RuntimeException e) {
            analytics.logError("RateUs", e, false);
        }
    }
}
