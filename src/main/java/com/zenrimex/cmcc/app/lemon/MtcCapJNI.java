/*
 * Raw native declarations: every member is a static native method with no Java body, so each call
 * goes straight into native code, and calling one before a library providing it is loaded throws
 * UnsatisfiedLinkError. Besides the capability query calls, it declares create, delete and field
 * accessors for MtcString, MtcNumber and MtcByteArray, keyed by long values.
 */
package com.zenrimex.cmcc.app.lemon;

public class MtcCapJNI {
	public final static native int Mtc_CapQryLst(int jarg1, Object jarg2, boolean jarg3);

	public final static native int Mtc_CapQryOpt(String jarg1, Object jarg2, int jarg3);

	public final static native int Mtc_CapQryOne(String jarg1, Object jarg2, int jarg3, boolean jarg4);

	public final static native int Mtc_CapQryOneImd(String jarg1, Object jarg2, int jarg3, boolean jarg4);

	public final static native int Mtc_CapQryPause();

	public final static native int Mtc_CapQryResume();

	/**
	 * new_MtcString returns a long of the same type that delete_MtcString takes and that both
	 * MtcString accessors take as their first argument; the accessors also take the MtcString
	 * object itself.
	 */
	public final static native long new_MtcString();

	public final static native void delete_MtcString(long jarg1);

	public final static native void MtcString_value_set(long jarg1, MtcString jarg1_, String jarg2);

	public final static native String MtcString_value_get(long jarg1, MtcString jarg1_);

	public final static native long new_MtcNumber();

	public final static native void delete_MtcNumber(long jarg1);

	public final static native void MtcNumber_value_set(long jarg1, MtcNumber jarg1_, int jarg2);

	public final static native int MtcNumber_value_get(long jarg1, MtcNumber jarg1_);

	public final static native long new_MtcByteArray();

	public final static native void delete_MtcByteArray(long jarg1);

	/**
	 * MtcByteArray is exposed two ways: data and size as long values, and value as a Java byte[].
	 * Each accessor uses the same long-plus-object argument pattern.
	 */
	public final static native void MtcByteArray_data_set(long jarg1, MtcByteArray jarg1_, long jarg2);

	public final static native long MtcByteArray_data_get(long jarg1, MtcByteArray jarg1_);

	public final static native void MtcByteArray_size_set(long jarg1, MtcByteArray jarg1_, long jarg2);

	public final static native long MtcByteArray_size_get(long jarg1, MtcByteArray jarg1_);

	public final static native void MtcByteArray_value_set(long jarg1, MtcByteArray jarg1_, byte[] jarg2);

	public final static native byte[] MtcByteArray_value_get(long jarg1, MtcByteArray jarg1_);
}
