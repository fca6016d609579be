/*
 * Lists 4shared search results as alternately coloured rows showing the name, the size in
 * megabytes and a preview button. Tapping preview has a FourSharedDownloader fetch the file's
 * preview URL, and its callback opens a dialog whose play button streams that URL through one
 * MediaPlayer held by the adapter. The dialog's seek bar and time labels are also adapter fields,
 * overwritten each time a dialog opens, and seekUpdation refreshes them every second while
 * playback runs. Download hands the file to the IInterstitialAction given to the constructor, and
 * any dismissal of the dialog stops playback.
 */
package sylenia.vlima.mui.com.ui.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.RequestQueue;

import sylenia.vlima.mui.com.R;
import sylenia.vlima.mui.com.fourshared.FourSharedDownloader;
import sylenia.vlima.mui.com.fourshared.FourSharedFile;
import sylenia.vlima.mui.com.fourshared.IPreviewAction;
import sylenia.vlima.mui.com.utility.SongTimeFormatterUtilities;

public class SearchListFourSharedAdapter extends ArrayAdapter<FourSharedFile> {
    private final Activity context;
    private IInterstitialAction interstitialAction;
    private final FourSharedFile[] names;
    private final RequestQueue requestQueue;

    /**
     * Shared by every preview dialog. It is null until the first play and is replaced, after
     * release, on each later play.
     */
    private MediaPlayer mPlayer;
    /**
     * These hold the views of the most recently opened dialog, and the playback callbacks update
     * whichever dialog they point at.
     */
    private SeekBar seekBar;
    private TextView lblTotalDuration;
    private TextView lblCurrentTime;

