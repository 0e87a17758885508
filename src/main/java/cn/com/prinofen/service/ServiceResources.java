/*
 * Collects the resource ids for the oem string and the two build flags in nested holder classes,
 * so callers refer to them from one place.
 */
package cn.com.prinofen.service;

import cn.com.prinofen.R;

public final class ServiceResources {

	public final static class OemResource {

		public final static int oem = R.string.oem;
	}

	public final static class BuildResources {
		public final static int config_is_simulatdata = R.bool.config_is_simulatdata;
		public final static int debug = R.bool.debug;
	}

}
