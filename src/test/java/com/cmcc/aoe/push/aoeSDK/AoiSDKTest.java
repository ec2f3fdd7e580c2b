package com.cmcc.aoe.push.aoeSDK;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.cmcc.aoe.PushDevice;
import com.cmcc.aoe.helper.PreferenceHelper;
import com.cmcc.aoe.service.AoeUtils;
import com.solvetix.AppTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.cmcc.aoe.PushDevice.APP_ID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AoiSDKTest {

    @Test
    public void initRegistersWithThePushServerAndAgainWhenTheServiceRuns() throws Exception {
        try (PushDevice device = new PushDevice().connect()) {
            // The stored token is the app id and the server's token in parentheses, so app id X
            // with server token t gives (X,t).
            String token = "(" + APP_ID + "," + device.server.token(device.lid, APP_ID) + ")";
            assertEquals("onInit 0 " + token, device.calls.get(0));
            assertEquals(token, PreferenceHelper.getAppAoeToken(device.app, APP_ID));

            // With the service listed as running, a second init registers through it, so no
            // service start is asked for.
            device.listRunning(true);
            assertEquals(0, device.sdk.init(device.app, APP_ID, device.callback));
            // init returns 0 at once and the callback comes later, hence the wait for a second
            // call.
            AppTests.until(() -> device.calls.size() == 2);
            assertEquals("onInit 0 " + token, device.calls.get(1));
            assertNull(shadowOf(device.app).getNextStartedService());
            device.service.destroy();
        }
    }

    @Test
    public void initWithoutDeviceIdAndMacIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted so the refusal comes from the missing id and MAC, not from a
        // missing permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setMacAddress(null);
        assertEquals(-2, new AoiSDK().init(app, APP_ID, null));
    }

    @Test
    public void appIdsWithoutParenthesesAndANetworkThatIsGoneAreRead() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        other.applicationInfo.metaData = new Bundle();
        // The id is written without parentheses and must come back unchanged as the map key.
        other.applicationInfo.metaData.putString("appid_with_aoe_push", "OTHER_ID");
        shadowOf(app.getPackageManager()).installPackage(other);
        assertEquals(other.packageName, AoeUtils.getAppIdToPackageMap(app).get("OTHER_ID"));
        assertEquals(app.getPackageName(), AoeUtils.getAppIdToPackageMap(app).get(APP_ID));

        AppTests.network(false);
        assertTrue(AoeUtils.isChinaNetwork(app)); // the country of no network is not read
    }
}
