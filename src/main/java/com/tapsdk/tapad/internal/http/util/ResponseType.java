package com.tapsdk.tapad.internal.http.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Names a response type that a Class cannot, such as {@code new ResponseType<List<Item>>() {}}.
 */
public abstract class ResponseType<T> {
    final Type type;

    protected ResponseType() {
        // T is read from the direct subclass's declaration, so that subclass must name the type
        // argument concretely.
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
