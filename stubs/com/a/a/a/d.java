// Facade: Lightweight-Stream-API IndexedFunction under the short name the first commit casts lambdas to; it is
// a com.annimon.stream.function.IndexedFunction.
package com.a.a.a;

public interface d<T, R> extends com.annimon.stream.function.IndexedFunction<T, R> {
}
