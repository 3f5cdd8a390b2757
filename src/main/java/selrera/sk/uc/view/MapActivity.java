/*
 * Opens a map preview of one file. onCreate finds the WebView, publishes itself in ACTIVITY, then
 * starts ShowMapPreview on the path from "inPath"; onDestroy stops the shared local file server.
 */
package selrera.sk.uc.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import selrera.sk.uc.R;
import selrera.sk.uc.presenter.converters.map.ShowMapPreview;
import selrera.sk.uc.presenter.converters.webserver.HttpStaticFileServer;

import java.io.File;

/**
 * Shows the file given in the extra "inPath" on a map.
 */
public class MapActivity extends Activity {

    public static MapActivity ACTIVITY;

    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        webView = findViewById(R.id.mapWebView);
        ACTIVITY = this;

        new ShowMapPreview().preview(null, null, new File(getIntent().getStringExtra("inPath")));
    }

    @Override
    protected void onDestroy() {
        // Stopping also clears the static server, so a later startServer builds a fresh one.
        HttpStaticFileServer.stopServer();
        super.onDestroy();
    }
}
