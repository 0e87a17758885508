package com.obvalin.serialization;

import com.obvalin.serialization.protobuf.ProtoEntity;

import java.io.IOException;

/**
 * Entry point of the protobuf serialization of ProtoEntity classes.
 */
public class Serializer {

	/**
	 * Creates an instance of clazz (a ProtoEntity with a no-argument constructor) and fills it from
	 * the protobuf bytes. Null or empty bytes give an entity with every field at its default.
	 */
	public static Object decode(Class<?> clazz, byte[] data) throws IOException {
		ProtoEntity entity;
		try {
			entity = (ProtoEntity) clazz.newInstance();
		} catch (InstantiationException e) {
			throw new IOException("cannot create " + clazz.getName(), e);
		} catch (IllegalAccessException e) {
			throw new IOException("cannot create " + clazz.getName(), e);
		}
		return ProtoEntity.parseFrom(entity, data);
	}

}
