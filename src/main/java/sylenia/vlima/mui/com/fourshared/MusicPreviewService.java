/*
 * Plays one audio source at a time through a single MediaPlayer owned by the service. Requests
 * arrive two ways: bound clients call playSong, stopSong, isPlaying and isSameSong through
 * LocalBinder, and start intents carry the "playFromLibrary", "fileUrl", "fileName" and "action"
 * extras. Preparation is asynchronous: each play call queues prepareAsync, onPrepared starts
 * playback, and completion or error resets the player to idle. Previews from a URL run in the
 * foreground with an ongoing notification. Its stop button broadcasts PREVIEW_PAUSE_ACTION, which
 * PreviewMusicReceiver turns back into a "pause" start command that stops playback and removes the
 * notification.
 */
package sylenia.vlima.mui.com.fourshared;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

import sylenia.vlima.mui.com.R;
import sylenia.vlima.mui.com.SearchActivity;
import sylenia.vlima.mui.com.library.MusicLibrary;

public class MusicPreviewService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    public static final String PREVIEW_PAUSE_ACTION = "empetiga.filosofi.play.com.PREVIEW_PAUSE_ACTION";
    public static final String PREVIEW_PLAY_FORWARD_ACTION = "empetiga.filosofi.play.com.PREVIEW_PLAY_FORWARD_ACTION";
    public static final String PREVIEW_PLAY_ACTION = "empetiga.filosofi.play.com.PREVIEW_PLAY_ACTION";

    private NotificationManager mNotifyManager;
    private Notification.Builder builder;
    /**
     * The same id is used for startForeground and is sent as the NOTIFICATION_ID extra of the stop
     * intent.
     */
    private int NOTIFY_ID = 999;

    private final IBinder mBinder = new LocalBinder();

    /**
     * Gives clients in the same process a direct reference to the running service, so they can
     * call its public methods.
     */
    public class LocalBinder extends Binder {
        public MusicPreviewService getService(){
            return MusicPreviewService.this;
        }
    }

    private MediaPlayer mPlayer;
    /**
     * Only playSong sets this, so playback started by an intent leaves isSameSong comparing
     * against the last bound request.
     */
    private MusicLibrary currentMusicLibrary;

    public MusicPreviewService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        // The service is being created
        super.onCreate();

        // The player is created once per service instance; the listeners route prepare, completion
        // and error events back to this service.
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
    }

    @Override
    public void onDestroy() {
        // The player goes with the service; the null checks below then make every call a no-op.
        mPlayer.release();
        mPlayer = null;
        super.onDestroy();
    }

    /*
    The service is starting, due to a call to startService()
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("LocalService", "Received start id " + startId + ": " + intent);

        // A sticky restart delivers no intent
        if (intent == null) return START_STICKY;

        // A missing extra and an empty string both mean "play".
        String action = "";
        if (intent.getStringExtra("action") == null){
            action = "";
        }else{
            action = intent.getStringExtra("action");
        }

        if (action.isEmpty()){

            // start stuff
            Boolean playFromLibrary = intent.getBooleanExtra("playFromLibrary", false);
            String fileUrl = intent.getStringExtra("fileUrl");
            String fileName = intent.getStringExtra("fileName");

            try {

                // The two play paths run the same player steps; only URL playback adds the
                // foreground notification.
                if (playFromLibrary){

                    playFromLib(fileUrl);
                }else{

                    playFromURL(fileUrl);
                    // The notification is posted as soon as preparation is queued, before any
                    // audio has started.
                    showOngoingPreviewSong(fileName, fileUrl);
                }

            } catch (Exception e) {
                // A failure such as a null or unreadable fileUrl is only logged, and the service
                // stays started.
                e.printStackTrace();
            }

        } else if(action.toLowerCase().equals("pause")){ // pause stuff

            try{
                stopSong();
                removeNotification();
            } catch (Exception e){
                e.printStackTrace();
            }

        }

        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY;
    }

    public boolean isSameSong(MusicLibrary musicLibrary){
        // Matches by title alone, so two records with equal titles but different files count as
        // the same song.
        if (currentMusicLibrary == null || currentMusicLibrary.getTitle() == null) return false;
        return currentMusicLibrary.getTitle().equals(musicLibrary.getTitle());
    }

    public void playSong(MusicLibrary musicLibrary) throws IOException {
        if (mPlayer == null) return;
        // The record is stored before setDataSource, so it stays current even if that call throws.
        currentMusicLibrary = musicLibrary;
        // reset returns the player to idle from any state, which setDataSource requires.
        mPlayer.reset();
        mPlayer.setDataSource(musicLibrary.getFileOnDirectory());
        mPlayer.prepareAsync();
    }

    public void stopSong() throws IOException {
        if (mPlayer == null) return;
        mPlayer.stop();
    }

    public boolean isPlaying(){
        if (mPlayer == null) return false;
        return mPlayer.isPlaying();
    }

    private void playFromLib(String fileUrl) throws Exception {

        if (mPlayer == null) return;

        mPlayer.reset();
        mPlayer.setDataSource(fileUrl);
        mPlayer.prepareAsync();
    }

    private void playFromURL(String url) throws Exception {

        if (mPlayer == null) return;

        mPlayer.reset();
        mPlayer.setDataSource(url);
        mPlayer.prepareAsync();
    }

    /**
     * Resetting after playback lets the next request set a new data source without an extra reset.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.reset();
    }

    /*
    The audio file is not playable
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mp.reset();
        // Returning false makes MediaPlayer also call onCompletion, which resets the player again.
        return false;
    }

    /*
    The player is prepared, start playback
     */
    public void onPrepared(MediaPlayer mp) {
        // Starting only here is required because prepareAsync returns before the source is ready.
        mp.start();
    }


    /*
    This sets up the notification which gives the user an option
    to stop the playback
     */
    private void showOngoingPreviewSong(String fileName, String fileURL) {
        Intent notificationIntent = new Intent(this,SearchActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras on each preview.
        PendingIntent pendInt = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        builder =  new Notification.Builder(this);

        // A separate request code (111) keeps this broadcast from being merged with the content
        // intent above.
        PendingIntent pendingIntentPause = PendingIntent.getBroadcast(getApplicationContext(), 111, createStopIntent(), PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendInt)
                .setSmallIcon(R.drawable.ic_play_white)
                .setTicker(fileName)
                .setOngoing(true)
                .setContentTitle("Previewing Song")
                .setContentText(fileName)
                .addAction(R.drawable.ic_stop, "", pendingIntentPause);

        // Builds the notification and issues it.
        Notification notification = builder.build();
        // Reusing NOTIFY_ID replaces the existing notification when a new preview starts.
        startForeground(NOTIFY_ID, notification);
    }

    private Intent createStopIntent(){
        Intent startIntent = new Intent(PREVIEW_PAUSE_ACTION);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startIntent.putExtra("NOTIFICATION_ID", NOTIFY_ID);
        return startIntent;
    }

    private void removeNotification(){
        // Passing true also removes the notification posted by startForeground.
        stopForeground(true);
    }
}
