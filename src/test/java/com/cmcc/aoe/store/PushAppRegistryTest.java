package com.cmcc.aoe.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushAppRegistryTest {

    @Test
    public void newestServiceVersionComesFirst() {
        Context context = RuntimeEnvironment.getApplication();
        ServiceDatabase db = ServiceDatabase.getInstance(context);
        db.addService(new ServiceRecord("1.9.2", "pkg.a", "100", "1", "svcA"));
        db.addService(new ServiceRecord("1.10.0", "pkg.b", "200", "1", "svcB"));
        db.addService(new ServiceRecord("1.9.2", "pkg.a", "100", "2", "svcA2"));

        List<AoeServiceInfo> apps = PushAppRegistry.getInstance(context).getApps();
        assertEquals(2, apps.size());
        assertEquals("pkg.b", apps.get(0).getPackageName());
        assertEquals("svcA2", PushAppRegistry.getInstance(context).findByAppId("100").getServiceName());
        assertNull(PushAppRegistry.getInstance(context).findByAppId("300"));
    }

    @Test
    public void bindingKeepsTokenAndFusionIdAcrossUpdates() {
        Context context = RuntimeEnvironment.getApplication();
        BindingStore store = BindingStore.getInstance(context);
        store.insert(new AoeBinding("100", "svcA"));
        AoeBinding b = store.findByAppId("100");
        b.setToken("tok");
        b.setFusionId("200");
        store.update(b);
        AoeBinding read = store.find("100");
        assertEquals("tok", read.getValue());
        assertEquals("200", read.getSecondId());
    }
}
