/*
 * Converts broadcasts from the preview notification into start commands for MusicPreviewService,
 * passing the request in the "action" extra. Both comparisons ignore case.
 */
package sylenia.vlima.mui.com.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import sylenia.vlima.mui.com.fourshared.MusicPreviewService;

public class PreviewMusicReceiver extends BroadcastReceiver {


    /*
    Listen to notification button click
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Intent service = new Intent(context, MusicPreviewService.class);
        if (action.toLowerCase().equals(MusicPreviewService.PREVIEW_PAUSE_ACTION.toLowerCase()))
        {
            service.putExtra("action","pause");

        }

        // The service acts on "pause" but not on "start". An action matching neither constant
        // sends no extra, and the service treats that as a play request.
        if (action.toLowerCase().equals(MusicPreviewService.PREVIEW_PLAY_ACTION.toLowerCase()))
        {
            service.putExtra("action","start");

        }


        context.startService(service);
    }
}
