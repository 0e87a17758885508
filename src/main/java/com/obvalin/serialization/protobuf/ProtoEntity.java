package com.obvalin.serialization.protobuf;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the protocol entities. The fields marked with @ProtoMember(tag) are written and read in
 * protobuf's wire format by tag: int, short and byte as int32, long as int64, boolean as bool,
 * float, double, String, byte[], Date (fixed64 ticks, as the superpojo builders write dates),
 * nested entities as length-delimited messages and List/ArrayList of any of these as repeated
 * fields. A field at its default (0, false, null) is left out unless a new instance of the class
 * holds another value there (a -1 for "unchanged" makes a 0 go out), it is required or it was read
 * from the wire; fields the class does not know are kept and written back after the known ones.
 */
public abstract class ProtoEntity {

	private static final Map<Class<?>, Member[]> MEMBERS = new ConcurrentHashMap<Class<?>, Member[]>();

	/** Tags read from the wire, so that a field read as 0 goes out again. */
	private transient Set<Integer> readTags;

	/** Fields of unknown tags, as read (tag and value bytes). */
	private transient byte[] unknownFields;

	/**
	 * Fills entity from the protobuf bytes and returns it. Null or empty data leaves it as it is.
	 */
	public static <T extends ProtoEntity> T parseFrom(T entity, byte[] data) throws IOException {
		if (data != null && data.length > 0) {
			((ProtoEntity) entity).mergeFrom(CodedInputStream.newInstance(data));
		}
		return entity;
	}

