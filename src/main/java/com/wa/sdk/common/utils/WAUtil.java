/*
 * Static helpers that an SDK calls to read manifest meta-data, device and build properties,
 * hashes, money conversions, package and signature details, an APK's channel tag and a payment
 * report interval. No state is shared: each method reads from the Context, Build, the file system
 * or reflection at call time. getDeviceId and getAndroidId first read the meta-data bundle from
 * getMataDatasFromManifest, so their output depends on flags the host app declares. The hash
 * helpers share the private convertByteToHex, and getSignSHAWithMD5 feeds a SHA digest into
 * getMD5Hex. Most failures are logged or printed and turned into an empty string, null or false
 * rather than thrown.
 */
package com.wa.sdk.common.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.wa.sdk.common.bean.WAApkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class WAUtil {
    private static final String TAG = "WAUtil";

    /**
     * Returns the meta-data value for metaKey through String.valueOf, so a boolean true becomes
     * "true" and an integer 5 becomes "5". A missing bundle, a missing key or a failed package
     * lookup all give an empty string.
     */
    public static String getMataDataFromManifest(Context context, String metaKey) {
        ApplicationInfo appinfo = null;
        try {
            appinfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if (appinfo.metaData == null) {
                return "";
            }

            if (appinfo.metaData.containsKey(metaKey)) {
                return String.valueOf(appinfo.metaData.get(metaKey));
            }

        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        }

        return "";
    }

    /**
     * Returns the whole meta-data bundle of the running package, or null when the package lookup
     * fails. The bundle itself is null when the manifest declares no meta-data, so callers must
     * handle both cases, as getDeviceId and getAndroidId do.
     */
    public static Bundle getMataDatasFromManifest(Context context) {
        ApplicationInfo appinfo = null;
        try {
            appinfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            return appinfo.metaData;

        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());

            return null;
        }
    }

    @SuppressLint("MissingPermission")
    @SuppressWarnings("deprecation")
    public static String getDeviceId(Context context) {
        Bundle metaBundle = getMataDatasFromManifest(context);
        // The device identifier is read only when the manifest opts in with a true ENABLE_IM
        // boolean. A missing bundle or flag counts as disabled and yields an empty string.
        if (metaBundle == null || !metaBundle.getBoolean("com.wa.sdk.interface.ENABLE_IM", false)) {
            return "";
        }
        String deviceId = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Below API 26 the older getDeviceId call is used, and from API 26 getImei replaces
            // it. Any exception, such as a SecurityException when the phone-state permission is
            // absent, is logged and leaves deviceId null, which is returned as an empty string.
            if (Build.VERSION.SDK_INT < 26) { //function is not biggest than Android 8.0
                deviceId = telephonyManager.getDeviceId();
            } else {
                deviceId = telephonyManager.getImei();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return deviceId == null ? "" : deviceId;
    }

    /**
     * Joins brand and model with one space, e.g. brand "acme" and model "X1" give "acme X1".
     */
    public static String getDeviceType() {
        return Build.BRAND + " " + Build.MODEL;
    }

    public static int getClientOsVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getClientOsVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String getClientModel() {
        return Build.MODEL;
    }

    public static String getClientBoard() {
        return Build.BOARD;
    }

    public static String getClientDevice() {
        return Build.DEVICE;
    }

    public static String getClientBuildId() {
        return Build.ID;
    }

    public static String getClientBrand() {
        return Build.BRAND;
    }

    public static long getClientBuildTime() {
        return Build.TIME;
    }

    /**
     * Reads the default Locale of the process, not the Resources configuration used by
     * getCurrentLanguage, so the two can differ.
     */
    public static String getCurrentCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getSimOperator(Context context) {
        String simOperator = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception from the telephony service is logged with its stack trace and the
            // operator code falls back to an empty string.
            simOperator = telephonyManager.getSimOperator();
        } catch (Exception e) {
            LogUtil.e("WA_INTERFACE_3.9.4", LogUtil.getStackTrace(e));
            simOperator = "";
        }
        return simOperator;
    }

    /**
     * Reports the total size of the data partition as human-readable text. Before API 18 only
     * block size and count exist, so the total is their product, e.g. 4096-byte blocks times 1,000
     * blocks gives 4,096,000 bytes. From API 18 getTotalBytes is used, and the block product
     * serves as a fallback if that method is missing at run time.
     */
    public static String getStorageSize(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize;
        long totalBlocks;
        if (Build.VERSION.SDK_INT < 18) {
            blockSize = stat.getBlockSize();
            totalBlocks = stat.getBlockCount();
        } else {
            try {
                return Formatter.formatFileSize(context, stat.getTotalBytes());
            } catch (NoSuchMethodError e) {
                blockSize = stat.getBlockSize();
                totalBlocks = stat.getBlockCount();
            }
        }
        return Formatter.formatFileSize(context, totalBlocks * blockSize);
    }

    /**
     * Seconds since the epoch, truncated by integer division, e.g. 12,345 ms gives 12.
     */
    public static Long getCurrentTimestamp() {
        return (System.currentTimeMillis() / 1000);
    }

    /**
     * Hashes the string's bytes in the platform default charset with MD5 and returns 32 lowercase
     * hex characters.
     */
    public static String getMD5Hex(final String str) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(str.getBytes());
        return convertByteToHex(md.digest());
    }

    /**
     * Streams the file through MD5 in 16 KB chunks so large files are never held whole in memory.
     * A missing file returns null; read or digest errors reach the caller after the finally block
     * closes the stream.
     */
    public static String getFileMD5(String filePath) throws IOException, NoSuchAlgorithmException {
        FileInputStream fileInputStream = null;

        File file = new File(filePath);
        String result = null;
        if (!file.exists()) {
            return null;
        }

        try {
            fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[16384];
            int len;
            MessageDigest MD5 = MessageDigest.getInstance("MD5");
            // Only the first len bytes of the buffer are fed, since the last read usually fills it
            // only partly.
            while ((len = fileInputStream.read(buffer)) != -1) {
                MD5.update(buffer, 0, len);
            }
            byte[] bytes = MD5.digest();
            result = convertByteToHex(bytes);
        } finally {
            if (fileInputStream != null) {
                fileInputStream.close();
            }
        }

        return result;
    }

    /**
     * Returns the Base64 text of the SHA-1 digest of the string. Base64.DEFAULT ends the text with
     * a line break, unlike the NO_WRAP form in getSignSHAWithMD5. Null input or a missing
     * algorithm gives an empty string.
     */
    public static String getSHAWithBase64(String str) {
        try {
            if (str == null) {
                return "";
            }

            MessageDigest msgDigest = MessageDigest.getInstance("SHA");
            msgDigest.update(str.getBytes());

            return Base64.encodeToString(msgDigest.digest(), Base64.DEFAULT);
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Fingerprints a signing certificate in two stages: SHA over the raw signature bytes encoded
     * as Base64 without line breaks, then the MD5 hex of that Base64 text. A null signature or a
     * missing algorithm gives an empty string.
     */
    public static String getSignSHAWithMD5(Signature sign) {
        if (sign != null) {
            try {
                MessageDigest msgDigest = MessageDigest.getInstance("SHA");
                msgDigest.update(sign.toByteArray());
                String signStr = Base64.encodeToString(msgDigest.digest(), Base64.NO_WRAP);

                return getMD5Hex(signStr);
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            }
        }

        return "";
    }


    /**
     * Converts micro-units to whole units by moving the decimal point six places left through
     * BigDecimal, e.g. 1,990,000 becomes 1.99. The float result can carry binary rounding error.
     */
    public static float microsToDollar(long input) {
        try {
            return new BigDecimal(input).movePointLeft(6).floatValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return input / 1000000f;
    }

    /**
     * String.valueOf passes the float's shortest decimal text, e.g. "1.99", so that text is scaled
     * rather than the float's binary value. Moving the point six places right gives 1,990,000, and
     * longValue drops any remaining fraction. NaN makes BigDecimal throw, and the fallback line
     * then returns 0.
     */
    public static long dollerToMicros(float input) {
        try {
            return new BigDecimal(String.valueOf(input)).movePointRight(6).longValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return (long) input * 1000000L;
    }

    public static String getTimeZone() {
        // Pattern Z formats the current instant as the default zone's RFC 822 offset, such as
        // +0800, so the result reflects any daylight saving in effect now.
        SimpleDateFormat sfd = new SimpleDateFormat("Z", Locale.getDefault());
        return sfd.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Scans every network interface for site-local addresses that are neither loopback nor
     * link-local. With useIPV4 true the first such address is returned at once; otherwise all of
     * them are joined, each followed by a newline. No match or a SocketException gives an empty
     * string.
     */
    public static String getIPAddress(boolean useIPV4) {
        String retval = "";

        try {
            for (Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces(); interfaces.hasMoreElements(); ) {
                NetworkInterface networkInterface = interfaces.nextElement();
                for (Enumeration<InetAddress> addrs = networkInterface.getInetAddresses(); addrs.hasMoreElements(); ) {
                    InetAddress addr = addrs.nextElement();
                    if (!addr.isLoopbackAddress() && !addr.isLinkLocalAddress() && addr.isSiteLocalAddress()) {
                        String sAddr = addr.getHostAddress();

                        if (sAddr != null && useIPV4) {
                            return sAddr;
                        }

                        retval += addr.getHostAddress() + "\n";
                    }
                }
            }
        } catch (SocketException ex) {
        }

        return retval;
    }

    /**
     * Returns the MAC text from the current Wi-Fi connection info, or an empty string when the
     * Wi-Fi service or its connection info is unavailable. Otherwise the value is passed through
     * exactly as the platform reports it.
     */
    public static String getMac(Context context) {
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr == null) {
            return "";
        }
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        if (wifiInfo == null) {
            return "";
        }
        String mac = wifiInfo.getMacAddress();
        return mac;
    }

    /**
     * Adding 0x100 forces a three-digit hex result, so substring(1) keeps exactly two digits
     * including a leading zero, e.g. byte 0x0A gives 0x10A, then "10a", then "0a".
     */
    private static String convertByteToHex(byte[] byteArray) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < byteArray.length; i++) {
            sb.append(Integer.toString((byteArray[i] & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }

    /**
     * Compares against the permissions the app declares in its manifest, not those granted at run
     * time. Null or empty input passes. If the package lookup fails, the declared set stays empty,
     * so any non-empty request fails.
     */
    public static boolean checkPermissions(Context context, Collection<String> neededPermissions) {
        if (neededPermissions == null || neededPermissions.isEmpty()) {
            return true;
        }

        PackageManager pm = context.getApplicationContext().getPackageManager();
        Set<String> permissions = new TreeSet<>();
        try {
            PackageInfo packageInfo =
                    pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissionList = packageInfo.requestedPermissions;
            if (permissionList != null) {
                for (String permission : permissionList) {
                    permissions.add(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return permissions.containsAll(neededPermissions);
    }

    /**
     * Parses an APK file through the platform PackageParser class by reflection and copies its
     * signatures, package name, version code and version name into a WAApkInfo. Constructor and
     * method signatures are matched by parameter count so that differing platform releases can be
     * handled. Any missing member or failed step yields null.
     */
    public static WAApkInfo getAPKInfo(String filePath) {
        try {
            Class<?> pkgParserCls = Class.forName("android.content.pm.PackageParser");
            Constructor<?>[] constructors = pkgParserCls.getDeclaredConstructors();

            Constructor<?> constructor = null;
            if (constructors != null && constructors.length >= 1) {
                // Only the first declared constructor is tried. It must take either no arguments
                // or exactly one, which then receives the file path.
                constructor = constructors[0];
            } else {
                return null;
            }

            Class<?> types[] = constructor.getParameterTypes();
            Object entity = null;
            if (types != null && types.length >= 1) {
                if (types.length == 1) {
                    entity = constructor.newInstance(filePath);
                } else {
                    return null;
                }
            } else {
                entity = constructor.newInstance();
            }


            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            mDisplayMetrics.setToDefaults();
            Method[] methods = pkgParserCls.getDeclaredMethods();
            Method parsePackageMethod = null;
            // The first public parsePackage found is used, and its argument array is filled by
            // parameter type below.
            for (Method m1 : methods) {
                if (Modifier.isPublic(m1.getModifiers()) && "parsePackage".equals(m1.getName())) {
                    parsePackageMethod = m1;
                    LogUtil.e("WA_INTERFACE_3.9.4", "Find parsePackage method success");
                    break;
                }
            }

            if (parsePackageMethod == null) {
                LogUtil.e("WA_INTERFACE_3.9.4", "Find parsePackage method failed");
                return null;
            }

            Class[] parseParamTypes = parsePackageMethod.getParameterTypes();
            Object[] parseArgs = new Object[parseParamTypes.length];

            Object pkg = null;
            // In the two-argument form the File goes in slot 0 and the GET_SIGNATURES flag in slot
            // 1; the four-argument form adds the path string and default display metrics. Slots
            // are fixed by position, so a parameter whose type matches none of these leaves its
            // slot null, and any other parameter count passes only nulls.
            if (parseArgs.length == 2) {
                for (Class paramType : parseParamTypes) {
                    if (File.class.getName().equals(paramType.getName())) {
                        parseArgs[0] = new File(filePath);
                    } else if (int.class.getName().equals(paramType.getName())) {
                        parseArgs[1] = PackageManager.GET_SIGNATURES;
                    }
                }
            } else if (parseArgs.length == 4) {
                for (Class paramType : parseParamTypes) {
                    if (File.class.getName().equals(paramType.getName())) {
                        parseArgs[0] = new File(filePath);
                    } else if (String.class.getName().equals(paramType.getName())) {
                        parseArgs[1] = filePath;
                    } else if (DisplayMetrics.class.getName().equals(paramType.getName())) {
                        parseArgs[2] = mDisplayMetrics;
                    } else if (int.class.getName().equals(paramType.getName())) {
                        parseArgs[3] = PackageManager.GET_SIGNATURES;
                    }
                }
            }

            // A parse failure is printed and leaves pkg null, which makes the method return null
            // just below.
            try {
                pkg = parsePackageMethod.invoke(entity, parseArgs);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            if (null != pkg) {
                LogUtil.e("WA_INTERFACE_3.9.4", pkg.getClass().getName());
            } else {
                return null;
            }

            Method collectCertificatesMethod = null;
            for (Method m1 : methods) {
                if (Modifier.isPublic(m1.getModifiers()) && "collectCertificates".equals(m1.getName())) {
                    collectCertificatesMethod = m1;
                    LogUtil.e("WA_INTERFACE_3.9.4", "Find collectCertificates method success");
                    break;
                }
            }
            if (collectCertificatesMethod == null) {
                LogUtil.e("WA_INTERFACE_3.9.4", "Find collectCertificates method failed");
                return null;
            }
            // collectCertificates fills in the parsed package's signatures. With two parameters it
            // gets the package and the GET_SIGNATURES flag; any other count gets null arguments.
            Class[] params = collectCertificatesMethod.getParameterTypes();
            Object[] args = new Object[params.length];
            if (args.length == 2) {
                args[0] = pkg;
                args[1] = PackageManager.GET_SIGNATURES;
            }

            Class retType = collectCertificatesMethod.getReturnType();
            Object retObj = collectCertificatesMethod.invoke(entity, args);

            // A boolean false return means the certificates could not be collected, so no info is
            // returned. Other return types are not checked.
            if (boolean.class.getName().equals(retType.getName()) && !(Boolean) retObj) {
                return null;
            }
            WAApkInfo mInfo = new WAApkInfo();
            // Values are read from the parsed package's declared fields by name. A field that the
            // platform lacks leaves the matching WAApkInfo property unset.
            Field[] fs = pkg.getClass().getDeclaredFields();
            for (Field f : fs) {
                if ("mSignatures".equals(f.getName())) {
                    Signature[] signatures = (Signature[]) f.get(pkg);
                    mInfo.setSignatures(signatures);
                } else if ("packageName".equals(f.getName())) {
                    String pkgName = (String) f.get(pkg);
                    mInfo.setPackageName(pkgName);
                } else if ("mVersionCode".equals(f.getName())) {
                    Integer mVersionCode = (Integer) f.get(pkg);
                    mInfo.setVersionCode(mVersionCode);
                } else if ("mVersionName".equals(f.getName())) {
                    String mVersionName = (String) f.get(pkg);
                    mInfo.setVersionName(mVersionName);
                }
            }
            return mInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Scans every installed package, fetched with signatures, for an exact name match. A match
     * returns the first signature in character form, or null if it has no signatures, and no match
     * also returns null.
     */
    public static String getInstalledAppSignatures(Context context, String packageName) {
        boolean found = false;
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> appList = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
        String signatureStr = null;
        for (PackageInfo info : appList) {
            if (packageName.equals(info.packageName)) {
                found = true;
                if (null != info.signatures && info.signatures.length >= 1) {
                    signatureStr = info.signatures[0].toCharsString();
                } else {
                    LogUtil.e("WA_INTERFACE_3.9.4", "No signature info");
                }
                break;
            }
        }

        if (found) {
            return signatureStr;
        } else {
            return null;
        }
    }

    public static String getCurrentLanguage(Context context) {
        // Uses the configuration's locale field. A null locale gives an empty string; otherwise
        // the result is a language code such as "en".
        Locale currentLocale = context.getResources().getConfiguration().locale;
        return currentLocale == null ? "" : currentLocale.getLanguage();
    }

    // get android id
    public static String getAndroidId(Context context) {
        // Unlike the device identifier, this value is on by default: only an explicit false for
        // ENABLE_AND in the manifest meta-data turns it off, and a missing bundle or key keeps it
        // enabled.
        Bundle metaBundle = getMataDatasFromManifest(context);
        boolean enable = true;
        if (metaBundle != null) {
            enable = metaBundle.getBoolean("com.wa.sdk.interface.ENABLE_AND", true);
        }
        if (!enable) {
            return "";
        }
        String andId = "";
        try {
            // The class, nested class, method and field names are built from fragments and
            // resolved by reflection, so each step can throw one of the reflective exceptions
            // handled below.
            StringBuffer classPath = new StringBuffer();
            classPath.append("android.pro");
            classPath.append("vider.Set");
            classPath.append("tin");
            classPath.append("gs");
            Class<?> c = Class.forName(classPath.toString());
            Object obj = null;
            Class<?> cl = null;
            Class<?>[] clArray = c.getDeclaredClasses();
            StringBuffer target = new StringBuffer("android.pro");
            StringBuffer tmp = target.append("vider.Set").append("tings$").append("Sec")
                    .append("ure");
            // Each nested class name is printed to standard output while the loop looks for the
            // one equal to the second built name. With no match nothing is read and the result
            // stays empty.
            for (int j = 0; j < clArray.length; j++) {
                Class<?> cls = clArray[j];
                System.out.println("Class = " + cls.getName());
                if (cls.getName().equals(tmp.toString())) {
                    cl = clArray[j];
                    break;
                }
            }
            if (cl != null) {
                StringBuffer into = new StringBuffer("get");
                Class<?>[] p = new Class<?>[2];
                p[0] = ContentResolver.class;
                p[1] = String.class;
                Method method = null;
                if (p != null) {
                    method = cl.getMethod(into.append("String").toString(), p);
                }
                StringBuffer ai = new StringBuffer("AND").append("ROID").append("_ID");
                // The static field's value serves as the lookup key. The static getString is
                // invoked with a null receiver and the app's content resolver, and a null result
                // keeps the empty default.
                String aas = cl.getField(ai.toString()).get(cl).toString();
                obj = method.invoke(obj, context.getContentResolver(), aas);
                if (obj != null) {
                    andId = obj.toString();
                }
            }
        } catch (ClassNotFoundException e) {
            // Each reflective failure only logs a warning, and the empty default is returned.
            // Runtime exceptions are not among the caught types.
            LogUtil.w(TAG, "------Could not invoke andIdmethod, ClassNotFoundException------");
        } catch (NoSuchMethodException e) {
            LogUtil.w(TAG, "------Could not invoke andIdmethod, NoSuchMethodException------");
        } catch (IllegalAccessException e) {
            LogUtil.w(TAG, "------Could not invoke andIdmethod, IllegalAccessException------");
        } catch (InvocationTargetException e) {
            LogUtil.w(TAG, "------Could not invoke andIdmethod, InvocationTargetException------");
        } catch (NoSuchFieldException e) {
            LogUtil.w(TAG, "------Could not invoke andIdmethod, NoSuchFieldException------");
        }
        LogUtil.i(TAG, "------andId is: " + andId + " ------");
        return andId;
    }

    /**
     * Measures the view, using wrap_content for the height when none is set,
     * so its measured size is known before layout.
     */
    public static void measureView(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A spec of 0 means an unspecified parent of size 0, so a fixed width becomes EXACTLY that
        // width, while MATCH_PARENT or WRAP_CONTENT become UNSPECIFIED and let the view choose its
        // own width.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // Only a positive fixed height is enforced exactly. A height of 0, MATCH_PARENT (-1) or
        // WRAP_CONTENT (-2) is measured unconstrained.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
                    View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
        }

        view.measure(childWidthSpec, childHeightSpec);
    }

    // get channel code from a META-INF/<flag>_<channel> entry of the apk
    public static String getChannelFromMetaInf(Context context, String flag) {
        // Opens the installed APK as a zip and takes the first entry whose name starts with
        // META-INF/ plus flag, ignoring case. The channel is the text between the first and second
        // underscore, e.g. META-INF/chan_abc gives "abc". No match, no underscore or any error
        // gives an empty string.
        String channel = "";
        String apkPath = context.getApplicationInfo().sourceDir;
        final String prefix = "META-INF/" + flag;
        ZipFile apkZip = null;
        try {
            apkZip = new ZipFile(apkPath);
            Enumeration<?> entries = apkZip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.toUpperCase().startsWith(prefix.toUpperCase())) {
                    channel = entryName;
                    break;
                }
            }

            if (!StringUtil.isEmpty(channel)) {
                String[] splitStr = channel.split("_");
                if (splitStr.length > 1) {
                    channel = splitStr[1];
                } else {
                    channel = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            channel = "";
        } finally {
            // The zip is closed in finally whether the scan succeeded or not, and a failure to
            // close is only printed.
            if (apkZip != null) {
                try {
                    apkZip.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return channel;
    }

    public static boolean isAppInstalled(Context ctx, String packageName) {
        // An empty name is rejected before the lookup. An unknown package raises
        // NameNotFoundException, which gives false.
        if (StringUtil.isEmpty(packageName)) {
            return false;
        }
        PackageManager pm = ctx.getPackageManager();
        PackageInfo info;
        try {
            info = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            if (info == null) {
                return false;
            } else {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    public static boolean isTablet(Context context) {
        // Masks out the screen size bits and treats LARGE and XLARGE as tablet, since the size
        // constants rise with screen size.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getAppName(Context ctx) {
        try {
            // Loads the app label through its resource id. When the label is literal text,
            // labelRes is 0, getString throws, and an empty string is returned.
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            int labelRes = info.applicationInfo.labelRes;
            return ctx.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Accepts exactly 11 digits starting with 1, because matches must cover the whole string. For
     * example, 12345678901 passes, while 22345678901 and 123456789012 fail.
     */
    public static boolean verifyMobile(String mobile) {
        if (StringUtil.isEmpty(mobile)) {
            return false;
        }
        if (mobile.length() < 11) {
            return false;
        }
        if (!mobile.matches("1\\d{10}")) {
            return false;
        }
        return true;
    }

    /**
     * Replaces characters 3 to 6 with four asterisks and keeps the first three and everything from
     * index 7, e.g. 12345678901 becomes 123****8901. Inputs shorter than 11 characters give an
     * empty string, and longer ones keep their full tail.
     */
    public static String encryptMobile(String mobile) {
        if (StringUtil.isEmpty(mobile)) {
            return "";
        }
        if (mobile.length() < 11) {
            return "";
        }

        return mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
    }

    public static String getDeviceName() {
        return "";
    }

    /**
     * Computes the next payment report interval in milliseconds. Below 1 minute it becomes 1
     * minute; from 1 to under 5 minutes it becomes 5; from 5 to under 30 it grows by 5 minutes; at
     * 30 or more it stays at 30. Starting from 0, calls give 1, 5, 10, 15, 20, 25, 30, 30 minutes.
     * An input of 29 minutes still gets 5 added, giving 34, and the next call brings it back to
     * 30.
     */
    public static long getNextReportPaymentDuration(long curDuration) {
        long REPORT_DURATION_MILLIS_ADAPTIVE_MIN = 1 * 60 * 1000;           // min 1min

        long REPORT_DURATION_MILLIS_ADAPTIVE_NEED_INCREASE_MIN = 5 * 60 * 1000;     // less than 5min need increase to 5min
        long REPORT_DURATION_MILLIS_INCREASE = 5 * 60 * 1000;               // increase 5min every time

        long REPORT_DURATION_MILLIS_ADAPTIVE_NO_NEED_INCREASE_MIN = 30 * 60 * 1000; // from 30min on no more increase
        long REPORT_DURATION_MILLIS_ADAPTIVE_MAX = 30 * 60 * 1000;          // used from 30min on

        long newDuration = -1;
        if (curDuration < REPORT_DURATION_MILLIS_ADAPTIVE_MIN) {
            newDuration = REPORT_DURATION_MILLIS_ADAPTIVE_MIN;
        } else if (curDuration < REPORT_DURATION_MILLIS_ADAPTIVE_NEED_INCREASE_MIN) {
            newDuration = REPORT_DURATION_MILLIS_INCREASE;
        } else if (curDuration < REPORT_DURATION_MILLIS_ADAPTIVE_NO_NEED_INCREASE_MIN) {
            newDuration = curDuration + REPORT_DURATION_MILLIS_INCREASE;
        } else {
            newDuration = REPORT_DURATION_MILLIS_ADAPTIVE_MAX;
        }

        return newDuration;
    }
}
