/*
 * Drives the track search screen: the search button and each list row's download request pass
 * through an interstitial ad gate before reaching FourSharedLookup or FourSharedDownloader, which
 * share one Volley queue. Lookup results come back through bind or showError, and bind hands the
 * list to SearchListFourSharedAdapter, which calls downloadSong back through the interstitial
 * interface. adCounter is shared by both flows; it picks which of two interstitials to show and
 * counts completed actions, while mainInterstitialAction records which flow to resume once an ad
 * closes. onCreate bumps a stored launch counter before reading it to decide whether to ask for a
 * rating.
 */
package sylenia.vlima.mui.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import sylenia.vlima.mui.com.command.callback.ICommandErrorCallback;
import sylenia.vlima.mui.com.command.callback.ICommandSuccessCallback;
import sylenia.vlima.mui.com.fourshared.FourSharedDownloader;
import sylenia.vlima.mui.com.fourshared.FourSharedFile;
import sylenia.vlima.mui.com.fourshared.FourSharedLookup;
import sylenia.vlima.mui.com.model.AppSettingsModel;
import sylenia.vlima.mui.com.ui.search.SearchListFourSharedAdapter;
import sylenia.vlima.mui.com.utility.LocalStorage;

/**
 * Acts as the lookup's success and error callback and as the adapter's interstitial hook, so
 * search results and download requests from list rows all return to this activity.
 */
public class SearchActivity extends Activity implements ICommandSuccessCallback<ArrayList<FourSharedFile>>, ICommandErrorCallback,  SearchListFourSharedAdapter.IInterstitialAction  {

    @Bind(R.id.lstTracks)
    protected ListView lstTracks;

    @Bind(R.id.txtSearch)
    protected EditText txtSearch;

    @Bind(R.id.imgBackground)
    protected ImageView imgBackground;

    /**
     * Default interstitial, shown whenever isPersonalAdView returns false.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Alternate interstitial, chosen on even adCounter values below totalShowCounter.
     */
    private InterstitialAd mInterstitialPersonalAd;
    /**
     * Remembered by downloadSong so an ad-close listener can start the download after the ad is
     * dismissed.
     */
    private FourSharedFile songToDownload;
    private RequestQueue requestQueue;

    /**
     * Inputs to isPersonalAdView: adCounter starts at 1 and rises by one per completed search or
     * download, and below totalShowCounter a multiple of adPersonalCounter selects the alternate
     * ad.
     */
    int totalShowCounter = 10;
    int adApplicationCounter = 1;
    int adPersonalCounter = 2;
    int adCounter = 1;

    /**
     * Which deferred action a closing ad should resume; with None the close only reloads the ad.
     */
    private enum MainInterstitialAction
    {
        None,
        Search,
        Download
    }

    /**
     * Set only when an ad is actually shown.
     */
    private MainInterstitialAction mainInterstitialAction = MainInterstitialAction.None;

    @OnClick(R.id.imgBtnDownloadsFragment)
    protected void ImgBtnDownloadsFragment_Click()
    {
        Intent intent = new Intent(this, LibraryActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.imgBtnRateFragment)
    protected void imgBtnRateFragment_Click()
    {
        openPlayStore();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);

        // One queue serves every search, preview and download of this screen until it is destroyed.
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        // Must run before checkForThreeTimesOpenThisApp, which reads the counter this call has
        // just stored; on the third launch it stores 3 and the rating dialog follows.
        initializeOpenAppCounter();

        bindInterstitialAd();

        bindAdView();

        if (checkForThreeTimesOpenThisApp()) {
            showRateUsDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the shared queue's dispatchers so no further queued searches or downloads are
        // processed once the screen is gone.
        requestQueue.stop();
        super.onDestroy();
    }

    private void bindInterstitialAd(){

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.banner_ad_interstitial_unit_id));