	/**
	 * The entity's marked fields in protobuf wire format, in tag order.
	 */
	public byte[] toByteArray() {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			CodedOutputStream out = CodedOutputStream.newInstance(bos);
			writeTo(out);
			out.flush();
			return bos.toByteArray();
		} catch (IOException e) {
			// A ByteArrayOutputStream does not fail.
			throw new IllegalStateException(e);
		}
	}

	private void writeTo(CodedOutputStream out) throws IOException {
		for (Member m : members(getClass())) {
			Object value = get(m);
			if (value == null) {
				continue;
			}
			if (m.repeated) {
				for (Object element : (Collection<?>) value) {
					if (element != null) {
						writeValue(out, m.tag, m.kind, element);
					}
				}
			} else if (!isDefault(value) || !value.equals(m.initial) || m.required
					|| (readTags != null && readTags.contains(m.tag))) {
				writeValue(out, m.tag, m.kind, value);
			}
		}
		if (unknownFields != null) {
			out.writeRawBytes(unknownFields);
		}
	}

	private void mergeFrom(CodedInputStream in) throws IOException {
		Map<Integer, Member> byTag = byTag(getClass());
		ByteArrayOutputStream unknownBytes = new ByteArrayOutputStream();
		CodedOutputStream unknownOut = CodedOutputStream.newInstance(unknownBytes);
		int tag;
		while ((tag = in.readTag()) != 0) {
			int number = WireFormat.getTagFieldNumber(tag);
			int wireType = WireFormat.getTagWireType(tag);
			Member m = byTag.get(number);
			boolean packed = m != null && m.repeated && wireType == WireFormat.WIRETYPE_LENGTH_DELIMITED
					&& m.kind.wireType != WireFormat.WIRETYPE_LENGTH_DELIMITED;
			if (m == null || (wireType != m.kind.wireType && !packed)) {
				in.skipField(tag, unknownOut);
				continue;
			}
			if (readTags == null) {
				readTags = new HashSet<Integer>();
			}
			readTags.add(number);
			if (!m.repeated) {
				set(m, readValue(in, m));
				continue;
			}
			@SuppressWarnings("unchecked")
			Collection<Object> list = (Collection<Object>) get(m);
			if (list == null) {
				list = new ArrayList<Object>();
				set(m, list);
			}
			if (packed) {
				int limit = in.pushLimit(in.readRawVarint32());
				while (in.getBytesUntilLimit() > 0) {
					list.add(readValue(in, m));
				}
				in.popLimit(limit);
			} else {
				list.add(readValue(in, m));
			}
		}
		unknownOut.flush();
		if (unknownBytes.size() > 0) {
			unknownFields = unknownBytes.toByteArray();
		}
	}

	private static boolean isDefault(Object value) {
		if (value instanceof Number) {
			return ((Number) value).doubleValue() == 0;
		}
		return Boolean.FALSE.equals(value);
	}

	private static void writeValue(CodedOutputStream out, int tag, Kind kind, Object value) throws IOException {
		switch (kind) {
			case INT32:
			case SHORT:
			case BYTE:
				out.writeInt32(tag, ((Number) value).intValue());
				break;
			case INT64:
				out.writeInt64(tag, (Long) value);
				break;
			case BOOL:
				out.writeBool(tag, (Boolean) value);
				break;
			case FLOAT:
				out.writeFloat(tag, (Float) value);
				break;
			case DOUBLE:
				out.writeDouble(tag, (Double) value);
				break;
			case STRING:
				out.writeString(tag, (String) value);
				break;
			case BYTES:
				out.writeByteArray(tag, (byte[]) value);
				break;
			case DATE:
				out.writeFixed64(tag, toTicks((Date) value));
				break;
			default:
				out.writeByteArray(tag, ((ProtoEntity) value).toByteArray());
				break;
		}
	}

	private static Object readValue(CodedInputStream in, Member m) throws IOException {
		switch (m.kind) {
			case INT32:
				return in.readInt32();
			case SHORT:
				return (short) in.readInt32();
			case BYTE:
				return (byte) in.readInt32();
			case INT64:
				return in.readInt64();
			case BOOL:
				return in.readBool();
			case FLOAT:
				return in.readFloat();
			case DOUBLE:
				return in.readDouble();
			case STRING:
				return in.readString();
			case BYTES:
				return in.readByteArray();
			case DATE:
				return fromTicks(in.readFixed64());
			default:
				ProtoEntity nested;
				try {
					nested = (ProtoEntity) m.type.newInstance();
				} catch (Exception e) {
					throw new IOException("cannot create " + m.type.getName(), e);
				}
				return parseFrom(nested, in.readByteArray());
		}
	}

	/**
	 * A date goes out as local wall-clock time in ticks of 1/10000 ms, clamped to 0001-01-01 and
	 * 9999-12-31, as the superpojo builders write it.
	 */
	private static long toTicks(Date date) {
		long ticks = (date.getTime() + TimeZone.getDefault().getOffset(date.getTime())) * 10000;
		if (ticks >= 2534022719990000000L) {
			return 2534023007999999999L;
		}
		return Math.max(ticks, -621355968000000000L);
	}

	private static Date fromTicks(long ticks) {
		if (ticks > 2534022719990000000L) {
			return new Date(253402271999000L);
		}
		long ms = ticks / 10000;
		return new Date(ms - TimeZone.getDefault().getOffset(ms));
	}

	private Object get(Member m) {
		try {
			return m.field.get(this);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private void set(Member m, Object value) {
		try {
			m.field.set(this, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<Integer, Member> byTag(Class<?> clazz) {
		Map<Integer, Member> map = new java.util.HashMap<Integer, Member>();
		for (Member m : members(clazz)) {
			map.put(m.tag, m);
		}
		return map;
	}

	/**
	 * The marked fields of clazz and its superclasses, in tag order.
	 */
	private static Member[] members(Class<?> clazz) {
		Member[] cached = MEMBERS.get(clazz);
		if (cached != null) {
			return cached;
		}
		Object fresh;
		try {
			fresh = clazz.newInstance();
		} catch (Exception e) {
			// no instance to compare with: the fields' zero values stand for it
			fresh = null;
		}
		List<Member> list = new ArrayList<Member>();
		for (Class<?> c = clazz; c != null && c != ProtoEntity.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				ProtoMember pm = f.getAnnotation(ProtoMember.class);
				if (pm == null || Modifier.isStatic(f.getModifiers())) {
					continue;
				}
				f.setAccessible(true);
				list.add(new Member(f, pm, fresh));
			}
		}
		Member[] result = list.toArray(new Member[list.size()]);
		Arrays.sort(result, new Comparator<Member>() {
			@Override
			public int compare(Member a, Member b) {
				return a.tag - b.tag;
			}
		});
		MEMBERS.put(clazz, result);
		return result;
	}

	private enum Kind {
		INT32(WireFormat.WIRETYPE_VARINT), SHORT(WireFormat.WIRETYPE_VARINT), BYTE(WireFormat.WIRETYPE_VARINT),
		INT64(WireFormat.WIRETYPE_VARINT), BOOL(WireFormat.WIRETYPE_VARINT), FLOAT(WireFormat.WIRETYPE_FIXED32),
		DOUBLE(WireFormat.WIRETYPE_FIXED64), DATE(WireFormat.WIRETYPE_FIXED64),
		STRING(WireFormat.WIRETYPE_LENGTH_DELIMITED), BYTES(WireFormat.WIRETYPE_LENGTH_DELIMITED),
		MESSAGE(WireFormat.WIRETYPE_LENGTH_DELIMITED);

		final int wireType;

		Kind(int wireType) {
			this.wireType = wireType;
		}

		static Kind of(Class<?> type) {
			if (type == int.class || type == Integer.class) return INT32;
			if (type == short.class || type == Short.class) return SHORT;
			if (type == byte.class || type == Byte.class) return BYTE;
			if (type == long.class || type == Long.class) return INT64;
			if (type == boolean.class || type == Boolean.class) return BOOL;
			if (type == float.class || type == Float.class) return FLOAT;
			if (type == double.class || type == Double.class) return DOUBLE;
			if (type == String.class) return STRING;
			if (type == byte[].class) return BYTES;
			if (Date.class.isAssignableFrom(type)) return DATE;
			if (ProtoEntity.class.isAssignableFrom(type)) return MESSAGE;
			throw new IllegalArgumentException("no protobuf form for " + type.getName());
		}
	}

	private static class Member {
		final Field field;
		final int tag;
		final boolean required;
		final boolean repeated;
		/** The field's type, or the element type of a list. */
		final Class<?> type;
		final Kind kind;
		/** The value that a new instance of the class holds, to which a 0 or false is compared. */
		final Object initial;

		Member(Field field, ProtoMember pm, Object fresh) {
			this.field = field;
			this.tag = pm.value();
			this.required = pm.required();
			this.repeated = Collection.class.isAssignableFrom(field.getType());
			if (repeated) {
				Type t = field.getGenericType();
				Type arg = t instanceof ParameterizedType ? ((ParameterizedType) t).getActualTypeArguments()[0] : Object.class;
				this.type = arg instanceof Class ? (Class<?>) arg : Object.class;
			} else {
				this.type = field.getType();
			}
			this.kind = Kind.of(type);
			try {
				this.initial = repeated ? null : fresh != null ? field.get(fresh)
						: java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(field.getType(), 1), 0);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
