/*
 * Shows an array of SoundCloudTrack results as rows with a title and a download button that is
 * visible only for downloadable tracks. Rows are inflated once and then recycled. Their two views
 * are looked up by id and cached in a ViewHolder stored as the row's tag.
 */
package sylenia.vlima.mui.com.ui.search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import sylenia.vlima.mui.com.R;
import sylenia.vlima.mui.com.soundcloud.SoundCloudTrack;

public class SearchListAdapter extends ArrayAdapter<SoundCloudTrack> {
    private final Activity context;
    private final SoundCloudTrack[] names;

    public SearchListAdapter(Activity context, SoundCloudTrack[] names) {

        super(context, R.layout.search_list_item_layout, names);
        this.context = context;
        this.names = names;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;

        // reuse views
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.search_list_item_layout, null);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            // The holder fields are filled only here, when the row is first inflated.
            viewHolder.text = rowView.findViewById(R.id.lblTitle);
            viewHolder.imgButtonDownload = rowView.findViewById(R.id.imgBtnDownload);
            rowView.setTag(viewHolder);
        }

        // fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        holder.text.setText(names[position].getTitle());
        // A recycled row keeps its previous visibility, so both branches set it. INVISIBLE keeps
        // the button's space, so the row layout does not shift between tracks.
        if(names[position].getDownloadable()) {
            holder.imgButtonDownload.setVisibility(View.VISIBLE);
            holder.imgButtonDownload.setImageResource(R.drawable.ic_download);
        }else{
            holder.imgButtonDownload.setVisibility(View.INVISIBLE);
        }
        return rowView;
    }

    static class ViewHolder {
        public TextView text;
        public ImageButton imgButtonDownload;
    }
}
