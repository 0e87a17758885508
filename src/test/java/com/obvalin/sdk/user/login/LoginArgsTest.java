package com.obvalin.sdk.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The login request and the sms-login reply as AccountLogic sends and reads them.
 */
public class LoginArgsTest {

    @Test
    public void loginRequestSurvivesTheWire() throws Exception {
        LoginArgs args = new LoginArgs();
        args.setLoginType(1);
        args.setLoginValue("13800138000@key");
        args.setPwd("secret");
        args.setMachineCode("device");
        args.setVerifyType(0);

        LoginArgs read = new LoginArgs();
        read.parsePbFrom(args.toPbByteArray());
        assertEquals(1, read.getLoginType());
        assertEquals("13800138000@key", read.getLoginValue());
        assertEquals("secret", read.getPwd());
        assertEquals("device", read.getMachineCode());
        assertEquals(0, read.getVerifyType());

        LoginWithSmsPwdRspRets rsp = new LoginWithSmsPwdRspRets();
        rsp.setStatusCode(200);
        LoginWithSmsPwdRspRets rspRead = new LoginWithSmsPwdRspRets();
        rspRead.parsePbFrom(rsp.toPbByteArray());
        assertEquals(200, rspRead.getStatusCode());
        assertNull(rspRead.getCredencial());
    }
}
