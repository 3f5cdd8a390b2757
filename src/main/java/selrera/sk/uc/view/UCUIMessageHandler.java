/*
 * Handles EventUIMessage events on the main thread. Each message is logged at info level, and a
 * long toast is also shown when the toast flag is set.
 */
package selrera.sk.uc.view;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import selrera.sk.uc.CC;
import selrera.sk.uc.presenter.events.EventUIMessage;

public class UCUIMessageHandler {

    private Context context;

    public UCUIMessageHandler(Context context) {
        this.context=context;
    }

    public void onEventMainThread(EventUIMessage event) {
        Log.i(CC.LOG_TAG,event.msg);
        if (event.toast)
        Toast.makeText(context,event.msg, Toast.LENGTH_LONG).show();
    }
}
