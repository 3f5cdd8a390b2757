/*
 * Shared base for converters that report to the UI through the EventBus. Progress text is posted
 * as EventCovnerterProgres. Completion stops the animation, shows a toast, rereads the file system
 * and refreshes the list. Failures become an EventError, and toString gives the title.
 */
package selrera.sk.uc.presenter.converters;

import android.widget.Toast;

import de.greenrobot.event.EventBus;

import selrera.sk.uc.R;
import selrera.sk.uc.model.FileUtils;
import selrera.sk.uc.model.LastActivityStaticHolder;
import selrera.sk.uc.presenter.events.EventCovnerterProgres;
import selrera.sk.uc.presenter.events.EventError;
import selrera.sk.uc.presenter.events.EventRefreshFileList;
import selrera.sk.uc.view.AnimHelper;

import java.io.File;

public abstract class UConverter implements IUConverter{

	@Override
	public String progres(String s){
		EventBus.getDefault().post(new EventCovnerterProgres(s));
		return s;
	}
	
	
	
	/**
	 * convert.
	 * 
	 * @param in 
	 * @param adapter 
	 * @param out 
	 */
	@Override
	abstract public Boolean convert(File in, Object[] adapter, File ... out);
	
	@Override
	public void done(){
		AnimHelper.stopAnim();
		// Needs LastActivityStaticHolder.lastActivity to be set, since the toast uses it as
		// context.
		Toast.makeText(LastActivityStaticHolder.lastActivity, "conversation of file " + this.getFileName() + " is done", Toast.LENGTH_LONG).show();
		
		FileUtils.readFileSystem(null);
		EventBus.getDefault().post(new EventRefreshFileList());	
	}
	
	@Override
	public void conversionExceptionThrows(String exceptionMesage){
		EventError eventError;
		if(exceptionMesage != null){
			eventError = new EventError(exceptionMesage, true);
		}else{
			// A null message falls back to the generic string resource, which again needs
			// lastActivity.
			eventError = new EventError(LastActivityStaticHolder.lastActivity.getString(R.string.exception_conversation_generic), true);
		}
		EventBus.getDefault().post(eventError);	
			
	}

	@Override
	abstract public String getFileName();
	
	@Override
	public String toString() {
		return getTitle();
	}
}
