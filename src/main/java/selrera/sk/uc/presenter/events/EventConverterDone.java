/*
 * Event with no data, used only as a signal.
 */
package selrera.sk.uc.presenter.events;

public class EventConverterDone {


    public EventConverterDone() {

    }
}
