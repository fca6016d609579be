/*
 * Lists the songs stored in the library, once the preview service is bound. onCreate binds
 * MusicPreviewService, and onServiceConnected loads every MusicLibrary row and gives both the rows
 * and the service to LibraryDataAdapter. onDestroy undoes the binding.
 */
package sylenia.vlima.mui.com;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.ListView;

import java.util.List;

import sylenia.vlima.mui.com.fourshared.MusicPreviewService;
import sylenia.vlima.mui.com.library.MusicLibrary;
import sylenia.vlima.mui.com.ui.library.LibraryDataAdapter;

/**
 * Library screen. Once MusicPreviewService is bound it lists every stored song, each row playing
 * its file through that service.
 */
public class LibraryActivity extends Activity {

    /**
     * Filled in onCreate before binding starts. It is protected so tests can read the list.
     */
    protected ListView lstLibrary;

    private ServiceConnection musicPreviewConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Connection callbacks arrive on the main thread, so the list can be touched here.
            MusicPreviewService musicPreviewService = ((MusicPreviewService.LocalBinder) service).getService();
            List<MusicLibrary> songs = MusicLibrary.listAll(MusicLibrary.class);
            // The adapter gets the rows in the order listAll returns them.
            lstLibrary.setAdapter(new LibraryDataAdapter(LibraryActivity.this, songs.toArray(new MusicLibrary[songs.size()]), musicPreviewService));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);
        lstLibrary = findViewById(R.id.lstLibrary);

        bindService(new Intent(this, MusicPreviewService.class), musicPreviewConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Matches the bindService call in onCreate, so the activity's connection is not leaked.
        unbindService(musicPreviewConnection);
        super.onDestroy();
    }
}
