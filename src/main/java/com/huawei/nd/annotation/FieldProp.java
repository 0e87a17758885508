/*
 * Runtime field annotation with a hide flag, off by default, and a key name that stays empty
 * unless set.
 */
package com.huawei.nd.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface FieldProp
{
	boolean hide() default false;

	/* 指定值对象子元素的键值 */
	String keyName() default "";
}
