/*
 * Event carrying a path and a list of extra objects.
 */
package selrera.sk.uc.presenter.events;

import java.util.Arrays;
import java.util.List;

public class EventConvert {

    public String path = null;
    public List<Object> helperObjects = null;

    public EventConvert(String path,Object... objects) {
        this.path = path;
        // Arrays.asList gives a fixed-size list backed by the varargs array; with no extra objects
        // the list is empty.
        helperObjects = Arrays.asList(objects);
    }
}
