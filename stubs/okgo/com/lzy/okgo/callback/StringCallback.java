/*
 * Part of the OkGo stand-in (see OkGo.java). Every HTTP answer, whatever its code, goes to
 * onSuccess; onError is for no answer at all. All run on the main thread, onFinish last.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class StringCallback {
    public void onStart(Request<String, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
    }

    public void onFinish() {
    }
}
