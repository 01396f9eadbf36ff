// Facade: RxJava 2 Function under the short name the first commit calls (a cast target); it is an
// io.reactivex.functions.Function.
package a.b.e;

public interface g<T, R> extends io.reactivex.functions.Function<T, R> {
}
