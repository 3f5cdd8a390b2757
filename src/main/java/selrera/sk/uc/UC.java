/*
 * Runs the file browser from which every conversion starts. onCreate registers the activity, a
 * SearchController and a UCUIMessageHandler on the default EventBus, reads external storage
 * through FileUtils.readFileSystem, and copies ActualRowHolder.rows into the list adapter. A
 * folder change or a returned converter result repeats that read-then-showRows pair, while
 * EventRefreshFileList only repaints. Tapping a folder posts EventChangeFilePath, which this class
 * handles itself. A convertible file opens ConverterSelectActivity for a result, and any other
 * file opens MapActivity. The UCErrorHandler is on the bus only between onResume and onPause; the
 * other three subscribers stay until onDestroy.
 */
package selrera.sk.uc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import de.greenrobot.event.EventBus;

import selrera.sk.uc.model.FileUtils;
import selrera.sk.uc.model.LastActivityStaticHolder;
import selrera.sk.uc.model.RowBO;
import selrera.sk.uc.presenter.ActualRowHolder;
import selrera.sk.uc.presenter.UCErrorHandler;
import selrera.sk.uc.presenter.converters.ConverterSelector;
import selrera.sk.uc.presenter.converters.SearchController;
import selrera.sk.uc.presenter.events.EventChangeFilePath;
import selrera.sk.uc.presenter.events.EventRefreshFileList;
import selrera.sk.uc.presenter.events.EventSearch;
import selrera.sk.uc.view.ConverterSelectActivity;
import selrera.sk.uc.view.MapActivity;
import selrera.sk.uc.view.UCUIMessageHandler;

import java.io.File;
import java.util.ArrayList;

/**
 * The main screen: the current folder's list, a search field, and the views that the converters use.
 */
public class UC extends Activity {

    /**
     * Request code that onActivityResult matches, so it can tell a finished converter list from
     * any other result.
     */
    static final int REQUEST_CONVERT = 1;

    private ArrayAdapter<RowBO> adapter;
    private SearchController searchController = new SearchController();
    private UCUIMessageHandler messageHandler = new UCUIMessageHandler(this);
    private UCErrorHandler errorHandler = new UCErrorHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uc);
        LastActivityStaticHolder.lastActivity = this;

        // These three stay on the bus for the activity's whole life and are removed in onDestroy,
        // unlike errorHandler.
        EventBus.getDefault().register(this);
        EventBus.getDefault().register(searchController);
        EventBus.getDefault().register(messageHandler);

        // The adapter keeps its own list, so replacing ActualRowHolder.rows changes nothing on
        // screen until showRows copies the rows in.
        adapter = new ArrayAdapter<RowBO>(this, android.R.layout.simple_list_item_1, new ArrayList<RowBO>());
        ListView list = findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(adapter.getItem(position).getFile());
            }
        });

        ((EditText) findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every edit, including one that empties the field; BrowseTest relies
                // on the empty text to show all rows again.
                EventBus.getDefault().post(new EventSearch(s.toString()));
            }
        });

        // readFileSystem has to run before showRows, because showRows only copies whatever rows
        // the static holder already has.
        FileUtils.readFileSystem(Environment.getExternalStorageDirectory().getAbsolutePath());
        showRows();
    }

    private void open(File file) {
        String path = file.getAbsolutePath();
        if (file.isDirectory()) {
            // EventBus calls an onEventMainThread subscriber directly when the post comes from the
            // main thread, so the list is reread before this tap returns.
            EventBus.getDefault().post(new EventChangeFilePath(path));
        } else if (ConverterSelector.supportInExtForConversion(FileUtils.getExt(file))) {
            startActivityForResult(new Intent(this, ConverterSelectActivity.class).putExtra("inPath", path), REQUEST_CONVERT);
        } else {
            // Any file that is neither a folder nor convertible lands here. readFileSystem only
            // lists files that ConverterSelector accepts for display.
            startActivity(new Intent(this, MapActivity.class).putExtra("inPath", path));
        }
    }

    private void showRows() {
        adapter.clear();
        adapter.addAll(ActualRowHolder.rows);
    }

    public void onEventMainThread(EventRefreshFileList event) {
        // Repaints from the rows already in ActualRowHolder without reading the disk again.
        showRows();
    }

    public void onEventMainThread(EventChangeFilePath event) {
        FileUtils.readFileSystem(event.path);
        showRows();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CONVERT && resultCode == RESULT_OK) {
            // null rereads the current folder, so a file that a converter wrote appears; a
            // cancelled list leaves the rows as they were.
            FileUtils.readFileSystem(null);
            showRows();
        }
    }

    /**
     * Shows the errors that arrive while the main screen is in front, also those of a converter
     * whose list has closed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(errorHandler);
    }

    @Override
    protected void onPause() {
        // Unregistering here pairs with the register call in onResume, so each resume registers a
        // handler that is not already on the bus.
        EventBus.getDefault().unregister(errorHandler);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Without these calls the default bus would keep delivering events to a destroyed activity
        // and its helpers.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().unregister(searchController);
        EventBus.getDefault().unregister(messageHandler);
        super.onDestroy();
    }
}
