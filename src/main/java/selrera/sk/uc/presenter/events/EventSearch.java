/*
 * Event carrying a search string.
 */
package selrera.sk.uc.presenter.events;

public class EventSearch {

    public String searchString;

    public EventSearch(String searchKey) {
        this.searchString = searchKey;
    }


}
