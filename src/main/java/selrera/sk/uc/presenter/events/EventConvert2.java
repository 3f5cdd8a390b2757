/*
 * Event that asks for an offline conversion; it carries the path, the chosen converter and extra
 * objects.
 */
package selrera.sk.uc.presenter.events;

import selrera.sk.uc.presenter.converters.AConverter;

import java.util.Arrays;
import java.util.List;

public class EventConvert2 {

    public String path = null;
    public List<Object> helperObjects = null;
    public AConverter selectedConverter;

    public EventConvert2(String path, AConverter converter, Object... objects) {
        this.path = path;
        // ConverterSelectActivity passes the activity as the only extra object.
        helperObjects = Arrays.asList(objects);
        selectedConverter=converter;
    }
}
