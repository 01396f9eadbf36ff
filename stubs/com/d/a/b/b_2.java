// Facade: RxBinding 2 RxView (com.jakewharton.rxbinding2.view.RxView) under the short name the first commit
// calls; b(View) hands on to globalLayouts, an event after each layout pass of the view's tree.
package com.d.a.b;

import android.view.View;

import com.jakewharton.rxbinding2.view.RxView;

public final class b_2 {
    private b_2() {
    }

    /** globalLayouts */
    public static a.b.m<Object> b(View view) {
        return new a.b.m<>(RxView.globalLayouts(view));
    }
}
