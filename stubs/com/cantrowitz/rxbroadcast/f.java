// Facade: RxBroadcast (com.cantrowitz.rxbroadcast.RxBroadcast) under the short name the first commit calls;
// b(...) hands on to fromLocalBroadcast, since the sender uses LocalBroadcastManager.
package com.cantrowitz.rxbroadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class f {
    private f() {
    }

    /** fromLocalBroadcast */
    public static a.b.m<Intent> b(Context context, IntentFilter filter) {
        return new a.b.m<>(RxBroadcast.fromLocalBroadcast(context, filter));
    }
}
