package com.cmcc.aoe.push.aoeSDK;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.cmcc.aoe.data.AoeConfig;
import com.cmcc.aoe.helper.PreferenceHelper;
import com.cmcc.aoe.push.AOEService;
import com.solvetix.AppTests;
import com.solvetix.finstatic.AOEDemoCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.push.PushServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AoiSDKTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> tokens = Collections.synchronizedList(new ArrayList<String>());
    private final AoiCallback callback = new AOEDemoCallback(app) {
        @Override
        public void onInit(int errorCode, String token) {
            tokens.add(errorCode + " " + token);
        }
    };

    @Before
    public void phone() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("cn");
    }

    @Test
    public void initRegistersWithThePushServerAndAgainWhenTheServiceRuns() throws Exception {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        try (PushServer server = new PushServer("127.0.0.1")) {
            AoeConfig.dnsHost = "127.0.0.1";
            AoeConfig.dnsPort = server.dnsPort();
            // the system's part: the service the SDK starts and binds
            ServiceController<AOEService> service = Robolectric.buildService(AOEService.class).create();
            ComponentName name = new ComponentName(app, AOEService.class);
            shadowOf(app).setComponentNameAndServiceForBindService(name, service.get().onBind(null));

            AoiSDK sdk = new AoiSDK();
            assertEquals(0, sdk.init(app, "YOUR_AOE_APP_ID", callback));
            service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
            AppTests.until(() -> !tokens.isEmpty());

            String lid = PreferenceHelper.getStringPref(app, AoeConfig.deviceLidKey);
            String token = "(YOUR_AOE_APP_ID," + server.token(lid, "YOUR_AOE_APP_ID") + ")";
            assertEquals("0 " + token, tokens.get(0));
            assertEquals(token, PreferenceHelper.getAppAoeToken(app, "YOUR_AOE_APP_ID"));

            ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
            running.service = name;
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
            while (shadowOf(app).getNextStartedService() != null) {
                // the first init's start and bind
            }
            int before = tokens.size();
            assertEquals(0, sdk.init(app, "YOUR_AOE_APP_ID", callback));
            AppTests.until(() -> tokens.size() > before);
            assertEquals("0 " + token, tokens.get(before));
            assertNull(shadowOf(app).getNextStartedService());
            service.destroy();
        }
    }

    @Test
    public void initWithoutDeviceIdAndMacIsRefused() {
        shadowOf(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setMacAddress(null);
        assertEquals(-2, new AoiSDK().init(app, "YOUR_AOE_APP_ID", callback));
    }
}
