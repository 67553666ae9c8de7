/*
 * Shortens RxJava subscriptions for screens: the Flowable runs on the io scheduler and results
 * arrive on the Android main thread, so callbacks may touch views. Error and progress handling
 * come from BaseSubscriber, whose super calls each override keeps. delay runs a callback on the
 * main thread after a pause.
 */
package com.ixsarix.android.elec.client.utils

import android.content.Context

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import com.ixsarix.android.elec.client.base.BaseSubscriber

import java.util.concurrent.TimeUnit

object RxUtil {
    /**
     * Rx简写
     */
    fun <T> subscribe(observable: Flowable<T>, context: Context?, callback: (T) -> Unit) {
        // Unsubscribing is also moved to io; errors reach only BaseSubscriber, so callback runs
        // for successful items alone.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(object : BaseSubscriber<T>(context) {
                    override fun onNext(t: T) {
                        super.onNext(t)
                        callback(t)
                    }
                })
    }

    /**
     * Rx简写
     */
    fun <T> subscribe(observable: Flowable<T>, callback: (T?, Boolean) -> Unit) {
        // The callback's Boolean tells success apart: each item arrives with true, an error with
        // null and false.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<T>() {
                    override fun onNext(t: T?) {
                        super.onNext(t)
                        callback(t, true)
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        callback(null, false)
                    }
                })
    }

    fun delay(milliseconds: Long, callback: () -> Unit) {
        // Observable.delay waits on RxJava's computation scheduler; the returned Disposable is
        // dropped, so the pending callback cannot be cancelled from here.
        Observable.just("")
                .delay(milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { callback() }
                .subscribe()
    }
}
