/*
 * Event carrying an error message and whether it should be shown as a toast.
 */
package selrera.sk.uc.presenter.events;

public class EventError {

    public String msg;
    public boolean toast;

    public EventError(String msg, boolean toast) {
        this.msg = msg;
        this.toast = toast;
    }
}
