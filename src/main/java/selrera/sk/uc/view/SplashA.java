/*
 * Shows a splash page from the app assets in a WebView and opens the UC activity when the page
 * sends a JS alert containing "command:run". The page is the Slovak version when the device
 * language is "sk" and the English one otherwise. WebContents debugging is turned on in onCreate,
 * only for debuggable builds on KitKat or newer. The WebView is set up again and the page reloaded
 * on every onResume.
 */
package selrera.sk.uc.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import selrera.sk.uc.CC;
import selrera.sk.uc.R;
import selrera.sk.uc.UC;

import java.util.Locale;

public class SplashA extends Activity {


    SplashA activity;
    WebView browser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Configuration and loading run on every resume, so coming back to this activity shows the
        // splash page again.
        browser = findViewById(R.id.webViewSpalsh);

        WebSettings webSettings = browser.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            webSettings.setAllowUniversalAccessFromFileURLs(true);
        }
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);

        browser.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        activity=this;

        browser.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {


                Log.e(CC.LOG_TAG, message);

                // Only an alert whose text contains "command:run" opens the UC activity; other
                // alerts are just logged.
                if (message!=null && message.contains("command:run")) {

                    startActivity(new Intent(activity, UC.class));
                }
                // Confirming lets the page's alert call return, and returning true means no alert
                // dialog is shown.
                result.confirm();

                return true;
            }

        });

        Locale current = getResources().getConfiguration().locale;

        // The comparison ignores case, so "sk" and "SK" both pick the Slovak page.
        if (current.getLanguage().equalsIgnoreCase("sk")) {
            browser.loadUrl("file:///android_asset/spalsh/index_sk.html");
        } else{
            browser.loadUrl("file:///android_asset/spalsh/index_en.html");
        }
    }

}
