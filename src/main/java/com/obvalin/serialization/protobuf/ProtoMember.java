package com.obvalin.serialization.protobuf;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a ProtoEntity as a protobuf field. value is its tag (field number) on the wire.
 * A required field is written even when it holds its type's default (0, false).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ProtoMember {

	int value();

	boolean required() default false;
}
