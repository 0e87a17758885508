package com.obvalin.beside.json.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.obvalin.beside.json.response.SendTypeResponse;

/**
 * The send types' reply: kept when it carries no error, dropped when it carries one.
 */
@RunWith(RobolectricTestRunner.class)
public class SendTypeHandlerTest {

    @Test
    public void aReplyWhoseErrorIsNullIsKeptAndOneWithAnErrorIsNot() {
        SendTypeHandler handler = new SendTypeHandler(RuntimeEnvironment.getApplication());
        SendTypeResponse ok = handler.parseToBean("{\"status\":200,\"error\":null,\"data\":[{\"id\":3,\"name\":\"Food\"}]}");
        assertNotNull(ok);
        assertEquals("Food", ok.data[0].name);
        assertNull(handler.parseToBean("{\"status\":500,\"error\":{\"code\":1},\"data\":[{\"id\":3}]}"));
    }
}
