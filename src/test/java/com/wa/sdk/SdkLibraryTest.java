/*
 * Checks library parts on their own, without the game flow. These are the object disk cache's
 * eviction and reopening, a login result through a Parcel, observer order in WAUserObservable, the
 * file and package helpers, WAUtil's MD5, and its device id. The tests share only the Robolectric
 * application context, and each uses its own folder or objects.
 */
package com.wa.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Parcel;
import android.telephony.TelephonyManager;

import com.peldenia.ddtank.common.FileUtils;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.observer.WAUserObservable;
import com.wa.sdk.user.observer.WAUserObserver;
import com.wa.sdk.wa.common.ObjectDiskCache;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.common.ApkUtils;

/** Job 16's library parts: the disk cache, login result parcels, the user observable and the helpers. */
@RunWith(RobolectricTestRunner.class)
public class SdkLibraryTest {
    /**
     * The Robolectric application supplies the cache and files folders, the package manager and
     * the phone service.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void diskCacheEvictsEldestAndIndexesEarlierFiles() {
        File dir = new File(app.getCacheDir(), "objects");
        ObjectDiskCache cache = ObjectDiskCache.create(dir);
        // With a limit of two, the third put evicts the oldest entry.
        cache.setMaxCount(2);
        cache.put("first");
        cache.put("second");
        cache.put("third");
        cache.put(new Object()); // not Serializable: nothing written
        // "first" was evicted and the unserializable object wrote nothing, so "second" is the
        // oldest entry left and two files remain.
        assertEquals("second", cache.readFirst());
        assertEquals(2, dir.list().length);
        // After "second" is removed, a new cache opened on the same folder finds "third" from the
        // remaining files alone.
        cache.removeFirst(true);
        assertEquals("third", ObjectDiskCache.create(dir).readFirst());
    }

    @Test
    public void loginResultSurvivesParcel() {
        WALoginResult result = new WALoginResult("u1", "t1", "pu1", "pt1", "GUEST");
        result.setCode(200);
        result.setMessage("ok");
        result.setBindUser(true);
        result.setAge(18);
        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts where writing began, not at its end.
        parcel.setDataPosition(0);
        WALoginResult read = WALoginResult.CREATOR.createFromParcel(parcel);
        // The toString comparison covers fields without getters here, such as the bind flag and
        // age. Code and message are checked separately.
        assertEquals(result.toString(), read.toString());
        assertEquals(200, read.getCode());
        assertEquals("ok", read.getMessage());
    }

    @Test
    public void userObservableNotifiesNewestFirst() {
        List<String> heard = new ArrayList<>();
        WAUserObservable observable = new WAUserObservable();
        observable.registerObserver(observer("a", heard));
        observable.registerObserver(observer("b", heard));
        // Observers registered as a then b are called b first, for login and for logout alike.
        observable.notifyLoginResult(200, "", null);
        observable.notifyLogout();
        assertEquals(List.of("b login", "a login", "b logout", "a logout"), heard);
    }

    @Test
    public void fileAndApkHelpers() throws Exception {
        File dir = new File(app.getFilesDir(), "copy");
        new File(dir, "sub").mkdirs();
        File source = new File(dir, "a.so");
        Files.write(source.toPath(), new byte[] {1, 2, 3});
        // Copies into a subfolder that already exists. A length of 3 shows that all the bytes
        // arrived.
        FileUtils.copyFile(source.getPath(), new File(dir, "sub/b.so").getPath());
        assertEquals(3, new File(dir, "sub/b.so").length());
        FileUtils.delDir(dir);
        assertFalse(dir.exists());
        // cleanDir must throw IllegalArgumentException for a folder that does not exist.
        // assertTrue(false) fails the test if nothing is thrown.
        try {
            FileUtils.cleanDir(dir);
            assertTrue("a missing folder can't be cleaned", false);
        } catch (IllegalArgumentException expected) {
        }
        // Expects lowercase hex, 32 characters for the 16-byte digest.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", WAUtil.getMD5Hex("abc"));
        assertTrue(ApkUtils.isPkgInstalled(app, app.getPackageName()));
        assertFalse(ApkUtils.isPkgInstalled(app, "no.such.app"));
    }

    @Test
    public void optedInDeviceIdIsTheGsmPhonesImei() {
        // The device id is the IMEI only when the ENABLE_IM meta-data flag is set, the phone
        // permissions are granted and the phone is GSM. All three are arranged here.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("com.wa.sdk.interface.ENABLE_IM", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                "android.permission.READ_PRIVILEGED_PHONE_STATE");
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        shadowOf(phone).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        shadowOf(phone).setImei("356938035643809");
        assertEquals("356938035643809", WAUtil.getDeviceId(app));
    }

    private static WAUserObserver observer(String name, List<String> heard) {
        // Each observer adds its name and the event to the shared list, so the list shows the call
        // order across observers.
        return new WAUserObserver() {
            @Override
            public void onLoginResult(int code, String message, WALoginResult result) {
                heard.add(name + " login");
            }

            @Override
            public void onLogout() {
                heard.add(name + " logout");
            }
        };
    }
}
