// Stand-in: the rate-us dialog library (not served). Shows a plain AlertDialog with three ratings and
// "Not now"; a rating calls the outcome's a(), b() or c(), "Not now" or cancelling calls d().
package com.rateus.lib;

import android.app.Activity;
import android.app.AlertDialog;

public class a_2 {
    private static final String[] RATINGS = {"\u2605\u2605\u2605\u2605\u2605", "\u2605\u2605\u2605\u2605", "\u2605\u2605\u2605 or fewer"};

    public a_2() {
    }

    public void a(Activity activity, final com.rateus.lib.b.b_2 outcome, final com.rateus.lib.b.a_2 analytics) {
        try {
            new AlertDialog.Builder(activity)
                    .setTitle("Rate us")
                    .setItems(RATINGS, (dialog, which) -> {
                        analytics.a("RateUs", "rate", RATINGS[which], (long) (5 - which));
                        if (which == 0) {
                            outcome.a();
                        } else if (which == 1) {
                            outcome.b();
                        } else {
                            outcome.c();
                        }
                    })
                    .setNegativeButton("Not now", (dialog, which) -> dialog.cancel())
                    .setOnCancelListener(dialog -> {
                        analytics.a("RateUs", "not rated", "", null);
                        outcome.d();
                    })
                    .show();
            analytics.a("RateUs", "show", "", null);
        } catch (RuntimeException e) {
            analytics.a("RateUs", e, false);
        }
    }
}
