/*
 * Runtime field annotation naming an array field's container (default "array") and each of its
 * entries (default "ele").
 */
package com.huawei.nd.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 对象数组的一些定义 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ArrayDesc
{
	String arrName() default "array";

	String eleName() default "ele";
}
