/*
 * Stand-in for RxLife's ObservableLife (RxLife is not served): subscribe(observer) subscribes,
 * delivers every event on the main thread and disposes when the owner's lifecycle reaches ON_DESTROY.
 */
package com.rxjava.rxlife;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class ObservableLife<T> {
    private final Observable<T> upstream;
    private final LifecycleOwner owner;

    ObservableLife(Observable<T> upstream, LifecycleOwner owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    /**
     * Only the Observer overload exists in this stub, whereas RxLife's ObservableLife also takes
     * Consumer callbacks and returns a Disposable for them.
     */
    public void subscribe(Observer<? super T> observer) {
        upstream.observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<T>() {
            private LifecycleEventObserver onDestroy;

            @Override
            public void onSubscribe(Disposable d) {
                onDestroy = (source, event) -> {
                    if (event == Lifecycle.Event.ON_DESTROY) d.dispose();
                };
                owner.getLifecycle().addObserver(onDestroy);
                observer.onSubscribe(d);
            }

            @Override
            public void onNext(T t) {
                observer.onNext(t);
            }

            @Override
            public void onError(Throwable e) {
                owner.getLifecycle().removeObserver(onDestroy);
                observer.onError(e);
            }

            @Override
            public void onComplete() {
                owner.getLifecycle().removeObserver(onDestroy);
                observer.onComplete();
            }
        });
    }
}
