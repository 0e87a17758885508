/*
 * Runtime type annotation holding one sort string, empty by default; the beans here put
 * comma-separated field names in it.
 */
package com.huawei.nd.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface Order
{
	String sort() default "";
}
