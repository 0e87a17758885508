/*
 * Wraps a native record of eight fields behind a long pointer. Each getter and setter passes that
 * pointer and this object to a static MtcUtilJNI call. The no-argument constructor obtains a
 * pointer from MtcUtilJNI.new_ST_MTC_SYS_TIME and marks it owned. delete, whether called directly
 * or from finalize, releases an owned pointer and then zeroes it.
 */
package com.zenrimex.cmcc.app.lemon;

@SuppressWarnings("all") public class ST_MTC_SYS_TIME {
	/**
	 * True only while this wrapper is responsible for releasing the native memory; delete clears
	 * it before releasing.
	 */
	protected boolean swigCMemOwn;
	private long swigCPtr;

	protected ST_MTC_SYS_TIME(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	/**
	 * A null wrapper yields 0, so callers can pass a null object as a null pointer.
	 */
	protected static long getCPtr(ST_MTC_SYS_TIME obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override protected void finalize() {
		delete();
	}

	/**
	 * Synchronized so an explicit call and finalize cannot both free the memory. A zeroed pointer
	 * makes every later call do nothing.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				MtcUtilJNI.delete_ST_MTC_SYS_TIME(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public void setWYear(int value) {
		MtcUtilJNI.ST_MTC_SYS_TIME_wYear_set(swigCPtr, this, value);
	}

	public int getWYear() {
		return MtcUtilJNI.ST_MTC_SYS_TIME_wYear_get(swigCPtr, this);
	}

	public void setUcMonth(short value) {
		MtcUtilJNI.ST_MTC_SYS_TIME_ucMonth_set(swigCPtr, this, value);
	}

	public short getUcMonth() {
		return MtcUtilJNI.ST_MTC_SYS_TIME_ucMonth_get(swigCPtr, this);
	}

	public void setUcDay(short value) {
		MtcUtilJNI.ST_MTC_SYS_TIME_ucDay_set(swigCPtr, this, value);
	}

	public short getUcDay() {
		return MtcUtilJNI.ST_MTC_SYS_TIME_ucDay_get(swigCPtr, this);
	}

	public void setUcWeekDay(short value) {
		MtcUtilJNI.ST_MTC_SYS_TIME_ucWeekDay_set(swigCPtr, this, value);
	}

	public short getUcWeekDay() {
		return MtcUtilJNI.ST_MTC_SYS_TIME_ucWeekDay_get(swigCPtr, this);
	}

	public void setUcHour(short value) {
		MtcUtilJNI.ST_MTC_SYS_TIME_ucHour_set(swigCPtr, this, value);
	}

	public short getUcHour() {
		return MtcUtilJNI.ST_MTC_SYS_TIME_ucHour_get(swigCPtr, this);
	}

	public void setUcMinute(short value) {
		MtcUtilJNI.ST_MTC_SYS_TIME_ucMinute_set(swigCPtr, this, value);
	}

	public short getUcMinute() {
		return MtcUtilJNI.ST_MTC_SYS_TIME_ucMinute_get(swigCPtr, this);
	}

	public void setUcSecond(short value) {
		MtcUtilJNI.ST_MTC_SYS_TIME_ucSecond_set(swigCPtr, this, value);
	}

	public short getUcSecond() {
		return MtcUtilJNI.ST_MTC_SYS_TIME_ucSecond_get(swigCPtr, this);
	}

	public void setITzOffset(int value) {
		MtcUtilJNI.ST_MTC_SYS_TIME_iTzOffset_set(swigCPtr, this, value);
	}

	public int getITzOffset() {
		return MtcUtilJNI.ST_MTC_SYS_TIME_iTzOffset_get(swigCPtr, this);
	}

	/**
	 * Passing true makes this object the owner, so delete frees the new record.
	 */
	public ST_MTC_SYS_TIME() {
		this(MtcUtilJNI.new_ST_MTC_SYS_TIME(), true);
	}

}
