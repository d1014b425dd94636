/* Part of the OkGo stand-in (see OkGo.java): one GET or form POST with the common headers. */
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;

public class Request<T, R extends Request> {
    private final String method;
    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public Request(String method, String url) {
        this.method = method;
        this.url = url;
    }

    /** Only NO_CACHE exists: every request goes to the network. */
    public Request<T, R> cacheMode(CacheMode cacheMode) {
        // The argument is ignored in this stub, unlike OkGo, which keeps the chosen mode on the
        // request and picks its cache policy from it.
        return this;
    }

    /** A null value is sent empty. */
    public Request<T, R> params(Map<String, String> params) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            this.params.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return this;
    }

    /** Starts the request; onStart runs at once, the answer's callbacks later on the main thread. */
    @SuppressWarnings("unchecked")
    public void execute(StringCallback callback) {
        callback.onStart((Request<String, ? extends Request>) this);
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        OkGo.getInstance().getCommonHeaders().forEach(builder::header);
        if ("POST".equals(method)) {
            FormBody.Builder form = new FormBody.Builder();
            params.forEach(form::add);
            builder.url(url).post(form.build());
        } else {
            HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
            params.forEach(query::addQueryParameter);
            builder.url(query.build());
        }
        OkGo.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    String body = response.body().string();
                    deliver(callback, new Response<>(body, response.code(), response.message()), true);
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, new Response<>(null, -1, e.getMessage()), false);
            }
        });
    }

    private static void deliver(StringCallback callback, Response<String> response, boolean answered) {
        OkGo.getInstance().getDelivery().post(() -> {
            if (answered) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
            callback.onFinish();
        });
    }
}
