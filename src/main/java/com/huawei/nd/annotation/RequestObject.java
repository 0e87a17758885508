/*
 * Runtime type annotation describing a request by server tag, base URL, path and command; the
 * request beans here override only command and hwPath.
 */
package com.huawei.nd.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface RequestObject
{
	String server() default "OSE";

	String hwUrl() default "http://203.0.113.10:19999";

	String hwPath() default "/richlifeApp/devapp/IContent";

	String command() default "root";
}
