package com.huawei.sci;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.hme.HmeAudio;
import com.huawei.rcs.stg.SvnStgHelper;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.tls.SvnTlsHelper;
import com.velnera.jni.ftftottfJNI;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.nio.file.Files;

/**
 * Each System.loadLibrary of the program, reached through the class that holds it, and one call
 * into each library that the calling code goes on from.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeLibrariesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void callEngineStartsAsAppConfiguresIt() {
        Context context = RuntimeEnvironment.getApplication();
        // HME-Audio, mvc_hme, sci_call_hme_audio (and hw_media)
        assertEquals(0, HmeAudio.setup(context));
        // hw_media, call, sci_call, loaded by SciCall.initial()
        CallApi.init(context);
        assertEquals(0, CallApi.setConfig(11, 19, "no"));
        // svncrypto, svnssl, tls_svn, sci_tls_svn; svnapi, stg_svn, sci_stg_svn
        SysApi.loadTls(new SvnTlsHelper());
        assertEquals(0, new SvnStgHelper().load());
    }

    @Test
    public void fontConverterSavesTheFont() throws Exception {
        // ft2_mini_nodep.android, ftftottf.android
        byte[] font = {0, 1, 0, 0, 42, 7};
        File out = new File(tmp.getRoot(), "font.ttf");
        new ftftottfJNI().writeFontFile("app", out.getPath(), 10, 0, new ByteArrayInputStream(font));
        assertArrayEquals(font, Files.readAllBytes(out.toPath()));
    }

    @Test
    public void fontConverterReadsAStreamThatComesInPieces() throws Exception {
        // available() and one read give only the first piece
        File out = new File(tmp.getRoot(), "font.ttf");
        new ftftottfJNI().writeFontFile("app", out.getPath(), 10, 0, new SequenceInputStream(
                new ByteArrayInputStream(new byte[] {0, 1}), new ByteArrayInputStream(new byte[] {0, 0, 42})));
        assertArrayEquals(new byte[] {0, 1, 0, 0, 42}, Files.readAllBytes(out.toPath()));
    }

    @Test
    public void engineClassesLoadTheirLibraries() throws Exception {
        ClassLoader loader = getClass().getClassLoader();
        // md5 (App's static block), fxavlib and cmcc_omp_rusteze: nothing in the program calls
        // their natives yet
        Class.forName("cn.com.prinofen.App", true, loader);
        Class.forName("org.webrtc.avlib.AVSession", true, loader);
        Class.forName("com.cmcc.omp.common.OmpNative", true, loader);
    }
}
