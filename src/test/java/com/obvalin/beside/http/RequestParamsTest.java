package com.obvalin.beside.http;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The body of a beside post: form-encoded text, or multipart once a file is added.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestParamsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void textParamsAreFormEncodedInOrder() throws Exception {
        RequestParams params = new RequestParams("uid", 7, "name", "a b");
        params.put("skip", (String) null);
        assertEquals("uid=7&name=a b", params.toString());
        HttpEntity entity = params.getEntity();
        assertEquals("uid=7&name=a+b", EntityUtils.toString(entity));
        assertTrue(entity.getContentType().getValue().startsWith("application/x-www-form-urlencoded"));
        assertEquals(0, params.getFileParams().size());
    }

    @Test
    public void aFileMakesAMultipartBody() throws Exception {
        File file = tmp.newFile("a.jpg");
        RequestParams params = new RequestParams();
        params.put("1_0", file);
        assertTrue(params.getEntity().getContentType().getValue().startsWith("multipart/form-data"));
        assertEquals("1_0=FILE", params.toString());
    }

    @Test(expected = FileNotFoundException.class)
    public void aMissingFileIsRefused() throws Exception {
        new RequestParams().put("1_0", new File(tmp.getRoot(), "none.jpg"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void keysAndValuesMustPair() {
        new RequestParams("uid");
    }
}
