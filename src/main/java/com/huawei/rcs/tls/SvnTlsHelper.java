/*
 * Implements TlsHelper by calling SciSvnTls.load() and returning 0 once that call returns.
 */
package com.huawei.rcs.tls;

import com.huawei.rcs.system.TlsHelper;
import com.huawei.sci.SciSvnTls;

public class SvnTlsHelper implements TlsHelper {

    @Override
    public int load() {
        SciSvnTls.load();
        return 0;
    }

}
