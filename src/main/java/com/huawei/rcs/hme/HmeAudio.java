/*
 * Runs SciHmeAudio.setup, then Audio.onCreate with the context, and always returns 0.
 */
package com.huawei.rcs.hme;

import android.content.Context;

import com.huawei.hme.Audio;
import com.huawei.sci.SciHmeAudio;

public class HmeAudio {
    public static int setup(Context mContext) {
        SciHmeAudio.setup();
        Audio.onCreate(mContext);
        return 0;
    }
}
