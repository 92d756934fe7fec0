/*
 * Base Activity for form-style HTTP calls on a shared OkHttp client. sendHttpRequest builds a GET
 * with query parameters or a POST with a form body, then enqueues it. deliver hands the outcome to
 * the main thread, where subclasses tell replies apart by requestCode. initHttpComponent should
 * run first so that requests carry the class name as their tag.
 */
package com.example.dangerouscargodriver.ui.activity;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.baiju.netmanager.Http.IHttpRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 带表单网络请求的基类：请求在 OkHttp 线程执行，结果回到主线程的 onHttpResponse / onHttpErrorResponse。
 */
public abstract class HttpRequestActivity extends AppCompatActivity {
    /**
     * Static, so every subclass shares one connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private AlertDialog mLoadingDialog;
    protected String mTag;

    protected void initHttpComponent(Class<?> cls) {
        // Until this runs, mTag is null and requests go untagged.
        mTag = cls.getSimpleName();
    }

    protected void sendHttpRequest(IHttpRequest.RequestMethod method, String url, HashMap<String, String> header,
                                   HashMap<String, String> params, final int requestCode) {
        Request.Builder builder = new Request.Builder().tag(mTag);
        // Any method other than GET_METHOD is sent as a form POST.
        if (method == IHttpRequest.RequestMethod.GET_METHOD) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            // With null params, a GET has no query string and a POST sends an empty form.
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    urlBuilder.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            builder.url(urlBuilder.build());
        } else {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    form.add(e.getKey(), e.getValue());
                }
            }
            builder.url(url).post(form.build());
        }
        // header() replaces an earlier value with the same name instead of adding a second one.
        if (header != null) {
            for (Map.Entry<String, String> e : header.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(requestCode, null, "网络错误");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read into a string on the OkHttp thread, before the hop to the
                // main thread.
                String body = response.body() != null ? response.body().string() : "";
                if (response.isSuccessful()) {
                    deliver(requestCode, body, null);
                } else {
                    // A non-2xx status becomes an error such as "HTTP 404", and the body text is
                    // not passed on.
                    deliver(requestCode, null, "HTTP " + response.code());
                }
                response.close();
            }
        });
    }

    private void deliver(final int requestCode, final String result, final String error) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Skips delivery if the activity was destroyed while the call was running, so the
                // handlers do not run against a destroyed activity.
                if (isDestroyed()) {
                    return;
                }
                if (error == null) {
                    onHttpResponse(requestCode, result);
                } else {
                    // The error path dismisses the loading dialog before calling the handler. The
                    // success path leaves the dialog as it is.
                    dismissLoadingDialog();
                    onHttpErrorResponse(requestCode, error);
                }
            }
        });
    }

    protected abstract void onHttpResponse(int requestCode, String result);

    protected abstract void onHttpErrorResponse(int requestCode, String error);

    protected void showLoadingDialog() {
        // Built once and reused. Because it is not cancelable, Back does not close it;
        // dismissLoadingDialog does.
        if (mLoadingDialog == null) {
            mLoadingDialog = new AlertDialog.Builder(this).setMessage("加载中...").setCancelable(false).create();
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    protected void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window is not left attached to a finished
        // activity.
        dismissLoadingDialog();
        super.onDestroy();
    }
}
