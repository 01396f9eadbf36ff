// Facade: RxJava 2 Disposable under the short name the first commit calls; hands on to
// io.reactivex.disposables.Disposable.
package a.b.b;

import io.reactivex.disposables.Disposable;

public interface b_2 extends Disposable {

    /** dispose */
    default void a() {
        dispose();
    }

    /** isDisposed */
    default boolean p_() {
        return isDisposed();
    }

    /** Wraps a real Disposable. */
    static b_2 of(final Disposable d) {
        if (d instanceof b_2) {
            return (b_2) d;
        }
        return new b_2() {
            @Override
            public void dispose() {
                d.dispose();
            }

            @Override
            public boolean isDisposed() {
                return d.isDisposed();
            }
        };
    }
}
