// Stand-in for UPM's Option (host API): zero or one value, iterable.
package com.atlassian.upm.api.util;

import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class Option<T> implements Iterable<T> {
    private final T value;

    private Option(T value) {
        this.value = value;
    }

    public static <T> Option<T> some(T value) {
        if (value == null) {
            throw new NullPointerException("some(null)");
        }
        return new Option<>(value);
    }

    public static <T> Option<T> none() {
        return new Option<>(null);
    }

    public static <T> Option<T> none(Class<T> type) {
        return none();
    }

    public boolean isDefined() {
        return value != null;
    }

    public T get() {
        if (value == null) {
            throw new NoSuchElementException("none");
        }
        return value;
    }

    public T getOrElse(T other) {
        return value == null ? other : value;
    }

    public Iterator<T> iterator() {
        return value == null ? Collections.<T>emptyIterator() : Collections.singleton(value).iterator();
    }
}
