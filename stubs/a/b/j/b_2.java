// Facade: RxJava 2 PublishSubject under the short name the first commit calls; an a.b.m backed by a real
// io.reactivex.subjects.PublishSubject.
package a.b.j;

import io.reactivex.subjects.PublishSubject;

public class b_2<T> extends a.b.m<T> {
    private final PublishSubject<T> subject;

    private b_2(PublishSubject<T> subject) {
        super(subject);
        this.subject = subject;
    }

    /** create */
    public static <T> b_2<T> a() {
        return new b_2<>(PublishSubject.<T>create());
    }

    /** onNext */
    public void a_(T value) {
        subject.onNext(value);
    }
}
