// Facade: RxAndroid AndroidSchedulers under the short name the first commit calls; hands on to
// io.reactivex.android.schedulers.AndroidSchedulers.
package a.b.a.b;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class a_2 {
    private a_2() {
    }

    /** mainThread */
    public static Scheduler a() {
        return AndroidSchedulers.mainThread();
    }
}
