/*
 * Base Flowable subscriber that shows a progress dialog when subscribed if a context was given,
 * asks for every item, and dismisses the dialog on error or completion. Errors of three known
 * kinds become a toast, but only when a context was given.
 */
package com.ixsarix.android.elec.client.base;

import android.app.ProgressDialog;
import android.content.Context;

import com.ixsarix.android.elec.client.exception.ApiException;
import com.ixsarix.android.elec.client.utils.ProgressDialogUtil;
import com.ixsarix.android.elec.client.utils.ToastUtil;

import io.reactivex.FlowableSubscriber;

import java.net.SocketTimeoutException;

import org.reactivestreams.Subscription;

import retrofit2.HttpException;

public class BaseSubscriber<T> implements FlowableSubscriber<T> {

    private ProgressDialog loadingDialog;

    private Context mContext;

    public BaseSubscriber() {
    }

    public BaseSubscriber(Context context) {
        this.mContext = context;
    }

    @Override
    public void onSubscribe(Subscription s) {
        // 在此处加载dialog
        if (mContext != null) {
            ProgressDialogUtil.showDialog(mContext);
        }
        // Requesting Long.MAX_VALUE means unbounded demand in Reactive Streams, so this subscriber
        // never throttles upstream.
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onError(Throwable t) {
        // 处理错误信息
        if (mContext != null) {
            if (t instanceof ApiException) {
                ToastUtil.INSTANCE.show(mContext, t.getMessage());
            } else if (t instanceof SocketTimeoutException) {
                // 请求超时
                ToastUtil.INSTANCE.show(mContext, "请求超时");
            } else if (t instanceof HttpException) {
                // 请求服务器错误
                ToastUtil.INSTANCE.show(mContext, "请求服务器错误");
            }
        }

        // The dialog is dismissed even without a context, because onError ends the stream and
        // onComplete will not follow; other throwable types get no toast.
        ProgressDialogUtil.dismissDialog();
    }

    @Override
    public void onComplete() {
        // 处理完成状态
        ProgressDialogUtil.dismissDialog();
    }


}
