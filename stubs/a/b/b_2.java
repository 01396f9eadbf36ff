// Facade: RxJava 2 Completable under the short name the first commit calls; hands on to io.reactivex.Completable.
package a.b;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.Scheduler;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class b_2 extends Completable {
    private final CompletableSource source;

    /** Wraps any Completable (or other source) so that the short-named operators below apply. */
    public b_2(CompletableSource source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        source.subscribe(observer);
    }

    /** fromAction */
    public static b_2 a(Action action) {
        return new b_2(Completable.fromAction(action));
    }

    /** subscribeOn */
    public b_2 b(Scheduler scheduler) {
        return new b_2(subscribeOn(scheduler));
    }

    /** observeOn */
    public b_2 a(Scheduler scheduler) {
        return new b_2(observeOn(scheduler));
    }

    /** subscribe(onComplete, onError) */
    public a.b.b.b_2 a(Action onComplete, Consumer<? super Throwable> onError) {
        return a.b.b.b_2.of(subscribe(onComplete, onError));
    }
}
