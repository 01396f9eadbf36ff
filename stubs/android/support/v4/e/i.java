// Facade: support-library Pair under the short names the first commit calls; it is an
// android.support.v4.util.Pair whose first/second are also the fields a/b.
package android.support.v4.e;

import android.support.v4.util.Pair;

public class i<F, S> extends Pair<F, S> {
    public final F a;
    public final S b;

    public i(F first, S second) {
        super(first, second);
        a = first;
        b = second;
    }

    /** create */
    public static <A, B> i<A, B> a(A first, B second) {
        return new i<>(first, second);
    }
}
