// Facade: RxJava 2 BackpressureStrategy under the short name the first commit calls; m.a(a_2) hands on to
// io.reactivex.BackpressureStrategy of the same name.
package a.b;

public enum a_2 {
    LATEST
}
