package selrera.sk.uc.presenter.events;

//start online converter
public class EventStartOnlineConversion {



    public EventStartOnlineConversion() {}
}
