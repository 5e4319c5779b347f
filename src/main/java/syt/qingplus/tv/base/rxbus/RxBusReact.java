/*
 * Marks a method with runtime retention so that it can be found by reflection. clazz is required;
 * subscribeOn and observeOn default to "immediate", and tag defaults to "default".
 */
package syt.qingplus.tv.base.rxbus;

import android.support.annotation.NonNull;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface RxBusReact {
    @SuppressWarnings("rawtypes")
    @NonNull Class clazz();

    String subscribeOn() default "immediate";

    String observeOn() default "immediate";

    String tag() default "default";
}
