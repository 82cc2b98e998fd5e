package com.melmetor.cbntv.app.android.christian.tv.Presenter;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.melmetor.cbntv.app.android.christian.tv.FamilyApplication;
import com.melmetor.cbntv.app.android.christian.tv.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Builds the HTML page from bundled assets, filling in the device-specific script,
 * the CSS, the fonts and the JavaScript.
 */

public class CSSPresenter {

    /**
     * Decodes the asset as UTF-8 one character at a time into a buffer; on IOException it prints
     * the stack trace and returns null instead of partial text.
     */
    public static String readAssetFile(String assetPath, Context context) {
        String HTMLString;
        try{
            StringBuilder buf = new StringBuilder();
            InputStream stream = context.getAssets().open(assetPath);
            // Closing the reader in try-with-resources also closes the wrapped asset stream, even
            // if a read fails midway.
            try (BufferedReader in = new BufferedReader(new InputStreamReader(stream, Charset.forName(StandardCharsets.UTF_8.name())))) {
                int ch;
                while ((ch = in.read()) != -1) {
                    buf.append((char) ch);
                }
            }
            HTMLString = buf.toString();
        } catch (IOException ex) {
            ex.printStackTrace();
            HTMLString = null;
        }
        return HTMLString;
    }

    public static String getLocalInjectionFile(Context context) {
        // The isTablet boolean resource picks "pad" or "phone", so the value follows the resource
        // configuration in use.
        String deviceString = context.getResources().getBoolean(R.bool.isTablet)?"pad":"phone";
        String deviceModel = android.os.Build.MODEL;
        String deviceName = android.os.Build.DEVICE;
        String injectionJS = readAssetFile("inject_js.js", context);
        int systemVersion = android.os.Build.VERSION.SDK_INT;

        // String.replace swaps every literal occurrence of a token; with SDK_INT 30, each
        // "sysVersion" in the script becomes "30".
        if(injectionJS.contains("deviceModel")) {
            injectionJS = injectionJS.replace("deviceModel", deviceModel);
        }
        if(injectionJS.contains("deviceName")) {
            injectionJS = injectionJS.replace("deviceName", deviceName);
        }
        if(injectionJS.contains("sysVersion")) {
            injectionJS = injectionJS.replace("sysVersion",  Integer.toString(systemVersion));
        }
        if(injectionJS.contains("phoneOrTablet")) {
            injectionJS = injectionJS.replace("phoneOrTablet",  deviceString);
        }
        if(injectionJS.contains("appVersion")) {
            injectionJS = injectionJS.replace("appVersion",  "CBN Family App - Android - ");
        }

        // The build_version token is replaced with empty text rather than with a value.
        if(injectionJS.contains("build_version")) {
            injectionJS = injectionJS.replace("build_version", "");
        }

        return injectionJS;
    }

    public static String getHTMLString(Context context) {
        String HTMLString = readAssetFile("index.html", context);
        String cssFileString = readAssetFile("partnerportal.css", context);
        // All four assets are read up front, even when the page has no marker for one of them.
        String jsFileString = FamilyApplication.IS_DEV_MODE?readAssetFile("index.js", context):readAssetFile("index.min.js", context);
        String fontFileString = readAssetFile("proxima_nova.css", context);

        // The check looks for the bare name, but the replacement targets the text
        // "\(deviceSpecificJavascript)", so only that form is filled. The steps run in sequence,
        // so a marker that appears inside already-inserted text is also replaced by a later step.
        if(HTMLString.contains("deviceSpecificJavascript")) {
            HTMLString = HTMLString.replace("\\(deviceSpecificJavascript)",  getLocalInjectionFile(context));
        }

        if(HTMLString.contains("cssString")) {
            HTMLString = HTMLString.replace("\\(cssString)",  cssFileString);
        }

        if(HTMLString.contains("fontStyleSheet")) {
            HTMLString = HTMLString.replace("\\(fontStyleSheet)",  fontFileString);
        }

        if(HTMLString.contains("javaScriptString")) {
            HTMLString = HTMLString.replace("\\(javaScriptString)", jsFileString);
        }

        HTMLString = swapInHTMLImages(context, HTMLString);
        return HTMLString;
    }

    /*
    * Points image references in the HTML at the bundled asset files.
    * */
    private static String swapInHTMLImages(Context context, String HTMLString) {
        // Any asset whose name contains .jpg or .png triggers the same two fixed replacements, so
        // the first match already gives the final result.
        for(String currFile : listAssetFiles(context)){
            if(currFile.contains(".jpg") || currFile.contains(".png")) {
                HTMLString = swapImagePathForLocalFilePath(HTMLString, "../img/"+currFile, "file:///android_asset/"+currFile);
            }
        }
        return HTMLString;
    }

    // Only the two known background images are rewritten; the path arguments are not used.
    private static String swapImagePathForLocalFilePath(String HTMLString, String pathToReplace, String localFilePath){
        if (HTMLString.contains("../img/landing_block_bkg.jpg")) {
            HTMLString = HTMLString.replace("../img/landing_block_bkg.jpg", "file:///android_asset/landing_block_bkg.jpg");
        }
        if (HTMLString.contains("../img/default_image_bk.png")) {
            HTMLString = HTMLString.replace("../img/default_image_bk.png", "file:///android_asset/default_image_bk.png");
        }
        return HTMLString;
    }

    /**
     * Lists only the top level of the assets folder; on IOException it logs the error and returns
     * null.
     */
    private static String[] listAssetFiles(Context context){
        AssetManager assetFiles = context.getAssets();
        String[] files;
        try {
            files = assetFiles.list("");
        } catch (IOException e) {
            Log.e("Asset List Exception", e.toString());
            files = null;
        }
        return files;
    }
}
