// Facade: RxJava 2 Schedulers under the short name the first commit calls; hands on to
// io.reactivex.schedulers.Schedulers.
package a.b.i;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class a_2 {
    private a_2() {
    }

    /** io: blocking work (queries, files) */
    public static Scheduler b() {
        return Schedulers.io();
    }

    /** computation: CPU work off the main thread (blurring, folder scans) */
    public static Scheduler c() {
        return Schedulers.computation();
    }

    /** newThread: a background worker of its own */
    public static Scheduler d() {
        return Schedulers.newThread();
    }
}
