/*
 * Holds an opaque native pointer as a long, with no accessors and no release.
 */
package com.zenrimex.cmcc.app.lemon;

public class SWIGTYPE_p_ST_MTC_SYS_TIME {
	private long swigCPtr;

	/**
	 * The boolean argument is ignored.
	 */
	protected SWIGTYPE_p_ST_MTC_SYS_TIME(long cPtr, boolean futureUse) {
		swigCPtr = cPtr;
	}

	protected SWIGTYPE_p_ST_MTC_SYS_TIME() {
		swigCPtr = 0;
	}

	protected static long getCPtr(SWIGTYPE_p_ST_MTC_SYS_TIME obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

}
