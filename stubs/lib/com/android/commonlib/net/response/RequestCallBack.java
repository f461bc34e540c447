// Stand-in for the commonlib library (not served by any registry): receives a response body
// parsed into the subclass's type argument, or onFail on any I/O, status or parse failure.
package com.android.commonlib.net.response;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class RequestCallBack<T> {

    public void onSuccess(T t) {
    }

    public void onFail() {
    }

    /**
     * Parses the body into T; a callback created without a type argument gets the body as text.
     */
    @SuppressWarnings("unchecked")
    public T parse(String body) {
        Type type = getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return (T) body;
        }
        T value = new Gson().fromJson(body, ((ParameterizedType) type).getActualTypeArguments()[0]);
        if (value == null) {
            throw new IllegalArgumentException("empty body");
        }
        return value;
    }
}
