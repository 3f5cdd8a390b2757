/*
 * Event carrying a file path string.
 */
package selrera.sk.uc.presenter.events;

public class EventChangeFilePath {
    public String path = "";

    public EventChangeFilePath(String path) {
        this.path = path;
    }


}
