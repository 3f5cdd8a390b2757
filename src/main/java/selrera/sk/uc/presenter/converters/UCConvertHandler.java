package selrera.sk.uc.presenter.converters;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import de.greenrobot.event.EventBus;

import selrera.sk.uc.CC;
import selrera.sk.uc.presenter.events.EventConvert2;
import selrera.sk.uc.presenter.events.EventUIMessage;

import java.io.File;

public class UCConvertHandler {

	public void onEventMainThread(EventConvert2 eventConverter){
		AConverter converter = eventConverter.selectedConverter;

		// Keeps the full input name: "a.doc" with outExt "pdf" gives "a.doc.pdf".
		File out = new File(eventConverter.path + "." + converter.outExt());
		Boolean converted = converter.convert(out, null, new File(eventConverter.path));

		// Only when convert returns true and helper objects are given. The first one must be an
		// Activity, and it gets RESULT_OK and is finished once convert returns.
		if(converted && eventConverter.helperObjects != null && eventConverter.helperObjects.size() > 0){
			Log.d(CC.LOG_TAG, "donwload complete ");

			Activity activity = (Activity) eventConverter.helperObjects.get(0);

			//message
			EventBus.getDefault().post(new EventUIMessage("Conversion done", true));
			//return result to the calling activity
			Intent resultIntent = new Intent();
			activity.setResult(Activity.RESULT_OK, resultIntent);
			activity.finish();
		}
	}
}
