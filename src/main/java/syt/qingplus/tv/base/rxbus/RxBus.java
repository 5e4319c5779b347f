/*
 * Routes events through one shared Subject. register scans a subscriber's class chain and
 * subscribes one filtered stream per annotated method, keeping the streams under that subscriber
 * so unregister can cancel them all. post pushes an Event into the Subject, and each matching
 * stream invokes its method. Events posted before a subscriber registers are not replayed to it.
 */
package syt.qingplus.tv.base.rxbus;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Event bus on RxJava 1. register finds the @RxBusReact methods of an object; post hands an event
 * to each registered method whose tag equals the event's and whose clazz accepts the event, called
 * as method(event, tag) on the schedulers the annotation names.
 */
public class RxBus {
    private static final RxBus DEFAULT = new RxBus();

    /**
     * Serialized so post may be called from several threads, since a bare PublishSubject expects
     * its onNext calls one at a time.
     */
    private final Subject<Event, Event> bus = new SerializedSubject<>(PublishSubject.<Event>create());
    /**
     * Keyed by the subscriber object itself, so its equals and hashCode decide what counts as
     * already registered.
     */
    private final Map<Object, List<Subscription>> subscriptions = new HashMap<>();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        // A second register of the same subscriber is ignored, so its methods are not subscribed
        // twice.
        if (subscriptions.containsKey(subscriber)) {
            return;
        }
        List<Subscription> list = new ArrayList<>();
        // Walks superclasses up to but not including Object. getDeclaredMethods also returns
        // private methods, which is why setAccessible is needed.
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                RxBusReact react = method.getAnnotation(RxBusReact.class);
                if (react != null) {
                    method.setAccessible(true);
                    list.add(subscribe(subscriber, method, react));
                }
            }
        }
        subscriptions.put(subscriber, list);
    }

    @SuppressWarnings("unchecked")
    private Subscription subscribe(Object subscriber, Method method, RxBusReact react) {
        Class<?> clazz = react.clazz();
        String tag = react.tag();
        // An event with a null tag never passes this filter, since tag.equals(null) is false.
        // Neither does a payload that is not an instance of clazz.
        return bus.filter(event -> tag.equals(event.tag) && clazz.isInstance(event.object))
                .subscribeOn(scheduler(react.subscribeOn()))
                .observeOn(scheduler(react.observeOn()))
                .subscribe(event -> invoke(subscriber, method, event));
    }

    private static void invoke(Object subscriber, Method method, Event event) {
        // A failing handler is logged, so that it stays subscribed for the next event.
        try {
            // The handler is called with two arguments, payload first and tag second, so its
            // parameters must accept them in that order.
            method.invoke(subscriber, event.object, event.tag);
        } catch (IllegalAccessException | InvocationTargetException e) {
            Log.e("RxBus", event.tag, e instanceof InvocationTargetException ? e.getCause() : e);
        }
    }

    private static Scheduler scheduler(String name) {
        switch (name) {
            case "main":
            case "mainThread":
                return AndroidSchedulers.mainThread();
            case "io":
                return Schedulers.io();
            case "computation":
                return Schedulers.computation();
            case "newThread":
                return Schedulers.newThread();
            case "trampoline":
                return Schedulers.trampoline();
            // Any name not listed above falls back to the immediate scheduler, which runs the work
            // on the calling thread.
            default:
                return Schedulers.immediate();
        }
    }

    public synchronized void unregister(Object subscriber) {
        List<Subscription> list = subscriptions.remove(subscriber);
        if (list != null) {
            for (Subscription s : list) {
                s.unsubscribe();
            }
        }
    }

    public void post(Object object, String tag) {
        // The event goes only to streams subscribed at this moment; subscribers that register
        // later never see it.
        bus.onNext(new Event(object, tag));
    }

    private static final class Event {
        final Object object;
        final String tag;

        Event(Object object, String tag) {
            this.object = object;
            this.tag = tag;
        }
    }
}
