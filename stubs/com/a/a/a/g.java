// Facade: Lightweight-Stream-API ToLongFunction under the short name the first commit casts lambdas to; it is
// a com.annimon.stream.function.ToLongFunction.
package com.a.a.a;

public interface g<T> extends com.annimon.stream.function.ToLongFunction<T> {
}
