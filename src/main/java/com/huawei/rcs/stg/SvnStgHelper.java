package com.huawei.rcs.stg;

import com.huawei.rcs.system.StgHelper;
import com.huawei.sci.SciSvnStg;

/**
 * Loads the secure tunnel gateway over the VPN libraries, the counterpart of SvnTlsHelper.
 */
public class SvnStgHelper implements StgHelper {

    @Override
    public int load() {
        return SciSvnStg.load();
    }
}
