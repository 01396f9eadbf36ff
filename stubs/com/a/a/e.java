// Facade: Lightweight-Stream-API Stream (com.annimon.stream.Stream) under the short names the first commit
// calls; hands each step on to the real Stream.
package com.a.a;

import com.annimon.stream.LongStream;
import com.annimon.stream.Stream;

import java.util.List;

public final class e<T> {
    private final Stream<T> stream;

    private e(Stream<T> stream) {
        this.stream = stream;
    }

    /** of(Iterable) */
    public static <T> e<T> a(Iterable<? extends T> items) {
        return new e<>(Stream.<T>of(items));
    }

    /** filter */
    public e<T> a(com.a.a.a.e<? super T> predicate) {
        return new e<>(stream.filter(predicate));
    }

    /** anyMatch */
    public boolean c(com.a.a.a.e<? super T> predicate) {
        return stream.anyMatch(predicate);
    }

    /** toList */
    public List<T> b() {
        return stream.toList();
    }

    /** mapToLong */
    public Longs a(com.a.a.a.g<? super T> mapper) {
        return new Longs(stream.mapToLong(mapper));
    }

    /** mapIndexed */
    public <R> e<R> a(com.a.a.a.d<? super T, ? extends R> mapper) {
        return new e<>(stream.<R>mapIndexed(mapper));
    }

    /** LongStream */
    public static final class Longs {
        private final LongStream stream;

        Longs(LongStream stream) {
            this.stream = stream;
        }

        /** toArray */
        public long[] a() {
            return stream.toArray();
        }
    }
}
