package com.obvalin.sdk.imps.bop.relation.impl;

import static org.junit.Assert.assertEquals;

import com.obvalin.sdk.user.relations.AddressInfo;
import com.obvalin.sdk.user.relations.AddresslistIdDetailCombo;
import com.obvalin.sdk.user.relations.UpAddressListReqArgs;

import org.junit.Test;

import java.util.Collections;

public class RelationsLogicTest {

    @Test
    public void contactsTravelAsProtobufAddressInfo() throws Exception {
        AddresslistIdDetailCombo combo = RelationsLogic.toCombo("13800138000", "Li", "13800138000", null);
        UpAddressListReqArgs req = new UpAddressListReqArgs();
        req.setType(RelationsLogic.TYPE_PB);
        req.setAddressList(Collections.singletonList(combo));

        UpAddressListReqArgs sent = new UpAddressListReqArgs();
        sent.parsePbFrom(req.toPbByteArray());
        AddresslistIdDetailCombo read = sent.getAddressList().get(0);
        assertEquals("PB", read.getType());
        assertEquals("13800138000", read.getAddresslistId());
        AddressInfo info = new AddressInfo();
        info.parsePbFrom(read.getAddresslistDetail());
        assertEquals("Li", info.getName());
        assertEquals("13800138000", info.getMobile());
    }

    @Test
    public void phoneNumbersLoseFormattingAndCountryCode() {
        assertEquals("13800138000", RelationsLogic.normalizeNumber("+86 138-0013-8000"));
        assertEquals("13800138000", RelationsLogic.normalizeNumber("138 0013 8000"));
        assertEquals("010123", RelationsLogic.normalizeNumber("010-123"));
        assertEquals("", RelationsLogic.normalizeNumber(null));
        assertEquals(200, RelationsLogic.status(true, 200, -100));
        assertEquals(-100, RelationsLogic.status(false, 0, -100));
    }
}
