// Facade: Lightweight-Stream-API Predicate under the short name the first commit casts lambdas to; it is a
// com.annimon.stream.function.Predicate.
package com.a.a.a;

public interface e<T> extends com.annimon.stream.function.Predicate<T> {
}
