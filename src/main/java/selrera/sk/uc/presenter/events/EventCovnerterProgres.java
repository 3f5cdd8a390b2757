/*
 * Event carrying a progress text.
 */
package selrera.sk.uc.presenter.events;

public class EventCovnerterProgres {


    private String progress;

    public EventCovnerterProgres(String progress) {
        this.progress = progress;
    }
}
