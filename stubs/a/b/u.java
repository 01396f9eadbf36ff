// Facade: RxJava 2 Single under the short name the first commit calls; hands on to io.reactivex.Single.
package a.b;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import java.util.concurrent.Callable;

public class u<T> extends Single<T> {
    private final SingleSource<T> source;

    /** Wraps any Single (or other source) so that the short-named operators below apply. */
    public u(SingleSource<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(observer);
    }

    /** fromCallable */
    public static <T> u<T> b(Callable<? extends T> callable) {
        return new u<>(Single.<T>fromCallable(callable));
    }

    /** map */
    public <R> u<R> a(a.b.e.g<? super T, ? extends R> mapper) {
        return new u<>(map(mapper));
    }

    /** subscribeOn */
    public u<T> b(Scheduler scheduler) {
        return new u<>(subscribeOn(scheduler));
    }

    /** observeOn */
    public u<T> a(Scheduler scheduler) {
        return new u<>(observeOn(scheduler));
    }

    /** subscribe(onSuccess, onError) */
    public a.b.b.b_2 a(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
        return a.b.b.b_2.of(subscribe(onSuccess, onError));
    }
}
