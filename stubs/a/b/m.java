// Facade: RxJava 2 Observable under the short name the first commit calls; hands on to io.reactivex.Observable.
package a.b;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.SingleSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import java.util.concurrent.TimeUnit;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

public class m<T> extends Observable<T> {
    private final ObservableSource<T> source;

    /** Wraps any Observable (or other source) so that the short-named operators below apply. */
    public m(ObservableSource<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        source.subscribe(observer);
    }

    /** combineLatest */
    public static <A, B, R> m<R> a(m<A> a, m<B> b, BiFunction<? super A, ? super B, ? extends R> f) {
        return new m<>(Observable.combineLatest(a, b, f));
    }

    /** observeOn */
    public m<T> a(Scheduler scheduler) {
        return new m<>(observeOn(scheduler));
    }

    /** subscribeOn */
    public m<T> b(Scheduler scheduler) {
        return new m<>(subscribeOn(scheduler));
    }

    /** subscribe(onNext, onError) */
    public a.b.b.b_2 a(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return a.b.b.b_2.of(subscribe(onNext, onError));
    }

    /** subscribe(onNext) */
    public a.b.b.b_2 c(Consumer<? super T> onNext) {
        return a.b.b.b_2.of(subscribe(onNext));
    }

    /** blockingFirst(defaultItem) */
    public T c(T defaultItem) {
        return blockingFirst(defaultItem);
    }

    /** first(defaultItem) */
    public u<T> d(T defaultItem) {
        return new u<>(first(defaultItem));
    }

    /** flatMapSingle */
    public <R> m<R> d(Function<? super T, ? extends SingleSource<? extends R>> mapper) {
        return new m<>(flatMapSingle(mapper));
    }

    /** map */
    public <R> m<R> e(Function<? super T, ? extends R> mapper) {
        return new m<>(map(mapper));
    }

    /** distinctUntilChanged */
    public m<T> f() {
        return new m<>(distinctUntilChanged());
    }

    /** toFlowable */
    public F<T> a(a_2 strategy) {
        return new F<>(toFlowable(BackpressureStrategy.valueOf(strategy.name())));
    }

    /** debounce: the event after a quiet period */
    public m<T> b(long time, TimeUnit unit) {
        return new m<>(debounce(time, unit));
    }

    /** Facade: RxJava 2 Flowable as returned by toFlowable, with the short names the callers use. */
    public static class F<T> extends Flowable<T> {
        private final Publisher<T> source;

        public F(Publisher<T> source) {
            this.source = source;
        }

        @Override
        protected void subscribeActual(Subscriber<? super T> s) {
            source.subscribe(s);
        }

        /** debounce */
        public F<T> a(long time, TimeUnit unit) {
            return new F<>(debounce(time, unit));
        }

        /** observeOn */
        public F<T> a(Scheduler scheduler) {
            return new F<>(observeOn(scheduler));
        }

        /** subscribe(onNext, onError) */
        public a.b.b.b_2 a(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
            return a.b.b.b_2.of(subscribe(onNext, onError));
        }
    }
}
