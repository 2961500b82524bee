package com.game.sdk.okhttp;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Answer of an OKHttpUtils request, delivered on the main thread. The JSON answer is parsed into
 * the type argument of the anonymous subclass, e.g. BaseModel&lt;LoginReturn&gt;.
 */
public abstract class ResultCallback<T> {

    final Type mType;

    public ResultCallback() {
        mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    /**
     * The server answered code 200.
     */
    public abstract void httpSuccess(T result);

    /**
     * The server answered another code, or the request failed (code -1).
     */
    public abstract void httpFail(int code, String message);
}
