package com.obvalin.superpojo;

import com.obvalin.superpojo.io.CodedInputStream;
import com.obvalin.superpojo.io.CodedOutputStream;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the pojos that Builders convert. It keeps the field numbers read from the wire (so that a
 * field read as 0 is written back) and the fields whose numbers the builder does not know.
 */
public class SuperPojo {

    private static final Map<Class<?>, BuilderFactory> FACTORIES = new ConcurrentHashMap<Class<?>, BuilderFactory>();

    private transient UnknownFieldSet unknownFields;

    private transient Set<Integer> serializationFieldTags;

    public UnknownFieldSet getUnknownFields() {
        if (unknownFields == null) {
            unknownFields = new UnknownFieldSet();
        }
        return unknownFields;
    }

    /**
     * Notes that field number tag was read from the wire.
     */
    public void putSerializationFieldTag(int tag) {
        if (serializationFieldTags == null) {
            serializationFieldTags = new HashSet<Integer>();
        }
        serializationFieldTags.add(tag);
    }

    /**
     * Whether field number tag was read from the wire.
     */
    public boolean hasValue(int tag) {
        return serializationFieldTags != null && serializationFieldTags.contains(tag);
    }

    public void parsePbFrom(byte[] data) {
        try {
            newBuilder().parsePbFrom(CodedInputStream.newInstance(data));
        } catch (IOException e) {
            throw new IllegalArgumentException("malformed protobuf data", e);
        }
    }

    public byte[] toPbByteArray() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            CodedOutputStream output = CodedOutputStream.newInstance(bos);
            newBuilder().writePbTo(output);
            output.flush();
            return bos.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public JsonObject toJsonObject() {
        return newBuilder().toJsonObject();
    }

    /**
     * The builder of this pojo, from the factory named after its class (XBuilderFactory beside X),
     * or from the nearest superclass that has one.
     */
    public Builder<SuperPojo> newBuilder() {
        for (Class<?> c = getClass(); c != SuperPojo.class; c = c.getSuperclass()) {
            BuilderFactory factory = factory(c);
            Builder<SuperPojo> builder = factory == null ? null : factory.newBuilder(this);
            if (builder != null) {
                return builder;
            }
        }
        throw new IllegalStateException("no builder for " + getClass().getName());
    }

    private static BuilderFactory factory(Class<?> c) {
        BuilderFactory factory = FACTORIES.get(c);
        if (factory == null) {
            try {
                factory = (BuilderFactory) Class.forName(c.getName() + "BuilderFactory").newInstance();
            } catch (ClassNotFoundException e) {
                return null;
            } catch (InstantiationException e) {
                throw new IllegalStateException(e);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            FACTORIES.put(c, factory);
        }
        return factory;
    }
}