        // Set an AdListener to know when the interstitial has closed
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                requestNewInterstitial();
                // Resumes whichever action was held when the ad was shown and counts it only now,
                // so adCounter advances once per completed action whether or not an ad came
                // between.
                if(mainInterstitialAction == MainInterstitialAction.Search){
                    searchSong();
                    adCounter++;
                }else if(mainInterstitialAction == MainInterstitialAction.Download){
                    // A download resumes only if downloadSong stored a track.
                    if(songToDownload != null){
                        downloadFourSharedFile(songToDownload);
                        adCounter++;
                    }
                }
            }
        });

        mInterstitialPersonalAd = new InterstitialAd(this);
        mInterstitialPersonalAd.setAdUnitId("YOUR_PERSONAL_INTERSTITIAL_AD_UNIT_ID");

        // Set an AdListener to know when the interstitial has closed
        mInterstitialPersonalAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                requestNewInterstitialPersonal();
                if(mainInterstitialAction == MainInterstitialAction.Search){
                    searchSong();
                    adCounter++;
                }else if(mainInterstitialAction == MainInterstitialAction.Download){
                    if(songToDownload != null){
                        downloadFourSharedFile(songToDownload);
                        adCounter++;
                    }
                }
            }
        });

        // Both ads are preloaded here; each is reloaded in its own onAdClosed, so a shown ad
        // reports loaded again only after that new load finishes.
        requestNewInterstitial();

        requestNewInterstitialPersonal();
    }

    private void requestNewInterstitial(){
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void requestNewInterstitialPersonal(){
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialPersonalAd.loadAd(adRequest);
    }

    /**
     * Example: adCounter 1 gives false (default ad), 2 gives true, 3 false, 4 true; from 10 on the
     * first test fails and the default ad is always chosen.
     */
    private boolean isPersonalAdView(){
        boolean _result = false;

        if(adCounter < totalShowCounter) {

            if(adCounter%adPersonalCounter == 0){
                _result = true;
            }else{
                _result = false;
            }
        }

        return _result;
    }

    private void bindAdView(){
        // Expects the layout to hold an adView; it is made visible and a plain request loaded on
        // each creation of the activity.
        AdView mAdView = findViewById(R.id.adView);

        mAdView.setVisibility(View.VISIBLE);

        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
    }

    private void initializeOpenAppCounter(){
        // Increments the stored launch count, or starts it at 1 when nothing can be read, then
        // writes the model back.
        LocalStorage localStorage = new LocalStorage();

        AppSettingsModel appSettingsModel = localStorage.readFromInternalStorage(this);

        if(appSettingsModel == null){
            appSettingsModel = new AppSettingsModel();
            appSettingsModel.appCounter = 1;
        }else{
            appSettingsModel.appCounter = appSettingsModel.appCounter + 1;
        }

        localStorage.writeToInternalStorage(this, appSettingsModel);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Settings is consumed without any action; other items fall through to the default
            // handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.btnSearch)
    protected void btnSearch_Click(){
        // If the chosen ad is loaded it is shown and the search waits for onAdClosed; otherwise
        // the search runs now and is counted here.
        if(isPersonalAdView()){
            if (mInterstitialPersonalAd.isLoaded()) {
                mInterstitialPersonalAd.show();
                mainInterstitialAction = MainInterstitialAction.Search;
            } else {
                searchSong();
                adCounter++;
            }
        }else{
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                mainInterstitialAction = MainInterstitialAction.Search;
            } else {
                searchSong();
                adCounter++;
            }
        }
    }

    private void searchSong(){
        // A new lookup per search, reporting back to bind or showError; the query is the text
        // field's contents as typed.
        FourSharedLookup lookup = new FourSharedLookup(requestQueue);
        lookup.setCallback(this);
        lookup.setErrorCallback(this);
        lookup.search(txtSearch.getText().toString());
    }

    @Override
    public void showError() {
        Toast.makeText(this, "Unable to fetch tracks", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void bind(ArrayList<FourSharedFile> Tracks) {
        if(Tracks != null){
            SearchListFourSharedAdapter searchListViewAdapter = new SearchListFourSharedAdapter(SearchActivity.this, this, Tracks.toArray(new FourSharedFile[Tracks.size()]), requestQueue);
            lstTracks.setAdapter(searchListViewAdapter);
            imgBackground.setVisibility(View.INVISIBLE);
        }else{
            Toast.makeText(this, R.string.search_fourshared_return_zero_result, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void downloadSong(FourSharedFile pTrack) {
        // Stored first so an ad-close listener can download this track later.
        songToDownload = pTrack;

        // Same ad gate as btnSearch_Click, with the download as the deferred action.
        if(isPersonalAdView()){
            if (mInterstitialPersonalAd.isLoaded()) {
                mInterstitialPersonalAd.show();
                mainInterstitialAction = MainInterstitialAction.Download;
            } else {
                downloadFourSharedFile(pTrack);
                adCounter++;
            }
        }else{
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                mainInterstitialAction = MainInterstitialAction.Download;
            } else {
                downloadFourSharedFile(pTrack);
                adCounter++;
            }
        }
    }

    private void downloadFourSharedFile(FourSharedFile pTrack){
        Context context = getApplicationContext();

        // Passes the application context rather than this activity, along with the shared queue.
        FourSharedDownloader downloader = new FourSharedDownloader(requestQueue, context);
        downloader.download(pTrack);
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation; only Yes finishes the activity, and No just closes the
        // dialog.
        new AlertDialog.Builder(this)
                .setMessage("Are you sure want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SearchActivity.this.finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //  Action for 'NO' Button
                    }
                }).show();
    }

    /**
     * Yes sends the user to the store listing through openPlayStore; No only closes the dialog.
     */
    private void showRateUsDialog(){
        // Shown on every third launch. It can't be dismissed by back or an outside tap.
        new AlertDialog.Builder(this)
                .setMessage("Dear user, if you like our app, please give us 5 stars. Your sustained support is the source of our improvement.")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        openPlayStore();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //  Action for 'NO' Button
                    }
                }).show();
    }

    private void openPlayStore(){
        String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        // The market scheme opens the store app; when no app handles it, startActivity throws
        // ActivityNotFoundException and the web listing for the same package is opened instead.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * True when the stored counter is a multiple of 3, such as 3, 6 or 9; false when nothing could
     * be read.
     */
    private boolean checkForThreeTimesOpenThisApp(){
        boolean _result = false;

        LocalStorage localStorage = new LocalStorage();

        AppSettingsModel appSettingsModel = localStorage.readFromInternalStorage(this);

        if(appSettingsModel != null){
            if(appSettingsModel.appCounter % 3 == 0){
                _result = true;
            }else{
                _result = false;
            }
        }
        return _result;
    }
}
