/*
 * Event carrying a message for the user and whether to show it as a toast; UCUIMessageHandler
 * handles it.
 */
package selrera.sk.uc.presenter.events;

public class EventUIMessage {

    public String msg;
    public boolean toast;

    public EventUIMessage(String msg, boolean toast) {
        this.msg = msg;
        this.toast = toast;
    }
}
