/*
 * On an EventSearch delivered on the main thread, stores the search text as the global filter,
 * rereads the file system, then posts EventRefreshFileList so the list redraws.
 */
package selrera.sk.uc.presenter.converters;

import de.greenrobot.event.EventBus;

import selrera.sk.uc.model.FileUtils;
import selrera.sk.uc.presenter.ActualRowHolder;
import selrera.sk.uc.presenter.events.EventRefreshFileList;
import selrera.sk.uc.presenter.events.EventSearch;

public class SearchController {

	public void onEventMainThread(EventSearch search){
		ActualRowHolder.LAST_FILTER = search.searchString;
		
		FileUtils.readFileSystem(null);
		EventBus.getDefault().post(new EventRefreshFileList());
	}
	
	
}
