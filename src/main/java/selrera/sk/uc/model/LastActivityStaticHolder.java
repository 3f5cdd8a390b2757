package selrera.sk.uc.model;

import android.app.Activity;

public class LastActivityStaticHolder {

    /**
     * The main screen, set when it is created; converters use it for their views, toasts and files.
     */
    public static Activity lastActivity;
}
