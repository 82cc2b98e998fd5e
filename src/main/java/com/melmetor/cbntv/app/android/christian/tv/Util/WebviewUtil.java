/*
 * Reads the package info of the WebView provider and compares versions against fixed limits.
 * getCurrentWebViewPackageInfo uses the public API from Android O and a reflective call to the
 * framework's WebViewFactory before that, returning null on failure. The checks build on that
 * info, on another package's info or on the WebView's default user agent. Each check uses its own
 * limit: major version below 56, version code below 150, major version above 65, and Chrome
 * version 54 or lower.
 */
package com.melmetor.cbntv.app.android.christian.tv.Util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import androidx.core.content.pm.PackageInfoCompat;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class WebviewUtil {

    public static PackageInfo getCurrentWebViewPackageInfo() {
        PackageInfo webviewPackage = null;

        // From Android O the public static WebView.getCurrentWebViewPackage is used; older
        // releases fall back to reflection, where any exception is logged and null is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webviewPackage = WebView.getCurrentWebViewPackage();

        } else {
            try {
                Class<?> webViewFactoryClass = Class.forName("android.webkit.WebViewFactory");
                Method webViewPkgMethod = webViewFactoryClass.getMethod("getLoadedPackageInfo");

                // static method, so no instance is needed
                Object webViewInstance = null;
                webviewPackage = (PackageInfo) webViewPkgMethod.invoke(webViewInstance);
            } catch (Exception e) {
                Log.e("WebView Info Error", e.toString());
            }
        }
        return webviewPackage;
    }

    /**
     ** Returns the Android WebView version as the versionCode if the WebView package
     ** info is available, -1 otherwise.
     * @param context
     */
    public static int getVersionCodeForWebView(Context context) {
        // Let's check for the Android System's WebView package availability.
        PackageInfo webViewPackage = null;
        try {
            webViewPackage = getCurrentWebViewPackageInfo();
        } catch (Exception e) {
            Log.e("WebView Info Error", e.toString());
        }
        // -1 signals that no provider info could be read; otherwise the long version code is
        // narrowed to int.
        if (webViewPackage == null) {
            return -1;
        }
        return (int) PackageInfoCompat.getLongVersionCode(webViewPackage);
    }

    public static boolean requiresWebViewUpdate(Context context) {
        // The versionCode is a build number far above any major version, so the major version is
        // read from versionName: "55.0.2883.91" gives 55.
        PackageInfo webViewPackage = getCurrentWebViewPackageInfo();
        int webViewMajorVersion = webViewPackage == null ? -1 : Integer.parseInt(webViewPackage.versionName.split(Pattern.quote("."))[0]);
        // "55.0.2883.91" gives 55 and true, while "56.0" gives false; a null package counts as -1
        // and also needs an update.
        if (webViewMajorVersion < 56) {
            return true;
        }
        return false;
    }

    /**
     * Unlike the Context overload, this one answers false when no package info is available, and
     * it compares the version code rather than versionName.
     */
    public static boolean requiresWebViewUpdate() {
        PackageInfo webViewPackageInfo = getCurrentWebViewPackageInfo();
        if (webViewPackageInfo != null) {
            String webViewPackageName = webViewPackageInfo.versionName;
            Integer webViewPackageVersion = null;
            // Android Q and later expose the long version code, which is narrowed to int here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                webViewPackageVersion = (int) webViewPackageInfo.getLongVersionCode();
            } else {
                //noinspection deprecation
                webViewPackageVersion = webViewPackageInfo.versionCode;
            }
            if (webViewPackageVersion < 150) {
                return true;
            }
        }
        return false;
    }


    /**
     * Looks up any installed package by name and returns true only when the major part of its
     * versionName exceeds 65: "66.0.3359" gives true, "65.1" gives false, and an uninstalled
     * package gives false.
     */
    public static boolean checkVersion(String appToCheck, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(appToCheck, PackageManager.GET_CONFIGURATIONS);
            String version = info.versionName;
            String[] s = version.split(Pattern.quote("."));
            String majorVersion = s[0];
            int versionCode = Integer.parseInt(majorVersion);
            // major version must be above 65
            if(versionCode>65){
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("WebView Info Error", e.toString());
            return false;
        }

        return false;
    }

    public static boolean getWebviewVersionInfo(WebView webview) {
        String oldUserAgent = webview.getSettings().getUserAgentString();
        // A null user agent makes WebSettings fall back to its default, so the default string can
        // be read; the previous value is restored afterwards so the caller's custom agent
        // survives.
        webview.getSettings().setUserAgentString(null);
        String userAgent = webview.getSettings().getUserAgentString();
        boolean notSupported = false;
        // not supported when a default user agent exists and its Chrome version is 54 or lower
        if(userAgent == null || userAgent.isEmpty() || (parseUserAgent(userAgent) > 54) ? false:true){
            notSupported = true;
        }
        webview.getSettings().setUserAgentString(oldUserAgent);
        return notSupported;
    }
    /**
     * Takes the three characters after "Chrome/" and parses them as a float: "Chrome/55.0.2883.91"
     * reads "55." and gives 55.0, and "Chrome/120.0" reads "120". A NumberFormatException is
     * logged and gives 0.
     */
    private static float parseUserAgent(String useragent){
        float fv = 0;
        try {
            int idx = useragent.indexOf("Chrome/");
            String version = useragent.substring(idx+7, useragent.length());
            int idy = version.indexOf(" ");
            version = version.substring(0,3);
            if(version != null && !version.isEmpty()) {
                fv = Float.valueOf(version);
            }
        } catch (NumberFormatException e) {
            Log.e("WebView Info Error", e.toString());
        }
        return fv;
    }

}
