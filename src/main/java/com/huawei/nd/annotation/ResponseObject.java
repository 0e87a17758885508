/*
 * Runtime type annotation for response beans, with a server tag defaulting to "OSE" and a
 * needFetchKeyName flag defaulting to false.
 */
package com.huawei.nd.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface ResponseObject
{
	String server() default "OSE";

	boolean needFetchKeyName() default false;
}
