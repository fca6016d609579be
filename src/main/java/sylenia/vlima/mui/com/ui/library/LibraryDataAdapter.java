/*
 * Shows an array of MusicLibrary entries as list rows, each with a title and a play/stop button
 * that drives a shared MusicPreviewService. getView inflates a row only when no recycled view is
 * passed in and keeps its ViewHolder in the view's tag. It then refills the title, resets the icon
 * to play, and attaches a click listener that toggles preview playback for that row's entry.
 */
package sylenia.vlima.mui.com.ui.library;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import sylenia.vlima.mui.com.R;
import sylenia.vlima.mui.com.fourshared.MusicPreviewService;
import sylenia.vlima.mui.com.library.MusicLibrary;

public class LibraryDataAdapter extends ArrayAdapter<MusicLibrary> {
    private final Activity context;
    /**
     * The same array is handed to the superclass, and getView indexes it directly by position.
     */
    private final MusicLibrary[] names;
    private MusicPreviewService musicPreviewService;

    public LibraryDataAdapter(Activity context, MusicLibrary[] names, MusicPreviewService musicPreviewService) {

        super(context, R.layout.search_list_item_layout, names);
        this.context = context;
        this.names = names;
        this.musicPreviewService = musicPreviewService;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final MusicLibrary musicLibrary;
        View rowView = view;

        // reuse views
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.search_list_item_layout, null);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder(rowView);
            // Keeping the holder as the tag lets a recycled row skip the view lookups.
            rowView.setTag(viewHolder);
        }

        // fill data
        final ViewHolder holder = (ViewHolder) rowView.getTag();
        musicLibrary = names[position];
        holder.text.setText(musicLibrary.getTitle());
        holder.imgBtnHear.setImageResource(R.drawable.ic_play_streaming);

        // Each call replaces the previous listener, so a recycled row acts on its current entry.
        // If a song is playing, tapping the same entry stops it. Tapping another entry, or tapping
        // while the service is idle, starts this entry and shows the stop icon.
        holder.imgBtnHear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (musicPreviewService.isPlaying()) {
                        if (musicPreviewService.isSameSong(musicLibrary)) {
                            holder.imgBtnHear.setImageResource(R.drawable.ic_play_streaming);
                            musicPreviewService.stopSong();
                        } else {
                            holder.imgBtnHear.setImageResource(R.drawable.ic_stop_streaming);
                            musicPreviewService.playSong(musicLibrary);
                        }
                    } else {
                        holder.imgBtnHear.setImageResource(R.drawable.ic_stop_streaming);
                        musicPreviewService.playSong(musicLibrary);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        return rowView;
    }

    static class ViewHolder {
        @Bind(R.id.lblTitle)
        public TextView text;
        @Bind(R.id.imgBtnHear)
        public ImageButton imgBtnHear;

        public ViewHolder(View v) {
            // ButterKnife fills text and imgBtnHear from the row by their ids.
            ButterKnife.bind(this, v);
        }
    }
}
