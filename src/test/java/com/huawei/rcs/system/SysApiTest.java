package com.huawei.rcs.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.List;

public class SysApiTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void callDurationShowsHoursOnlyFromOneHourOn() {
        assertEquals("00:59", SysApi.PhoneUtils.getCallDurationTime(59));
        assertEquals("59:59", SysApi.PhoneUtils.getCallDurationTime(3599));
        assertEquals("1:00:01", SysApi.PhoneUtils.getCallDurationTime(3601));
    }

    @Test
    public void listFilesFiltersBySuffixAndRecursesOnlyWhenAsked() throws Exception {
        File root = tmp.newFolder("log");
        SysApi.FileUtils.createFile(new File(root, "a.log").getPath());
        SysApi.FileUtils.createFile(new File(root, "b.txt").getPath());
        SysApi.FileUtils.createFile(new File(root, "sub/c.log").getPath());

        assertEquals(2, SysApi.FileUtils.getListFiles(root.getPath(), ".log", true).size());
        List<String> flat = SysApi.FileUtils.getListFiles(root.getPath(), "", false);
        assertEquals(2, flat.size());
        assertTrue(SysApi.FileUtils.isFileExist(new File(root, "sub/c.log").getPath()));
        assertNull(SysApi.FileUtils.getListFiles(new File(root, "a.log").getPath(), null, true));
    }
}
