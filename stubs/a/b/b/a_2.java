// Facade: RxJava 2 CompositeDisposable under the short name the first commit calls; hands on to
// io.reactivex.disposables.CompositeDisposable.
package a.b.b;

import io.reactivex.disposables.CompositeDisposable;

public class a_2 implements b_2 {
    private final CompositeDisposable disposables = new CompositeDisposable();

    /** add */
    public boolean a(b_2 d) {
        return disposables.add(d);
    }

    /** clear */
    public void c() {
        disposables.clear();
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public boolean isDisposed() {
        return disposables.isDisposed();
    }
}
