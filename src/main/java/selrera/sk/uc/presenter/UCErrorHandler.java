/*
 * Logs each EventError under CC.LOG_TAG and, when its toast flag is set, also shows the message as
 * a long toast on the given activity.
 */
package selrera.sk.uc.presenter;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import selrera.sk.uc.CC;
import selrera.sk.uc.presenter.events.EventError;

public class UCErrorHandler {

    private Activity activity;

    public UCErrorHandler(Activity activity) {
        this.activity = activity;
    }

    public void onEventMainThread(EventError event) {
        Log.e(CC.LOG_TAG, "" + event.msg);
        if (event.toast)
            Toast.makeText(activity, event.msg, Toast.LENGTH_LONG).show();
    }
}