    public SearchListFourSharedAdapter(Activity context, IInterstitialAction interstitialAction, FourSharedFile[] names, RequestQueue requestQueue) {

        super(context, R.layout.search_list_item_layout, names);
        this.context = context;
        this.names = names;
        this.interstitialAction = interstitialAction;
        this.requestQueue = requestQueue;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;

        // reuse views
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.search_list_item_layout, null);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder(rowView);
            // The tag holds the ViewHolder so recycled rows skip the view lookups.
            rowView.setTag(viewHolder);
        }
        // Even positions get the alternate colour. The colour is set on every call because a
        // recycled row keeps its old background.
        if (position % 2 == 0) {
            rowView.setBackgroundColor(context.getResources().getColor(R.color.appListItemAltColor));
        } else {
            rowView.setBackgroundColor(context.getResources().getColor(R.color.appListItemColor));
        }

        // fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        final FourSharedFile fourSharedFile = names[position];
        holder.text.setText(fourSharedFile.getName());
        // Megabytes of 1,000,000 bytes, fractions kept: "2500000" shows "2.5 MB". A non-numeric
        // size throws NumberFormatException.
        double mbSize = (Integer.parseInt(fourSharedFile.getSize()) / 1000000.0);
        // String.valueOf prints the double in Java's default form, so a size of 2000000 shows as
        // "2.0 MB".
        holder.lblDescription.setText(String.valueOf(mbSize) + " MB");
        holder.imgBtnHear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen's request queue fetches the page, and the dialog opens only when
                // previewSound calls back with a URL.
                FourSharedDownloader downloader = new FourSharedDownloader(requestQueue, context);
                downloader.previewSound(fourSharedFile, new IPreviewAction() {
                    @Override
                    public void preview(String fileUrl, String fileName) {
                        showPreviewUrl(fileUrl, fileName, fourSharedFile);
                    }
                });
            }
        });
        return rowView;
    }

    private void showPreviewUrl(final String fileUrl, String fileName, final FourSharedFile fourSharedFile) {
        LayoutInflater layoutInflater = context.getLayoutInflater();
        final View promptsView = layoutInflater.inflate(R.layout.preview_song_layout, null);

        // Rebinding these fields here points seekUpdation and the buffering listener at the new
        // dialog's views.
        seekBar = promptsView.findViewById(R.id.progressStreaming);
        lblTotalDuration = promptsView.findViewById(R.id.lblDuration);
        lblCurrentTime = promptsView.findViewById(R.id.lblCurrentTime);
        seekBar.setOnSeekBarChangeListener(seekbarListner);
        promptsView.findViewById(R.id.imgBtnPlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageButton imgBtnPlay = promptsView.findViewById(R.id.imgBtnPlay);
                // With no player, or a player that is not playing, a fresh player streams from
                // fileUrl, so playback restarts from the beginning rather than resuming. A playing
                // player is stopped instead.
                if (mPlayer == null) {
                    playMusic(fileUrl);
                    imgBtnPlay.setImageResource(R.drawable.ic_stop_streaming);
                } else {
                    if (mPlayer.isPlaying()) {
                        stopMusic();
                        imgBtnPlay.setImageResource(R.drawable.ic_play_streaming);
                    } else {
                        playMusic(fileUrl);
                        imgBtnPlay.setImageResource(R.drawable.ic_stop_streaming);
                    }
                }
            }
        });

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(fileName);
        alertDialogBuilder.setView(promptsView);

        alertDialogBuilder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // This button does not stop the preview itself; the dismiss listener below does
                // that when the dialog closes.
                interstitialAction.downloadSong(fourSharedFile);
            }
        });
        alertDialogBuilder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                stopMusic();
                if (mPlayer != null) {
                    // reset returns the player to its idle state, and the next play still builds a
                    // fresh player in playMusic.
                    mPlayer.reset();
                }
            }
        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // However the dialog closes, the preview stops with it.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stopMusic();
            }
        });
        // show it
        alertDialog.show();
    }

    private void playMusic(String fileUrl) {
        try {
            // A replaced player is released first, so only one player ever holds a stream.
            if (mPlayer != null) {
                mPlayer.release();
            }
            // setDataSource with a URL streams over the network. prepareAsync returns at once, and
            // the prepared listener starts playback when the player is ready.
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(fileUrl);
            mPlayer.prepareAsync();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mPlayer.start();
                }
            });
            mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    // percent is the buffered share of the stream, from 0 to 100, and is shown as
                    // the seek bar's secondary progress.
                    Log.e("onBufferingUpdate", "" + percent);
                    seekBar.setSecondaryProgress(percent);

                    // Once the duration is known, seekUpdation is called on every buffering
                    // update, in addition to its own one-second repost.
                    if (mp.getDuration() > 0) {
                        seekUpdation();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private SeekBar.OnSeekBarChangeListener seekbarListner = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Reacts only to user drags, and only while a player exists and the drag lies beyond
            // the buffered (secondary) progress.
            if (fromUser) {
                if (mPlayer != null && progress > seekBar.getSecondaryProgress()) {
                    seekBar.setProgress(progress);
                }
            }
        }
    };

    private void stopMusic() {
        // Acts only when a player exists and is playing; otherwise it does nothing.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    /**
     * Bound to the looper of the thread that created the adapter; run is executed there one second
     * after each posting.
     */
    Handler seekHandler = new Handler();

    Runnable run = new Runnable() {

        @Override
        public void run() {
            seekUpdation();
        }
    };

    /**
     * Expects mPlayer to be set. Once playback has stopped it does nothing, which ends the
     * one-second repost chain.
     */
    public void seekUpdation() {
        if (mPlayer.isPlaying()) {
            int totalDuration = mPlayer.getDuration();
            int currentPosition = mPlayer.getCurrentPosition();

            SongTimeFormatterUtilities songTimeFormatterUtilities = new SongTimeFormatterUtilities();

            // Displaying Total Duration time
            lblTotalDuration.setText(songTimeFormatterUtilities.milliSecondsToTimer(totalDuration));

            // Displaying time completed playing
            lblCurrentTime.setText(songTimeFormatterUtilities.milliSecondsToTimer(currentPosition));

            int progress = songTimeFormatterUtilities.getProgressPercentage(currentPosition, totalDuration);
            seekBar.setProgress(progress);

            // Running this again after one second
            seekHandler.postDelayed(run, 1000);
        }
    }

    static class ViewHolder {
        @Bind(R.id.lblTitle)
        public TextView text;
        @Bind(R.id.lblDescription)
        public TextView lblDescription;
        @Bind(R.id.imgBtnHear)
        public ImageButton imgBtnHear;

        /**
         * ButterKnife assigns the three annotated views from the row by their ids.
         */
        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Supplied through the constructor and called with the file when Download is pressed in a
     * preview dialog.
     */
    public interface IInterstitialAction {
        void downloadSong(FourSharedFile fourSharedFile);
    }
}
