package com.zenlabex.iblogger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views.YouTubePlayerSeekBar;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views.YouTubePlayerSeekBarListener;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;

import app.feed.ActivityCallback;
import app.feed.AlarmToggleClickListener;
import app.feed.BloggerConfig;
import app.feed.ConfigLoader;
import app.feed.GlideItemAdapter;
import app.feed.ImageLoadListener;
import app.feed.ImageLoadRequestListener;
import app.feed.ResetAfterAnimationListener;
import app.feed.PreviewItem;
import app.feed.RecItemAdapter;
import app.feed.RemoveViewAnimationListener;
import app.feed.SdkContextHolder;
import app.feed.SdkInitListener;
import app.feed.StringCallback;
import app.feed.TextColorAnimationListener;
import app.feed.TouchHandler;
import app.feed.VideoEntry;
import app.feed.VideoPreviewAdapter;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * This single activity hosts the whole feed. It loads a config page, builds tapeList from
 * "&&"-joined records (blogger, video id, title, date, label, comment, filter), and plays them in
 * an embedded player. It also handles likes, bookmarks, search, comments and ads. Index 1 of every
 * record is the video id and index 2 the title.
 */
public class MainActivity2 extends AppCompatActivity {

    /**
     * The fields below are static, so they outlive this activity and are shared by every instance
     * of it.
     */
    public static ArrayList<Integer> positionList;
    public static long lastBackTime;
    public static ViewPager2 previewPager;
    public static List<VideoEntry> bookmarkItems;
    public static List<VideoEntry> tapeItems = new ArrayList<>();
    public static String playerState = "";
    public static int pageIndex = 0;
    /**
     * Each array starts as two empty strings. applyBloggerConfig replaces the two "Times" arrays
     * with one entry per "+" group of the config, and loadAdForPlayback picks unit ids from all
     * four.
     */
    public static String[] interstitialUnitIds = {"", ""};
    public static String[] rewardedUnitIds = {"", ""};
    public static String[] interstitialTimes = {"", ""};
    public static String[] rewardedTimes = {"", ""};
    /**
     * This holds the last touch position in pixels. handleLikeClick reads it to centre the heart
     * animation on the tap.
     */
    public static int touchX = 0;
    public static int touchY = 0;

    public View loadingView;
    public View loadingBlock;
    public View errorView;
    public ArrayList<String> bloggerList;
    public View errorVideoView;
    public String[] bloggerAvatars;
    public View emptyListView;
    public String configString;
    public VideoPreviewAdapter listAdapter;
    public View playerRoot;
    public FrameLayout playerFrame;
    public String adUnitId;
    public View playerControls;
    public View playerDescFrame;
    public View playerDescTopFrame;
    public View playerShadow;
    public RecyclerView tapeRecycler;
    public RecyclerView markRecycler;
    public TextView videoDescView;
    public TextView videoLinkView;
    public ImageView shareDonorView;
    public Runnable hideControlsTask;
    public ImageView userAvatar;
    public Runnable tickTask;
    public GoogleSignInClient signInClient;
    public Runnable timeoutTask;
    public FirebaseAuth firebaseAuth;
    public FirebaseUser firebaseUser;
    public int thumbWidth;
    public ImageView rewindButton;
    public int thumbHeight;
    public ImageView forwardButton;
    public GlideItemAdapter markAdapter;
    public FrameLayout swipeFrame;
    public String playerDesc;
    public View commentFrame;
    public RequestQueue requestQueue;
    public LinearLayout commentContainer;
    public EditText commentInput;
    public View searchFrame;
    public ImageView blogAvatar;
    public SharedPreferences settings;
    public View userActiveFrame;
    public LayoutInflater inflater;
    public CheckBox autoplayCheckBox;
    public ImageView likeButton;
    public EditText searchInput;
    public ImageView bookmarkButton;
    public ImageView fullscreenButton;
    public TextView likeCountView;
    public ImageView prevButton;
    public ImageView nextButton;
    public Activity hostActivity;
    public Context appContext;
    public View loadingGlobal;

    /**
     * Ids are stored wrapped as "|id|" and concatenated. Wrapping lets a contains check avoid
     * matching one id inside another. The string is persisted under "LIKES".
     */
    public String likedIds = "";
    public String bookmarkIds = "";
    /**
     * This holds the current video's duration in seconds. The forward button needs at least 20,
     * and the fullscreen ad is not started within the last 20 seconds.
     */
    public float videoDuration = 0.0f;
    /**
     * Set to three seconds before the end, this is when the fade-to-black starts.
     */
    public float adTriggerTime = 0.0f;
    public int sessionCount = 0;
    public String videoId = "";

    public YouTubePlayerSeekBar seekBar = null;
    public YouTubePlayer youTubePlayer = null;
    public YouTubePlayerView youTubePlayerView = null;
    public DefaultPlayerUiController playerUi = null;
    /**
     * onCreate replaces this handler with the message-dispatching subclass. Runnables posted to it
     * run on the main thread either way.
     */
    public Handler handler = new Handler();

    public int screenWidth = 0;
    public int screenHeight = 0;
    public boolean autoPlay = false;
    /**
     * Set when autoplay advances on ENDED and cleared in playNext, so a repeated ENDED state
     * cannot skip two videos.
     */
    public boolean advancing = false;
    /**
     * True once the end-of-video fade has started. It stops the fade from restarting on every
     * later tick, and the duration callback clears it.
     */
    public boolean overlayShown = false;

    public ArrayList<String> tapeList = new ArrayList<>();
    public ArrayList<String> bookmarkList = new ArrayList<>();
    public ArrayList<String> searchResults = new ArrayList<>();
    public boolean commentsOpen = false;
    /**
     * Valid values are "tape", "mark" and "search". The value selects which list currentIndex
     * points into: tapeList, bookmarkList or searchResults.
     */
    public String listMode = "tape";
    /**
     * This must stay a valid index into the list chosen by listMode. The prev and next arrows rely
     * on updateControls hiding them at the ends.
     */
    public int currentIndex = 0;
    public String bloggerId = "";
    public int bloggerIndex = 0;
    public String layoutMode = "simple";
    public String bloggerEntry = "";

    /**
     * Both values are overwritten from config fields 4 and 3. adAfterCount is compared with
     * adCounter (seconds of play). adAfterViews is compared with playCount (videos opened).
     */
    public int adAfterCount = 30;
    public int adAfterViews = 0;
    public boolean adEnabled = true;
    public boolean adFullscreen = false;
    /**
     * True while an ad interrupts the current video. The ad callbacks then skip updateControls, so
     * the next video is not loaded in its place.
     */
    public boolean adPending = false;
    // 1 - fixed unit ids, 2 - unit ids built from the blogger config
    public int adType = 2;

    public InterstitialAd interstitialAd = null;
    public RewardedAd rewardedAd = null;

    public int playCount = 0;
    public int viewCount = 0;
    public int adCounter = 0;
    /**
     * Set in onStop when a video was playing and consumed in onResume.
     */
    public boolean resumePending = false;
    /**
     * This holds the deep-link record built from the intent extras. While it is non-empty,
     * playNext plays it instead of a list entry, and updateControls treats the list as a single
     * item before clearing it.
     */
    public String pendingLink = "";
    public Bitmap shareBitmap = null;

    public ArrayList<PreviewItem> cardItems = new ArrayList<>();
    public ArrayList<PreviewItem> bookmarkCards = new ArrayList<>();
    public boolean playerVisible = false;
    /**
     * This is the next whole second the progress callback expects. Per-second work runs only when
     * the reported second equals it.
     */
    public int progressSecond = 0;
    /**
     * Valid values are "vk" and "srv". The value picks how WallLoadTask continues after the wall
     * page, and which loader startSourceLoad uses.
     */
    public String source = "vk";
    public String startState = "";
    public boolean hideNavPanel = true;
    /**
     * Set by showPlayerOverlay. The next per-second tick consumes it and schedules
     * hideControlsTask.
     */
    public boolean overlayPending = false;

    // MAIN _________________________________________________________________________________________

    public static void handleLikeClick(MainActivity2 instance, View v, String param) {

        String likeFlag = v.getTag().toString();

        if (param.equals("double")) {

            // A full-size GIF overlay on swipeFrame is handed to ImageLoadRequestListener together
            // with the activity.
            ImageView imageTapAnim = new ImageView(instance.appContext);
            imageTapAnim.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageTapAnim.setAlpha(0.5f);
            instance.swipeFrame.addView(imageTapAnim);

            Glide.with(instance.appContext)
                    .asGif()
                    .load(R.raw.anim_like)
                    .centerCrop()
                    .listener(new ImageLoadRequestListener(instance, imageTapAnim))
                    .into(imageTapAnim);

            View dragIVAnim = instance.inflater.inflate(R.layout.like_item, null);
            // The heart is 100x100, and margins shifted by 50 put its centre on the touch. For
            // example, a touch at (300, 500) gives margins (250, 450).
            FrameLayout.LayoutParams dragIVAnimParams = new FrameLayout.LayoutParams(100, 100);
            dragIVAnimParams.setMargins(touchX - 50, touchY - 50, 0, 0);
            dragIVAnim.setLayoutParams(dragIVAnimParams);

            instance.swipeFrame.addView(dragIVAnim);

            Animation rndTapAnim = AnimationUtils.loadAnimation(instance.appContext, R.anim.anim_like);
            rndTapAnim.setAnimationListener(new RemoveViewAnimationListener(instance, dragIVAnim));

            dragIVAnim.startAnimation(rndTapAnim);

        }

        // a double tap never removes an existing like
        if (!likeFlag.equals("+") || !param.equals("double")) {

            // The tag must be an integer string. updateControls sets it for every video.
            int likeCount = Integer.parseInt(instance.likeCountView.getTag().toString());

            if (likeFlag.equals("+")) {

                instance.likeButton.setImageTintList(ColorStateList.valueOf(instance.getResources().getColor(R.color.gray)));
                // Unliking never drives the count below zero.
                if (likeCount > 0) {
                    likeCount = likeCount - 1;
                }
                instance.likedIds = instance.likedIds.replace("|" + instance.videoId + "|", "");
                likeFlag = "-";

            } else if (likeFlag.equals("-")) {

                likeCount = likeCount + 1;
                instance.likedIds = instance.likedIds + "|" + instance.videoId + "|";
                instance.likeButton.setImageTintList(ColorStateList.valueOf(instance.getResources().getColor(R.color.red)));
                likeFlag = "+";

            }

            instance.likeCountView.setTag(String.valueOf(likeCount));
            v.setTag(likeFlag);

            String likeCountString;

            // Integer division drops the remainder: 1500 shows as "1K" and 999 as "999".
            if (likeCount >= 1000) {
                likeCountString = String.valueOf(likeCount / 1000) + "K";
            } else {
                likeCountString = String.valueOf(likeCount);
            }

            instance.likeCountView.setText(likeCountString);

            // The whole id string is rewritten to preferences on every toggle.
            instance.settings.edit().putString("LIKES", instance.likedIds).apply();

        }

    }

    /**
     * Clearing playerVisible first makes late ad callbacks and the duration callback bail out
     * instead of showing anything over a closed player.
     */
    public static void closePlayer(MainActivity2 instance) {

        instance.loadingBlock.setVisibility(View.GONE);
        instance.playerVisible = false;
        instance.stopPlayback();
        instance.playerRoot.setVisibility(View.INVISIBLE);
        instance.setNavBarColor("main");

    }

    /**
     * The bookmark state lives in the button tag. Bookmarks are kept twice: as "|id|" in
     * bookmarkIds, and as "blogger&&id&&title" records in bookmarkList. Both are persisted
     * ("BOOKMARKS", and "BOOKMARKS LIST" joined by "##").
     */
    public static void toggleBookmark(MainActivity2 instance, View view) {

        String bookmarkFlag = view.getTag().toString();
        String bookmarksString = "";

        if (bookmarkFlag.equals("+")) {

            instance.bookmarkButton.setImageTintList(null);
            instance.bookmarkIds = instance.bookmarkIds.replace("|" + instance.videoId + "|", "");

            if (instance.listMode.equals("tape") || instance.listMode.equals("search")) {

                // In tape and search mode, the first record containing the id is removed. Because
                // the match is a substring match, the record only needs to contain the id.
                for (int i = 0; i < instance.bookmarkList.size(); i++) {
                    if (instance.bookmarkList.get(i).contains(instance.videoId)) {
                        instance.bookmarkList.remove(i);
                        break;
                    }
                }

            } else if (instance.listMode.equals("mark")) {

                // In mark mode the video on screen is always bookmarkList[currentIndex], so that
                // index is removed directly.
                instance.bookmarkList.remove(instance.currentIndex);

            }

            bookmarksString = "";

            for (int i = 0; i < instance.bookmarkList.size(); i++) {
                if (!bookmarksString.equals("")) {
                    bookmarksString = bookmarksString + "##";
                }
                bookmarksString = bookmarksString + instance.bookmarkList.get(i);
            }

            Snackbar.make(instance.findViewById(R.id.rootView), R.string.deleted_from_bookmarks, 1000).show();

            if (instance.listMode.equals("mark")) {

                // The pager list and the grid list are cut at the same index, so they stay aligned
                // with bookmarkList.
                int index = instance.currentIndex;

                bookmarkItems.remove(index);
                instance.listAdapter.notifyDataSetChanged();

                instance.bookmarkCards.remove(index);
                instance.markAdapter.notifyDataSetChanged();

                if (bookmarkItems.size() > 0) {

                    // Only a removal at index 0 rebuilds the whole bookmark view.
                    if (index == 0) {
                        instance.showBookmarks();
                    }

                } else {

                    instance.stopPlayback();
                    instance.emptyListView.setVisibility(View.VISIBLE);

                }

            }

            bookmarkFlag = "-";

        } else if (bookmarkFlag.equals("-")) {

            instance.bookmarkButton.setImageTintList(ColorStateList.valueOf(instance.getResources().getColor(R.color.yellow)));
            instance.bookmarkIds = instance.bookmarkIds + "|" + instance.videoId + "|";

            // Adding is only reachable outside mark mode, because updateControls forces the tag to
            // "+" there. The new record keeps just the first three fields of the current tape or
            // search record.
            String[] listItemMas = (instance.listMode.equals("search") ? instance.searchResults : instance.tapeList)
                    .get(instance.currentIndex).split("&&");
            String listItem = listItemMas[0] + "&&" + listItemMas[1] + "&&" + listItemMas[2];

            // The newest bookmark goes first.
            instance.bookmarkList.add(0, listItem);

            // The stored string is built by prepending to the saved preference rather than
            // re-joining the list. For example, stored "a##b" plus a new "c" gives "c##a##b". It
            // matches bookmarkList as long as both started equal.
            String str = instance.settings.getString("BOOKMARKS LIST", "");
            if (!str.equals("")) {
                str = "##" + str;
            }
            bookmarksString = instance.bookmarkList.get(0) + str;

            Snackbar.make(instance.findViewById(R.id.rootView), R.string.added_to_bookmarks, 1000).show();

            TextView blinkTV = (TextView) instance.findViewById(R.id.bookmarkCountTV);
            // An alpha animation from 1.0 to 1.0 changes nothing on screen. It serves as a
            // one-second timer whose listener drives the text-colour blink on the bookmark
            // counter.
            Animation anim = new AlphaAnimation(1.0f, 1.0f);
            anim.setDuration(1000);
            anim.setAnimationListener(new TextColorAnimationListener(instance, blinkTV));
            blinkTV.startAnimation(anim);

            bookmarkFlag = "+";

        }

        // Both preferences are written on every toggle, whichever branch ran.
        view.setTag(bookmarkFlag);

        instance.settings.edit().putString("BOOKMARKS LIST", bookmarksString).apply();
        instance.settings.edit().putString("BOOKMARKS", instance.bookmarkIds).apply();
        instance.updateBookmarkCount(instance.bookmarkList.size());

    }

    /**
     * ResetAfterAnimationListener receives the activity and calls closePlayer at the end of the exit
     * animation.
     */
    public static void hidePlayerAnimated(MainActivity2 instance) {

        Animation currentAnim = AnimationUtils.loadAnimation(instance.appContext, R.anim.anim_fullscreen_exit);
        currentAnim.setAnimationListener(new ResetAfterAnimationListener(instance));
        instance.playerRoot.startAnimation(currentAnim);

    }

    /**
     * getActiveNetworkInfo returns null when no network exists, which counts as offline.
     */
    public final void startVkLoad() {

        source = "vk";

        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        boolean net = netInfo != null && netInfo.isConnectedOrConnecting();

        if (net) {

            new BloggerInfoLoadTask().execute();

        } else {

            showError("internet");

        }

    }

    /**
     * "srv" loads through ConfigLoader on a plain thread. Any other source value does nothing.
     */
    public final void startSourceLoad() {

        switch (source) {
            case "vk":
                startVkLoad();
                break;
            case "srv":

                source = "srv";

                ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                boolean net = netInfo != null && netInfo.isConnectedOrConnecting();

                if (net) {

                    new Thread(new ConfigLoader(this)).start();

                } else {

                    showError("internet");

                }
                break;
            default:

        }

    }

    /**
     * bloggerEntry is "id~wallId~topicId~config", and config is "-"-separated: [0] ad mode, [1] ad
     * index (BloggerConfig), [2] ad type, [3] adAfterViews, [4] adAfterCount, [5] interstitial
     * groups, [6] rewarded groups. An unknown ad mode keeps the previous flags.
     */
    public final void applyBloggerConfig() {

        loadingBlock.setVisibility(View.VISIBLE);

        loadAvatarImage(blogAvatar, bloggerAvatars[bloggerIndex]);

        String[] appSplit = bloggerEntry.trim().split("~");

        bloggerId = appSplit[0].trim();
        configString = appSplit[3].trim();

        String adCode = configString.split("-")[0].trim();
        if (adCode.equals("true")) {

            adEnabled = true;
            adFullscreen = false;

        } else if (adCode.equals("full")) {

            adEnabled = true;
            adFullscreen = true;

        } else if (adCode.equals("false")) {

            adEnabled = false;
            adFullscreen = false;

        }

        // A non-numeric field throws NumberFormatException here on the UI thread.
        adAfterViews = Integer.parseInt(configString.split("-")[3].trim());
        adAfterCount = Integer.parseInt(configString.split("-")[4].trim());

        // INTERSTITIAL

        char config1Char1 = getResources().getString(R.string.app_name_1_z).toUpperCase().charAt(0);
        char config1Char2 = getResources().getString(R.string.app_name_1_z).toUpperCase().charAt(2);

        // Each "+" group is split on ".". A part of "00" becomes "-", and any other part is
        // divided by 12. For example, "24.00.36" becomes "2-3", prefixed with the two characters
        // and dashes.
        String[] interstitialArr = configString.split("-")[5].trim().split("\\+");
        interstitialTimes = new String[interstitialArr.length];

        for (int i = 0; i < interstitialArr.length; i++) {

            String[] timerArr = interstitialArr[i].trim().split("\\.");
            String timerScaled = "";

            for (int j = 0; j < timerArr.length; j++) {

                String timeStr = timerArr[j].trim();

                if (!timeStr.equals("00")) {
                    // Integer division applies here, so "30" becomes "2".
                    timerScaled += String.valueOf(Integer.parseInt(timeStr) / 12);
                } else {
                    timerScaled += "-";
                }

            }

            interstitialTimes[i] = config1Char1 + "-" + config1Char2 + "-" + timerScaled;

        }

        // Rewarded

        String[] rewardedArr = configString.split("-")[6].trim().split("\\+");
        rewardedTimes = new String[rewardedArr.length];

        for (int i = 0; i < rewardedArr.length; i++) {

            String[] timerArr = rewardedArr[i].trim().split("\\.");
            String timerScaled = "";

            for (int j = 0; j < timerArr.length; j++) {

                String timeStr = timerArr[j].trim();

                if (!timeStr.equals("00")) {
                    timerScaled += String.valueOf(Integer.parseInt(timeStr) / 12);
                } else {
                    timerScaled += "-";
                }

            }

            rewardedTimes[i] = config1Char1 + "-" + config1Char2 + "-" + timerScaled;

        }

        // NOTIFICATIONS --------

        String notificationLabels = settings.getString("NOTIFICATIONS", "");
        ImageView alarmView = (ImageView) findViewById(R.id.contAlarm);

        // The match is a substring match, so the alarm shows "+" when NOTIFICATIONS contains
        // bloggerId anywhere.
        if (notificationLabels.contains(bloggerId)) {

            alarmView.setTag("+");
            alarmView.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_true));

        } else {

            alarmView.setTag("-");
            alarmView.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_false));

        }

        alarmView.setOnClickListener(new AlarmToggleClickListener(this, alarmView));

        // WallLoadTask clears tapeList in onPreExecute, so each call rebuilds the feed from
        // scratch.
        new WallLoadTask().execute();

    }

    // -------------------------------------------- PLAYER YOUTUBE ------------------------------------

    public final void initPlayer() {

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                // This is a watchdog: timeoutTask shows "errorPlayer" after 20 seconds unless the
                // callback that stores the player removes it first.
                handler.postDelayed(timeoutTask, 20000);

            }
        }, 10);

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        youTubePlayerView = (YouTubePlayerView) findViewById(R.id.ytPlayer);
        // Automatic initialization is turned off because the view is initialized by hand below.
        // The check further down throws if it were still on.
        youTubePlayerView.setEnableAutomaticInitialization(false);

        youTubePlayerView.enterFullScreen();
        getLifecycle().addObserver(youTubePlayerView);

        YouTubePlayerListener playerListener = new YouTubePlayerListener() {

            @Override
            public void onError(YouTubePlayer player, PlayerConstants.PlayerError error) {

                // The player is stopped, and the toast and closing happen only while it is on
                // screen, so a failure in the background stays silent.
                stopPlayback();
                loadingView.setVisibility(View.GONE);
                previewPager.setVisibility(View.INVISIBLE);

                if (playerVisible) {

                    Toast.makeText(hostActivity, R.string.error_load_Video, Toast.LENGTH_SHORT).show();
                    closePlayer(MainActivity2.this);

                }

            }

            @Override
            public void onApiChange(YouTubePlayer player) {
            }

            @Override
            public void onCurrentSecond(YouTubePlayer player, float second) {

                int currentSecond = (int) second;

                // SEEKBAR
                if (progressSecond - currentSecond > 1 || currentSecond - progressSecond > 1) {
                    progressSecond = currentSecond + 1;
                }

                if (currentSecond == progressSecond) {

                    if (loadingBlock.getVisibility() == View.VISIBLE) {
                        loadingBlock.setVisibility(View.GONE);
                    }

                    if (overlayPending) {

                        overlayPending = false;
                        handler.removeCallbacks(hideControlsTask);
                        handler.postDelayed(hideControlsTask, 3000);

                        overlayPending = false;
                        handler.removeCallbacks(hideControlsTask);
                        handler.postDelayed(hideControlsTask, 2000);

                    }

                    progressSecond = progressSecond + 1;

                    // In "full" ad mode, adCounter counts played seconds. With adAfterCount 30, an
                    // ad is requested every 30 seconds, but not within the last 20 seconds of the
                    // video.
                    if (adFullscreen) {

                        adCounter = adCounter + 1;

                        if (adCounter >= adAfterCount && !adPending && progressSecond < videoDuration - 20) {

                            adCounter = 0;
                            adPending = true;
                            // AdPlaybackTask runs loadAdForPlayback off the UI thread.
                            new AdPlaybackTask().execute();

                        }

                    }

                    // fade the picture out shortly before the video ends
                    if (second >= adTriggerTime && !overlayShown) {

                        overlayShown = true;

                        // A black view fades in over four seconds and is removed when the fade
                        // ends. With a 120-second video it starts at 117 seconds.
                        final View fadeView = new View(appContext);
                        fadeView.setBackgroundColor(getResources().getColor(R.color.black));
                        playerFrame.addView(fadeView);

                        AlphaAnimation anim = new AlphaAnimation(0f, 1f);
                        anim.setDuration(4000);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) { }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                playerFrame.removeView(fadeView);

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) { }

                        });
                        fadeView.startAnimation(anim);

                    }

                }

            }

            @Override
            public void onVideoDuration(YouTubePlayer player, float duration) {

                // When the player is hidden, this callback only closes it.
                if (!playerVisible) {

                    closePlayer(MainActivity2.this);

                    return;

                }

                // A fresh video records its duration and fade point. If the fade already ran, only
                // the flag is reset, so the next video can fade again.
                if (!overlayShown) {

                    videoDuration = duration;
                    adTriggerTime = duration - 3f;

                    sessionCount = sessionCount + 1;

                } else {

                    overlayShown = false;

                }

                resumePlayback();
                userActiveFrame.setVisibility(View.VISIBLE);
                previewPager.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onReady(YouTubePlayer player) {

                // Cancelling timeoutTask here is what stops the 20-second watchdog.
                handler.removeCallbacks(timeoutTask);
                youTubePlayer = player;

                playerUi = new DefaultPlayerUiController(youTubePlayerView, player);
                playerUi.showUi(false);

                youTubePlayerView.setCustomPlayerUi(playerUi.getRootView());

                seekBar = (YouTubePlayerSeekBar) findViewById(R.id.ytSeekbar);
                seekBar.setYoutubePlayerSeekBarListener(new YouTubePlayerSeekBarListener() {
                    @Override
                    public void seekTo(float time) {
                        youTubePlayer.seekTo(time);
                    }
                });

                youTubePlayer.addListener(seekBar);

                playerDesc = getResources().getString(R.string.app_desc_1_z) + "_" +
                        getResources().getString(R.string.app_desc_2_z) +
                        getResources().getString(R.string.app_desc_3_z);

                // The player and the config load finish in either order. Whichever finishes first
                // sets startState, and the second one calls onPlayerReady.
                // BloggerInfoLoadTask.onPostExecute holds the other half.
                if (startState.equals("")) {

                    startState = "playerLoaded";

                } else {

                    onPlayerReady();

                }

            }

            @Override
            public void onStateChange(YouTubePlayer player, PlayerConstants.PlayerState state) {

                if (state == PlayerConstants.PlayerState.ENDED) {

                    // Autoplay advances only while comments are closed and the next arrow is
                    // visible. Otherwise the player closes with its exit animation.
                    if (autoPlay && !commentsOpen && !advancing) {

                        if (nextButton.getVisibility() == View.VISIBLE) {

                            advancing = true;
                            currentIndex = currentIndex + 1;
                            playNext();

                        } else {

                            hidePlayerAnimated(MainActivity2.this);

                        }

                    } else {

                        hidePlayerAnimated(MainActivity2.this);

                    }

                }

            }

            @Override
            public void onVideoLoadedFraction(YouTubePlayer player, float fraction) {
            }

            @Override
            public void onPlaybackRateChange(YouTubePlayer player, PlayerConstants.PlaybackRate playbackRate) {
            }

            @Override
            public void onVideoId(YouTubePlayer player, String videoIdLoaded) {
            }

            @Override
            public void onPlaybackQualityChange(YouTubePlayer player, PlayerConstants.PlaybackQuality playbackQuality) {
            }

        };

        IFramePlayerOptions.Builder playerOptions = new IFramePlayerOptions.Builder();
        // The player parameter "controls" is passed as 0. The custom UI and seek bar set up in the
        // ready callback replace the built-in controls.
        playerOptions.controls(0);

        IFramePlayerOptions iFrameOptions = playerOptions.build();

        try {

            // This throw lands in the catch below and shows "errorPlayer", the same as any other
            // init failure.
            if (youTubePlayerView.getEnableAutomaticInitialization()) {
                throw new IllegalStateException("YouTubePlayerView: If you want to initialize this view manually, you need to set 'enableAutomaticInitialization' to false");
            }
            youTubePlayerView.initialize(playerListener, true, iFrameOptions);

        } catch (Exception e) {

            showError("errorPlayer");

        }

    }

    /**
     * Taps do nothing while playerState is "stop" or empty.
     */
    public void Player_Control_Play(View view) {

        switch (playerState) {

            case "play":

                pausePlayback();

                break;

            case "pause":

                youTubePlayer.play();
                resumePlayback();

                break;

        }

    }

    // ------------------- USER / SIGN IN / OUT -------------------------------------------------------

    public final void updateUserProfile() {

        // Signed-in users get the comment box; everyone else gets the sign-in prompt.
        firebaseUser = firebaseAuth.getCurrentUser();

        if (firebaseUser != null) {

            Glide.with(hostActivity).load(firebaseUser.getPhotoUrl()).into(userAvatar);
            ((TextView) findViewById(R.id.userName)).setText(firebaseUser.getDisplayName());

            findViewById(R.id.commAddParent).setVisibility(View.VISIBLE);
            findViewById(R.id.commAddAuth).setVisibility(View.GONE);

        } else {

            userAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_photo));
            ((TextView) findViewById(R.id.userName)).setText("");
            findViewById(R.id.commAddParent).setVisibility(View.GONE);
            findViewById(R.id.commAddAuth).setVisibility(View.VISIBLE);

        }
    }

    public final void updateControls() {

        youTubePlayer.loadVideo(videoId, 0f);

        int listSize = 0;

        if (listMode.equals("tape")) {

            listSize = tapeList.size();

        } else if (listMode.equals("mark")) {

            listSize = bookmarkList.size();

        } else if (listMode.equals("search")) {

            listSize = searchResults.size();

        }

        // A deep link counts as a one-item list: both arrows are hidden, and pendingLink is
        // consumed so the following playNext uses the normal list.
        if (!pendingLink.equals("")) {

            pendingLink = "";
            listSize = 1;

        }

        if (listSize == 1) {

            prevButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);

        } else {

            if (currentIndex < listSize - 1) {
                nextButton.setVisibility(View.VISIBLE);
            } else {
                nextButton.setVisibility(View.INVISIBLE);
            }

            if (currentIndex > 0) {
                prevButton.setVisibility(View.VISIBLE);
            } else {
                prevButton.setVisibility(View.INVISIBLE);
            }

        }

        if (likedIds.contains("|" + videoId + "|")) {

            likeButton.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.red)));
            likeButton.setTag("+");

        } else {

            likeButton.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.gray)));
            likeButton.setTag("-");

        }

        if (bookmarkIds.contains("|" + videoId + "|")) {

            bookmarkButton.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.yellow)));
            bookmarkButton.setTag("+");

        } else {

            bookmarkButton.setImageTintList(null);
            bookmarkButton.setTag("-");

        }

        // Every entry in the bookmark list is bookmarked, so the "+" state is forced there.
        if (listMode.equals("mark")) {

            bookmarkButton.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.yellow)));
            bookmarkButton.setTag("+");

        }

        userActiveFrame.setVisibility(View.INVISIBLE);

        // The shown like count is random in 200–299, plus one if liked, and is not stored. For
        // example, 250 becomes 251 after a like.
        int rndLikeValue = new Random().nextInt(100) + 200;
        if (likedIds.contains("|" + videoId + "|")) {
            rndLikeValue = rndLikeValue + 1;
        }

        likeCountView.setTag(String.valueOf(rndLikeValue));

        String rndLikeValueSting;

        if (rndLikeValue >= 1000) {

            rndLikeValueSting = String.valueOf(rndLikeValue / 1000) + "K";

        } else {

            rndLikeValueSting = String.valueOf(rndLikeValue);

        }

        likeCountView.setText(rndLikeValueSting);

    }

    /**
     * Controls stay up because the auto-hide is cancelled and not rescheduled.
     */
    public final void pausePlayback() {

        youTubePlayer.pause();
        playerState = "pause";

        playerControls.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideControlsTask);
        showPlayerOverlay();
        blogAvatar.clearAnimation();

    }

    public final void stopPlayback() {

        youTubePlayer.pause();

        // The "stop" state makes Player_Control_Play ignore taps until playback resumes.
        playerState = "stop";
        playerFrame.setVisibility(View.GONE);
        playerDescFrame.setVisibility(View.GONE);
        playerDescTopFrame.setVisibility(View.GONE);
        playerControls.setVisibility(View.GONE);
        userActiveFrame.setVisibility(View.INVISIBLE);

        blogAvatar.clearAnimation();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Every sign-in in this class is started with request code 100.
        if (requestCode == 100) {

            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            if (task.isSuccessful()) {

                try {

                    GoogleSignInAccount account = task.getResult(ApiException.class);

                    if (account != null) {

                        // The Google id token, requested in onCreate through requestIdToken, is
                        // exchanged for a Firebase credential.
                        String idToken = account.getIdToken();
                        AuthCredential authCredential = GoogleAuthProvider.getCredential(idToken, null);

                        firebaseAuth.signInWithCredential(authCredential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {

                            @Override
                            public void onComplete(Task<AuthResult> authTask) {
                                if (authTask.isSuccessful()) {

                                    updateUserProfile();

                                }
                            }

                        });

                    }

                } catch (ApiException e) {

                    e.printStackTrace();

                }

            }

        }

    }

    @Override
    public void onBackPressed() {

        // Back is handled in priority order: close comments, close the player, return from
        // bookmarks or search to the tape, and only then a double press exits.
        if (commentsOpen) {
            Comments_Hide(null);
        } else if (playerVisible) {
            hidePlayerAnimated(this);
        } else if (listMode.equals("mark") || listMode.equals("search")) {
            Content_Select_New2(findViewById(R.id.contTapeIV));
        } else {

            // A second back press within two seconds of the last one finishes the task and ends
            // the process. lastBackTime is static, so it survives recreation.
            if (lastBackTime + 2000 > System.currentTimeMillis()) {

                finishAndRemoveTask();
                System.exit(0);

            } else {
                Toast.makeText(getApplicationContext(), R.string.press_once_again_for_exit, Toast.LENGTH_SHORT).show();
            }

            lastBackTime = System.currentTimeMillis();

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        settings = getSharedPreferences("SETTINGS", MODE_PRIVATE);
        inflater = getLayoutInflater();
        hostActivity = this;
        appContext = getApplicationContext();

        loadingGlobal = findViewById(R.id.loadingGlobal);
        loadingView = findViewById(R.id.loading);
        loadingBlock = findViewById(R.id.loadingBlock);
        errorView = findViewById(R.id.error);
        errorVideoView = findViewById(R.id.errorVideo);
        emptyListView = findViewById(R.id.listIsEmpty);

        playerRoot = findViewById(R.id.playerRoot);
        playerFrame = (FrameLayout) findViewById(R.id.playerFrame);
        playerControls = findViewById(R.id.playerControl);
        View playerContentFrame = findViewById(R.id.playerContentFrame);
        playerDescFrame = findViewById(R.id.playerDescFrame);
        playerDescTopFrame = findViewById(R.id.playerDescTopFrame);
        playerShadow = findViewById(R.id.playerShadow);

        ImageView playButton = (ImageView) findViewById(R.id.playButton);
        rewindButton = (ImageView) findViewById(R.id.rewButton);
        forwardButton = (ImageView) findViewById(R.id.ffButton);
        videoDescView = (TextView) findViewById(R.id.videoDesc);
        videoLinkView = (TextView) findViewById(R.id.videoLink);

        userActiveFrame = findViewById(R.id.userActiveFrame);

        commentFrame = findViewById(R.id.commFrame0);
        commentContainer = (LinearLayout) findViewById(R.id.commContainer);
        commentInput = (EditText) findViewById(R.id.commET);

        blogAvatar = (ImageView) findViewById(R.id.blogAvatar);
        shareDonorView = (ImageView) findViewById(R.id.shareDonorIV);

        swipeFrame = (FrameLayout) findViewById(R.id.swipeFrame);

        View previewFame = findViewById(R.id.previewFame);
        ImageView previewIV = (ImageView) findViewById(R.id.previewIV);

        FrameLayout recFrame = (FrameLayout) findViewById(R.id.recFrame);

        tapeRecycler = (RecyclerView) findViewById(R.id.rec);
        markRecycler = (RecyclerView) findViewById(R.id.recMark);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        // Thumbnails are a third of the screen wide and 1.7 times as tall. A 1080 px screen gives
        // 360x612.
        thumbWidth = screenWidth / 3;
        thumbHeight = (int) (0.7f * thumbWidth + thumbWidth);

        ((TextView) findViewById(R.id.loadingVers)).setText(getResources().getString(R.string.version) + " 1.04");

        // The share image is screen-wide and half as tall; 1080 gives 1080x540. ShareImageTask
        // draws this view.
        shareDonorView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenWidth / 2));

        commentFrame.setPadding(0, screenHeight / 3, 0, 0);

        videoLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // playNext sets the tag and shows this view only when a link exists.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(v.getTag().toString()));
                startActivity(i);

            }
        });

        searchFrame = findViewById(R.id.searchFrame);
        searchInput = (EditText) findViewById(R.id.searchET);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The handler fires on Enter or the IME Done action. It returns false so the IME
                // default handling still runs.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    Search(null);
                }
                return false;
            }
        });

        rewindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                youTubePlayer.seekTo(0);
                Animation currentAnim = AnimationUtils.loadAnimation(appContext, R.anim.anim_player_rew);
                v.startAnimation(currentAnim);
            }
        });
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forward only acts on videos at least 20 seconds long.
                if (20.0f <= videoDuration) {
                    youTubePlayer.seekTo(15.0f);
                    Animation currentAnim = AnimationUtils.loadAnimation(appContext, R.anim.anim_player_rew);
                    v.startAnimation(currentAnim);
                }
            }
        });

        //-------------------------------------------- MAIN PLAYER CONTROLS -----------------------------

        prevButton = (ImageView) findViewById(R.id.posPreviousIV);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // There is no bounds check here, because updateControls hides this arrow at index
                // 0.
                currentIndex = currentIndex - 1;
                playNext();

            }
        });

        nextButton = (ImageView) findViewById(R.id.posNextIV);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                currentIndex = currentIndex + 1;
                playNext();

            }
        });

        TextView commValueView = (TextView) findViewById(R.id.commValueTV);
        likeCountView = (TextView) findViewById(R.id.likeValueTV);

        likeButton = (ImageView) findViewById(R.id.likeIV);
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateClick(v);
                handleLikeClick(MainActivity2.this, v, "");
            }
        });

        bookmarkButton = (ImageView) findViewById(R.id.bookmarkIV);
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateClick(v);
                toggleBookmark(MainActivity2.this, v);
            }
        });

        ImageView shareButton = (ImageView) findViewById(R.id.shareIV);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                animateClick(v);

                // The thumbnail is loaded into the share donor view, and ImageLoadListener carries
                // on from there. A synchronous Glide failure falls back to a text-only share.
                String shareUrl = "https://i1.ytimg.com/vi/" + videoId + "/sddefault.jpg";

                try {

                    Glide.with(appContext)
                            .load(shareUrl)
                            .centerCrop()
                            .format(DecodeFormat.PREFER_ARGB_8888)
                            .listener(new ImageLoadListener(MainActivity2.this))
                            .into(shareDonorView);

                } catch (Exception e) {

                    shareVideo();

                }

            }
        });

        ImageView cancelIndicatorView = (ImageView) findViewById(R.id.cancelIV);
        cancelIndicatorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateClick(v);
                hidePlayerAnimated(MainActivity2.this);
            }
        });

        fullscreenButton = (ImageView) findViewById(R.id.fullscreenIV);
        // FULLSCREEN defaults to true. The frame is then centred at a third larger than the
        // screen, cropping its edges; 1080x1920 becomes 1440x2560.
        if (settings.getBoolean("FULLSCREEN", true)) {

            fullscreenButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_full_false));

            FrameLayout.LayoutParams playerframeParams = new FrameLayout.LayoutParams(screenWidth + screenWidth / 3, screenHeight + screenHeight / 3, Gravity.CENTER);
            playerFrame.setLayoutParams(playerframeParams);

        } else {

            fullscreenButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_full_true));

            FrameLayout.LayoutParams playerframeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            playerFrame.setLayoutParams(playerframeParams);

        }

        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                animateClick(v);

                FrameLayout.LayoutParams playerframeParams;

                // This is the new value, the inverse of what is stored.
                boolean valueCurrent = !settings.getBoolean("FULLSCREEN", true);

                if (valueCurrent) {
                    fullscreenButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_full_false));
                    playerframeParams = new FrameLayout.LayoutParams(screenWidth + screenWidth / 3, screenHeight + screenHeight / 3, Gravity.CENTER);
                } else {
                    fullscreenButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_full_true));
                    playerframeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                }
                playerFrame.setLayoutParams(playerframeParams);

                settings.edit().putBoolean("FULLSCREEN", valueCurrent).apply();

            }
        });

        autoplayCheckBox = (CheckBox) findViewById(R.id.autoplayCheckBox);
        autoPlay = settings.getBoolean("AUTO PLAY", false);
        autoplayCheckBox.setChecked(autoPlay);
        autoplayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton view, boolean checked) {
                int stringId;

                if (checked) {
                    autoPlay = true;
                    stringId = R.string.autoplay_on;
                } else {
                    autoPlay = false;
                    stringId = R.string.autoplay_off;
                }

                Toast.makeText(hostActivity, stringId, Toast.LENGTH_SHORT).show();

                settings.edit().putBoolean("AUTO PLAY", autoPlay).apply();
            }
        });

        userAvatar = (ImageView) findViewById(R.id.userAvatar);
        userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (firebaseUser != null) {

                    // For a signed-in user the profile dialog opens. Its sign-in button first
                    // signs out of both Google and Firebase, then starts a fresh sign-in to switch
                    // accounts.
                    final Dialog dialog = new Dialog(MainActivity2.this);
                    dialog.setContentView(R.layout.dialog_user_prifile);

                    dialog.findViewById(R.id.parent).setLayoutParams(new FrameLayout.LayoutParams(screenWidth - screenWidth / 10, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

                    dialog.show();

                    ImageView userInfoImageView = (ImageView) dialog.findViewById(R.id.image);
                    Glide.with(appContext).load(firebaseUser.getPhotoUrl()).into(userInfoImageView);

                    TextView userInfoNameTV = (TextView) dialog.findViewById(R.id.name);
                    userInfoNameTV.setText(firebaseUser.getDisplayName());

                    dialog.findViewById(R.id.signOut).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            signInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        firebaseAuth.signOut();
                                        firebaseUser = null;
                                        updateUserProfile();
                                        userAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_photo));
                                        ((TextView) findViewById(R.id.userName)).setText("");
                                    }

                                    dialog.dismiss();
                                }
                            });

                        }
                    });

                    dialog.findViewById(R.id.signIn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            signInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        firebaseAuth.signOut();
                                        firebaseUser = null;
                                        updateUserProfile();
                                        userAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_photo));
                                        ((TextView) findViewById(R.id.userName)).setText("");

                                        Intent signInIntent = signInClient.getSignInIntent();
                                        startActivityForResult(signInIntent, 100);
                                    }

                                    dialog.dismiss();
                                }
                            });

                        }
                    });

                } else {

                    Intent signInIntent = signInClient.getSignInIntent();
                    startActivityForResult(signInIntent, 100);

                }

            }
        });

        //---------------------   H  A   N  D  L  E  R  -------------------------------------------------

        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {

                    case 0:

                        loadingGlobal.findViewById(R.id.loadingGlobalIcon).startAnimation(AnimationUtils.loadAnimation(appContext, R.anim.anim_loading_icon_v2));

                        break;

                    case 111:

                        if (playerState.equals("play")) {

                            pausePlayback();

                        }

                        break;

                    case 222:

                        handleLikeClick(MainActivity2.this, likeButton, "double");

                        break;

                    case 333:

                        toggleBookmark(MainActivity2.this, bookmarkButton);

                        break;

                    case 555:

                        viewCount = 0;
                        playCount = 0;

                        loadingBlock.setVisibility(View.GONE);

                        if (adPending) {

                            adPending = false;
                            youTubePlayer.play();

                        } else {

                            updateControls();

                        }

                        break;

                    case 666:

                        loadingBlock.setVisibility(View.GONE);

                        if (adPending) {

                            adPending = false;

                        } else {

                            updateControls();

                        }

                        break;

                    case 777:

                        // The player becomes visible at once, but playNext waits for the show
                        // animation to end.
                        currentIndex = pageIndex;

                        Animation animation = AnimationUtils.loadAnimation(appContext, R.anim.anim_fullscreen_show);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                playNext();
                            }
                        });

                        playerRoot.startAnimation(animation);
                        playerVisible = true;
                        playerRoot.setVisibility(View.VISIBLE);

                        break;

                    case 55555:

                        viewCount = 0;
                        playCount = 0;

                        loadingBlock.setVisibility(View.GONE);
                        // Both ad references are dropped. A mid-video ad that finished also
                        // triggers a preload of the next one.
                        interstitialAd = null;
                        rewardedAd = null;

                        if (adPending) {

                            adPending = false;
                            youTubePlayer.play();

                            new AdPreloadTask().execute();

                        } else {

                            updateControls();

                        }

                        break;

                    case 66666:

                        interstitialAd = null;
                        rewardedAd = null;

                        break;

                    case 1112:
                        // PREVIOUS

                        if (prevButton.getVisibility() == View.VISIBLE) {

                            currentIndex = currentIndex - 1;
                            playNext();

                        }

                        break;

                    case 1113:
                        // NEXT

                        if (nextButton.getVisibility() == View.VISIBLE) {

                            currentIndex = currentIndex + 1;
                            playNext();

                        }

                        break;

                }

            }

        };

        // This task turns the overlay off by making the description frames transparent and hiding
        // the shadow.
        hideControlsTask = new Runnable() {
            @Override
            public void run() {

                playerShadow.setVisibility(View.GONE);
                playerDescFrame.setBackgroundColor(getResources().getColor(R.color.trans));
                playerDescTopFrame.setBackgroundColor(getResources().getColor(R.color.trans));

            }
        };

        // The task is empty. playNext posts it after two seconds, and onStop removes it.
        tickTask = new Runnable() {
            @Override
            public void run() {
            }
        };

        timeoutTask = new Runnable() {
            @Override
            public void run() {

                showError("errorPlayer");

            }
        };

        //------------------- TOUCH HANDLER --------------------------------------------------------------

        View swipeButton = swipeFrame.findViewById(R.id.swipeButton);
        swipeButton.setOnTouchListener(new TouchHandler(hostActivity, handler));

        previewPager = (ViewPager2) findViewById(R.id.previewVP);

        ViewPager2 viewPager = (ViewPager2) findViewById(R.id.swipeVP);

        // ---------------- USER PREFS --------------------------------------------------------------------

        setNavBarColor("main");
        likedIds = settings.getString("LIKES", "");
        bookmarkIds = settings.getString("BOOKMARKS", "");

        // Splitting an empty string yields [""]. Removing that entry means empty storage gives an
        // empty list.
        String[] bookmarksFromPrefs = settings.getString("BOOKMARKS LIST", "").split("##");
        bookmarkList = new ArrayList<String>(Arrays.asList(bookmarksFromPrefs));
        if (bookmarkList.size() == 1 && bookmarkList.get(0).equals("")) {
            bookmarkList.remove(0);
        }

        updateBookmarkCount(bookmarkList.size());

        // ---------------- YANDEX --------------
        SdkContextHolder sdkHolder = new SdkContextHolder(appContext, handler, "");
        MobileAds.initialize(sdkHolder.context, new SdkInitListener(sdkHolder));

        //-------------------------------------------------------------------------------- START LOAD

        if (!settings.getBoolean("NOTIFICATIONS ALL", false)) {
            FirebaseMessaging.getInstance().subscribeToTopic("all").addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    settings.edit().putBoolean("NOTIFICATIONS ALL", true).apply();
                }
            });
        }

        handler.sendEmptyMessage(0);

        Intent it = getIntent();

        if (it != null) {

            try {

                // Both "bl" and "vd" are required. A missing "tt" becomes the text "null" as the
                // title through string concatenation.
                String bloggerLabelLink = it.getStringExtra("bl");
                String videoIdLink = it.getStringExtra("vd");
                String titleLink = it.getStringExtra("tt");

                if (bloggerLabelLink != null && videoIdLink != null) {

                    bloggerId = bloggerLabelLink;
                    pendingLink = bloggerId + "&&" + videoIdLink + "&&" + titleLink;

                }

            } catch (Exception e) {

                pendingLink = "";

            }

        }

        // Loading and player setup start together, and the startState handshake joins them.
        startSourceLoad();
        initPlayer();

        // GOOGLE AUTH

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        signInClient = GoogleSignIn.getClient(this, gso);

        firebaseAuth = FirebaseAuth.getInstance();

        updateUserProfile();

    }

    @Override
    protected void onResume() {

        super.onResume();

        if (resumePending) {

            resumePending = false;
            youTubePlayer.play();
            resumePlayback();

        }

    }

    /**
     * The view dims to half alpha for 100 ms and back again, 200 ms in total.
     */
    public final void animateClick(View v) {

        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.5f);
        anim.setDuration(100);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(1);
        v.startAnimation(anim);

    }

    public void Blogger_Check_Hide(View view) {

        Animation commAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_blogger_hide);
        commAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {

                findViewById(R.id.bloggerCheckFrame0).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

        });
        findViewById(R.id.bloggerCheckFrame).startAnimation(commAnim);

    }

    public void Blogger_Check_Show(View view) {

        final LinearLayout bloggersCheckContainer = (LinearLayout) findViewById(R.id.bloggerCheckContainer);
        bloggersCheckContainer.removeAllViews();

        for (int i = 0; i < bloggerList.size(); i++) {

            View bloggerItem = inflater.inflate(R.layout.dialog_blogger_item, null);
            ImageView avatarIV = (ImageView) bloggerItem.findViewById(R.id.icon);

            // bloggerAvatars has one entry per blogger, set to "null" where no thumbnail was
            // found.
            loadImage(avatarIV, bloggerAvatars[i]);
            avatarIV.setTag(String.valueOf(i));
            avatarIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String valueIndex = v.getTag().toString();
                    // Tapping the current blogger does nothing.
                    if (bloggerIndex == Integer.parseInt(valueIndex)) {
                        return;
                    }

                    bloggersCheckContainer.findViewWithTag(String.valueOf(bloggerIndex)).setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.black_dark_trans)));
                    v.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.purple_200)));

                    bloggerIndex = Integer.parseInt(valueIndex);
                    bloggerEntry = bloggerList.get(bloggerIndex);
                    bloggerId = bloggerEntry.split("~")[0];
                    settings.edit().putString("BLOGGER ID", bloggerId).apply();

                    applyBloggerConfig();
                    Blogger_Check_Hide(null);

                }
            });

            if (bloggerIndex == i) {

                avatarIV.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.purple_200)));

            }

            bloggersCheckContainer.addView(bloggerItem);

        }

        Animation commAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_blogger_show);
        findViewById(R.id.bloggerCheckFrame0).setVisibility(View.VISIBLE);
        findViewById(R.id.bloggerCheckFrame).startAnimation(commAnim);

    }

    public final void handleLoadState(String state, String value) {

        // Any state containing "error" goes to showError. The rest mirrors
        // BloggerInfoLoadTask.onProgressUpdate.
        if (state.contains("error")) {

            showError(state);

            return;

        }

        switch (state) {

            case "checkUserButtons":

                if (value.contains("auto")) {

                    userActiveFrame.findViewById(R.id.autoplayFrame).setVisibility(View.VISIBLE);

                } else {

                    autoPlay = false;
                    userActiveFrame.findViewById(R.id.autoplayFrame).setVisibility(View.GONE);

                }

                if (value.contains("like")) {

                    userActiveFrame.findViewById(R.id.likeFrame).setVisibility(View.VISIBLE);

                } else {

                    userActiveFrame.findViewById(R.id.likeFrame).setVisibility(View.GONE);

                }

                if (value.contains("com")) {

                    userActiveFrame.findViewById(R.id.commFrame).setVisibility(View.VISIBLE);

                } else {

                    userActiveFrame.findViewById(R.id.commFrame).setVisibility(View.GONE);

                }

                if (value.contains("mark")) {

                    userActiveFrame.findViewById(R.id.bookmarkFrame).setVisibility(View.VISIBLE);

                } else {

                    userActiveFrame.findViewById(R.id.bookmarkFrame).setVisibility(View.GONE);

                }

                if (value.contains("mult")) {

                    findViewById(R.id.contMulti).setVisibility(View.VISIBLE);

                } else {

                    findViewById(R.id.contMulti).setVisibility(View.GONE);

                }

                if (value.contains("shar")) {

                    findViewById(R.id.shareFrame).setVisibility(View.VISIBLE);

                } else {

                    findViewById(R.id.shareFrame).setVisibility(View.GONE);

                }

                break;

            case "versionBlock":

                showError(state);

                break;

            case "versionNew":

                findViewById(R.id.versionNew).setVisibility(View.VISIBLE);

                break;

            case "previewFeik":

                findViewById(R.id.previewMod).setVisibility(View.VISIBLE);

                new Thread(new PreviewModLoader(this)).start();

                break;

        }

    }

    /**
     * Preview mode: the lines of lgsid.txt are fetched off the UI thread, and the views are built
     * back on it. Errors are swallowed, leaving an empty list. handleLoadState and
     * BloggerInfoLoadTask.onProgressUpdate both start it; the caller is not kept, since the outer
     * activity does the work.
     */
    public class PreviewModLoader implements Runnable {

        public PreviewModLoader(Object caller) {
        }

        @Override
        public void run() {

            final ArrayList<String> bmList = new ArrayList<>();

            try {

                URL url = new URL("https://" + getResources().getString(R.string.app_name_2) + ".usite.pro/lgsid.txt");
                HttpURLConnection ucVideoLabels = (HttpURLConnection) url.openConnection();
                ucVideoLabels.setConnectTimeout(10 * 1000);

                BufferedReader reader = new BufferedReader(new InputStreamReader(ucVideoLabels.getInputStream()));
                String line = reader.readLine();

                while (line != null) {

                    bmList.add(line);
                    line = reader.readLine();

                }

                reader.close();

            } catch (Exception e) {}

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    LinearLayout previewContainer = (LinearLayout) findViewById(R.id.previewContainerMod);
                    LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(screenWidth, screenWidth - screenWidth / 3);
                    scrollParams.setMargins(20, 20, 20, 20);
                    int i = 0;

                    for (String bm : bmList) {

                        // The check runs before the increment, so at most 21 previews
                        // are added.
                        if (i > 20) {

                            break;

                        }
                        i++;

                        ImageView previewImage = new ImageView(appContext);
                        previewImage.setLayoutParams(scrollParams);
                        previewContainer.addView(previewImage);

                        try {

                            String imgLabel = bm.split("&&")[1];

                            loadImage(previewImage, "https://i1.ytimg.com/vi/" + imgLabel + "/sddefault.jpg");

                        } catch (Exception e) {

                            e.printStackTrace();

                        }

                    }

                }
            });

        }

    }

    public void Comments_Hide(View view) {

        // A second hide call is ignored, and the container is cleared only after the hide
        // animation ends.
        if (!commentsOpen) {
            return;
        }

        commentsOpen = false;
        commentInput.setText("");

        Animation commAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_comm_hide);
        commAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {

                commentFrame.setVisibility(View.GONE);
                commentContainer.removeAllViews();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

        });
        commentFrame.startAnimation(commAnim);

    }

    public void Comments_Show(View view) {

        animateClick(findViewById(R.id.commIV));

        commentsOpen = true;

        if (commentContainer.getChildCount() > 0) {
            commentContainer.removeAllViews();
        }

        commentFrame.setVisibility(View.VISIBLE);
        commentFrame.findViewById(R.id.commPB).setVisibility(View.VISIBLE);
        commentFrame.findViewById(R.id.commNo).setVisibility(View.GONE);

        Animation commAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_comm_show);
        commAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {

                // Comments start loading only after the show animation ends.
                new CommentsLoadTask().execute();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

        });
        commentFrame.startAnimation(commAnim);

    }

    // --------------------------------------------- C-O-M-M-E-N-T-S ---------------------------------

    public void Commetn_Answer(View view) {

        // The author name is read from the comment item two parents up and prefilled as "Name, ".
        String commentValueString = ((TextView) ((View) view.getParent().getParent())
                .findViewById(R.id.author)).getText().toString();
        commentInput.setText(commentValueString + ", ");
        commentInput.setSelection(commentInput.getText().length());
        commentInput.requestFocus();

        InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(commentInput, InputMethodManager.SHOW_IMPLICIT);

    }

    public void Commetn_Send(View view) {

        final String inputComment = commentInput.getText().toString().trim();
        if (inputComment.equals("")) {

            Toast.makeText(hostActivity, R.string.comment_empty, Toast.LENGTH_SHORT).show();
            return;

        }

        if (firebaseUser != null) {

            View commItem = inflater.inflate(R.layout.comm_item, null);
            ((TextView) commItem.findViewById(R.id.author)).setText(firebaseUser.getDisplayName());
            ((TextView) commItem.findViewById(R.id.comment)).setText(inputComment);
            ((TextView) commItem.findViewById(R.id.time)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Calendar.getInstance().getTime()));

            // The new comment is placed at the top with the local time in "yyyy-MM-dd HH:mm".
            commentContainer.addView(commItem, 0);

            commentInput.setText("");
            ((ScrollView) commentContainer.getParent()).smoothScrollTo(0, 0);

            findViewById(R.id.commNo).setVisibility(View.GONE);

        } else {

            Toast.makeText(hostActivity, R.string.unavailable, Toast.LENGTH_SHORT).show();

        }

    }

    public void Content_Multi(View view) {

        final Dialog dialog = new Dialog(this, R.style.DialogTrans);
        dialog.setContentView(R.layout.dialog_bloggers);
        dialog.getWindow().setGravity(Gravity.TOP);

        dialog.findViewById(R.id.parent).setLayoutParams(new FrameLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        dialog.show();

        LinearLayout bloggersCheckContainer = (LinearLayout) dialog.findViewById(R.id.container);

        for (int i = 0; i < bloggerList.size(); i++) {

            View bloggerItem = inflater.inflate(R.layout.dialog_blogger_item, null);
            ImageView avatarIV = (ImageView) bloggerItem.findViewById(R.id.icon);

            loadImage(avatarIV, bloggerAvatars[i]);

            avatarIV.setTag(String.valueOf(i));
            avatarIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    bloggerIndex = Integer.parseInt(v.getTag().toString());
                    bloggerEntry = bloggerList.get(bloggerIndex);
                    applyBloggerConfig();
                    dialog.dismiss();

                }
            });

            bloggersCheckContainer.addView(bloggerItem);

        }

    }

    public void Content_Select(View view) {

        // Tab taps are ignored while the error view is visible.
        if (errorView.getVisibility() == View.VISIBLE) {
            return;
        }

        switch (view.getId()) {

            case R.id.contFav:

                if (bookmarkList.size() < 1) {

                    Toast.makeText(hostActivity, R.string.bookmarks_is_empty, Toast.LENGTH_SHORT).show();
                    break;

                }

                listMode = "mark";

                blogAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ic_bookmark));

                updateTabs();

                playCount = 0;
                viewCount = 0;

                loadingView.setVisibility(View.VISIBLE);

                currentIndex = 0;
                userActiveFrame.setVisibility(View.INVISIBLE);

                stopPlayback();

                emptyListView.setVisibility(View.GONE);

                showBookmarks();

                break;

            case R.id.contTape:

                userActiveFrame.setVisibility(View.INVISIBLE);

                loadingView.setVisibility(View.VISIBLE);
                emptyListView.setVisibility(View.GONE);

                playCount = 0;
                viewCount = 0;

                if (listMode.equals("tape")) {

                    applyBloggerConfig();

                } else {

                    listMode = "tape";

                    loadAvatarImage(blogAvatar, bloggerAvatars[bloggerIndex]);

                    updateTabs();

                    stopPlayback();

                    listAdapter = new VideoPreviewAdapter(tapeItems);
                    previewPager.setAdapter(listAdapter);
                    previewPager.setVisibility(View.VISIBLE);
                    previewPager.setCurrentItem(currentIndex, false);

                    videoId = tapeList.get(currentIndex).split("&&")[1];
                    youTubePlayer.loadVideo(videoId, 0f);
                    resumePlayback();

                }

                break;

        }

    }

    public void Content_Select_New(View view) {

        emptyListView.setVisibility(View.GONE);

        switch (view.getId()) {

            case R.id.contTape:

                playCount = 0;
                viewCount = 0;

                if (listMode.equals("tape")) {

                    if (tapeRecycler.canScrollVertically(-1)) {
                        tapeRecycler.smoothScrollToPosition(0);

                    } else {

                        loadingView.setVisibility(View.VISIBLE);
                        emptyListView.setVisibility(View.GONE);
                        applyBloggerConfig();

                    }

                } else {

                    listMode = "tape";
                    updateTabs();

                    if (cardItems.size() == 0) {
                        emptyListView.setVisibility(View.VISIBLE);
                    } else {
                        emptyListView.setVisibility(View.GONE);
                    }

                }

                break;

            case R.id.contFav:

                listMode = "mark";

                blogAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ic_bookmark));

                updateTabs();

                playCount = 0;
                viewCount = 0;

                loadingView.setVisibility(View.VISIBLE);
                emptyListView.setVisibility(View.GONE);

                showBookmarks();

                break;

        }

    }

    public void Content_Select_New2(View view) {

        emptyListView.setVisibility(View.GONE);

        // Leaving search clears the query, hides the field and drops searchResults.
        if (listMode.equals("search")) {

            searchInput.setText("");
            searchInput.clearFocus();
            searchFrame.setVisibility(View.GONE);
            searchResults = null;

        }

        switch (view.getId()) {

            case R.id.contTapeIV:

                playCount = 0;
                viewCount = 0;

                if (listMode.equals("tape")) {

                    // Tapping the active tape tab scrolls to the top first. Only when already at
                    // the top does it reload the feed.
                    if (tapeRecycler.canScrollVertically(-1)) {

                        tapeRecycler.smoothScrollToPosition(0);

                    } else {

                        loadingView.setVisibility(View.VISIBLE);
                        emptyListView.setVisibility(View.GONE);
                        applyBloggerConfig();

                    }

                } else {

                    listMode = "tape";
                    loadAvatarImage(blogAvatar, bloggerAvatars[bloggerIndex]);
                    selectTab(view);

                    if (cardItems.size() == 0) {
                        emptyListView.setVisibility(View.VISIBLE);
                    } else {
                        emptyListView.setVisibility(View.GONE);
                    }

                    listAdapter = new VideoPreviewAdapter(tapeItems);
                    previewPager.setAdapter(listAdapter);

                }

                break;

            case R.id.contSearchIV:

                listMode = "search";
                loadAvatarImage(blogAvatar, bloggerAvatars[bloggerIndex]);
                selectTab(view);

                searchFrame.setVisibility(View.VISIBLE);
                searchInput.requestFocus();

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);

                break;

            case R.id.contMarkIV:

                listMode = "mark";

                blogAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ic_bookmark));

                selectTab(view);

                playCount = 0;
                viewCount = 0;

                loadingView.setVisibility(View.VISIBLE);
                emptyListView.setVisibility(View.GONE);

                showBookmarks();

                break;

        }

    }

    public final void loadAdForPlayback() {

        int adIndex = new BloggerConfig(configString).adIndex();
        // adConfig is config field 2, "~", and an index. A type of "mix" picks "int" or "rwd" with
        // equal odds.
        String adConfig = configString.split("-")[2] + "~" + String.valueOf(adIndex);

        if (!adConfig.equals("")) {

            try {

                String[] config = adConfig.split("~");

                String adTypeString = config[0];
                if (adTypeString.contains("mix")) {

                    switch (new Random().nextInt(2)) {
                        case 0:
                            adTypeString = "int";
                            break;
                        case 1:
                            adTypeString = "rwd";
                            break;
                        default:
                    }

                }

                int adId = Integer.parseInt(config[1]);

                switch (adTypeString) {
                    case "rwd":

                        // With adType 1, fixed unit ids are indexed by adId. With adType 2, adId 0
                        // draws from interstitialTimes and 1 from rewardedTimes, whatever the ad
                        // format.
                        if (adType == 1) {

                            adUnitId = rewardedUnitIds[adId];

                        } else if (adType == 2) {

                            if (adId == 0) {
                                adUnitId = interstitialTimes[new Random().nextInt(interstitialTimes.length)];
                            } else if (adId == 1) {
                                adUnitId = rewardedTimes[new Random().nextInt(rewardedTimes.length)];
                            }

                        }

                        loadRewardedForPlayback();

                        break;
                    case "int":

                        if (adType == 1) {

                            adUnitId = interstitialUnitIds[adId];

                        } else if (adType == 2) {

                            if (adId == 0) {
                                adUnitId = interstitialTimes[new Random().nextInt(interstitialTimes.length)];
                            } else if (adId == 1) {
                                adUnitId = rewardedTimes[new Random().nextInt(rewardedTimes.length)];
                            }

                        }

                        loadInterstitialForPlayback();

                        break;
                }

            } catch (NumberFormatException e) {
            }

        }

    }

    /**
     * This preload variant only reports back through handler messages 55555 (dismissed) and 66666
     * (failed).
     */
    public final void loadInterstitial() {

        try {

            interstitialAd = new InterstitialAd(appContext);
            interstitialAd.setAdUnitId(adUnitId);

            AdRequest adRequest = new AdRequest.Builder().build();

            interstitialAd.setInterstitialAdEventListener(new InterstitialAdEventListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdDismissed() {

                    handler.sendEmptyMessage(55555);

                }

                @Override
                public void onAdFailedToLoad(AdRequestError adRequestError) {

                    handler.sendEmptyMessage(66666);

                }

                @Override
                public void onAdShown() {
                }

                @Override
                public void onImpression(ImpressionData impressionData) {
                }

                @Override
                public void onLeftApplication() {
                }

                @Override
                public void onReturnedToApplication() {
                }

            });

            interstitialAd.loadAd(adRequest);

        } catch (Exception e) {

            handler.sendEmptyMessage(66666);

        }

    }

    public final void loadInterstitialForPlayback() {

        try {

            interstitialAd = new InterstitialAd(appContext);
            interstitialAd.setAdUnitId(adUnitId);

            AdRequest adRequest = new AdRequest.Builder().build();

            interstitialAd.setInterstitialAdEventListener(new InterstitialAdEventListener() {
                @Override
                public void onAdDismissed() {

                    interstitialAd.destroy();

                    if (adPending) {

                        youTubePlayer.play();

                    } else {

                        updateControls();
                        loadingBlock.setVisibility(View.GONE);

                    }

                    adPending = false;
                    playCount = 0;
                    viewCount = 0;
                    adCounter = 0;

                }

                @Override
                public void onAdFailedToLoad(AdRequestError adRequestError) {

                    if (!playerVisible) {

                        interstitialAd.destroy();
                        return;

                    }

                    if (!adPending) {

                        updateControls();

                    }

                    adPending = false;
                    playCount = 0;
                    viewCount = 0;
                    adCounter = 0;
                    loadingBlock.setVisibility(View.GONE);

                }

                @Override
                public void onAdLoaded() {

                    // An ad that arrives after the player closed is destroyed unshown.
                    if (!playerVisible) {

                        interstitialAd.destroy();
                        return;

                    }

                    // A mid-video ad pauses the video and blocks the UI behind the loading view.
                    if (adPending) {

                        loadingBlock.setVisibility(View.VISIBLE);
                        youTubePlayer.pause();

                    } else {

                        loadingBlock.setVisibility(View.GONE);

                    }

                    showPlayerOverlay();
                    interstitialAd.show();

                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdShown() {
                }

                @Override
                public void onImpression(ImpressionData impressionData) {
                }

                @Override
                public void onLeftApplication() {
                }

                @Override
                public void onReturnedToApplication() {
                }

            });

            interstitialAd.loadAd(adRequest);

        } catch (Exception e) {

            // A synchronous failure falls back at once, so playback never waits for an ad that
            // will not come.
            if (adPending) {

                youTubePlayer.play();

            } else {

                updateControls();

            }

        }

    }

    public final void loadRewarded() {

        try {

            rewardedAd = new RewardedAd(appContext);
            rewardedAd.setAdUnitId(adUnitId);

            AdRequest adRequest = new AdRequest.Builder().build();
            rewardedAd.setRewardedAdEventListener(new RewardedAdEventListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdDismissed() {
                    handler.sendEmptyMessage(55555);
                }

                @Override
                public void onAdFailedToLoad(AdRequestError adRequestError) {

                    handler.sendEmptyMessage(66666);

                }

                @Override
                public void onAdShown() {
                }

                @Override
                public void onImpression(ImpressionData impressionData) {
                }

                @Override
                public void onLeftApplication() {
                }

                @Override
                public void onReturnedToApplication() {
                }

                @Override
                public void onRewarded(Reward reward) {
                }

            });
            rewardedAd.loadAd(adRequest);

        } catch (Exception e) {

            handler.sendEmptyMessage(66666);

        }

    }

    public final void loadRewardedForPlayback() {

        try {

            rewardedAd = new RewardedAd(appContext);
            rewardedAd.setAdUnitId(adUnitId);

            AdRequest adRequest = new AdRequest.Builder().build();
            rewardedAd.setRewardedAdEventListener(new RewardedAdEventListener() {
                @Override
                public void onAdDismissed() {

                    if (adPending) {

                        youTubePlayer.play();

                    } else {

                        updateControls();
                        loadingBlock.setVisibility(View.GONE);

                    }

                    adPending = false;
                    playCount = 0;
                    viewCount = 0;
                    adCounter = 0;

                }

                @Override
                public void onAdFailedToLoad(AdRequestError adRequestError) {

                    if (!playerVisible) {

                        rewardedAd.destroy();
                        return;

                    }

                    if (!adPending) {

                        updateControls();

                    }

                    adPending = false;
                    playCount = 0;
                    viewCount = 0;
                    adCounter = 0;
                    loadingBlock.setVisibility(View.GONE);

                }

                @Override
                public void onAdLoaded() {

                    if (!playerVisible) {

                        rewardedAd.destroy();
                        return;

                    }

                    if (adPending) {

                        loadingBlock.setVisibility(View.VISIBLE);
                        youTubePlayer.pause();

                    } else {
                        loadingBlock.setVisibility(View.GONE);
                    }

                    showPlayerOverlay();
                    rewardedAd.show();

                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdShown() {
                }

                @Override
                public void onImpression(ImpressionData impressionData) {
                }

                @Override
                public void onLeftApplication() {
                }

                @Override
                public void onReturnedToApplication() {
                }

                @Override
                public void onRewarded(Reward reward) {
                }

            });
            rewardedAd.loadAd(adRequest);

        } catch (Exception e) {

            if (adPending) {

                youTubePlayer.play();

            } else {

                updateControls();

            }

        }

    }

    /**
     * The pager and grid are rebuilt from bookmarkList. Bookmark records hold only three fields,
     * so date, label and filter stay empty.
     */
    public final void showBookmarks() {

        viewCount = 0;
        playCount = 0;

        bookmarkItems = new ArrayList<VideoEntry>();
        bookmarkCards = new ArrayList<PreviewItem>();

        for (int i = 0; i < bookmarkList.size(); i++) {

            VideoEntry videoItem = new VideoEntry();
            videoItem.context = appContext;
            videoItem.videoId = bookmarkList.get(i).split("&&")[1];
            bookmarkItems.add(videoItem);

            bookmarkCards.add(new PreviewItem(handler,
                    bookmarkList.get(i).split("&&")[1],
                    bookmarkList.get(i).split("&&")[2],
                    "",
                    "",
                    "",
                    thumbWidth,
                    thumbHeight
            ));

        }

        listAdapter = new VideoPreviewAdapter(bookmarkItems);
        previewPager.setAdapter(listAdapter);

        markAdapter = new GlideItemAdapter(appContext, bookmarkCards);
        markRecycler.setAdapter(markAdapter);

        if (bookmarkCards.size() == 0) {
            emptyListView.setVisibility(View.VISIBLE);
        } else {
            emptyListView.setVisibility(View.GONE);
        }

    }

    public final void onPlayerReady() {

        startState = "";
        loadingGlobal.findViewById(R.id.loadingGlobalIcon).clearAnimation();

        loadingGlobal.setVisibility(View.GONE);

        // A deep link opens the player directly once both halves of the handshake are done.
        if (!pendingLink.equals("")) {

            playNext();
            playerVisible = true;

            playerRoot.setVisibility(View.VISIBLE);

        }

    }

    public final void showError(final String state) {

        String msgToShow;
        int colorId;

        // An unknown state shows an empty message with colour 0.
        switch (state) {
            case "errorEnable":

                loadingGlobal.setVisibility(View.VISIBLE);

                msgToShow = getResources().getString(R.string.error_enable);
                colorId = getResources().getColor(R.color.blue);

                break;

            case "errorPlayer":

                loadingGlobal.setVisibility(View.VISIBLE);

                msgToShow = getResources().getString(R.string.error_load_player);
                colorId = getResources().getColor(R.color.orange);

                break;

            case "versionBlock":

                msgToShow = getResources().getString(R.string.unsupport_version);
                colorId = getResources().getColor(R.color.white);

                break;

            case "errorStartLoad":

                loadingGlobal.setVisibility(View.VISIBLE);

                msgToShow = getResources().getString(R.string.error_start_load_msg);
                colorId = getResources().getColor(R.color.red);

                break;

            case "internet":

                msgToShow = getResources().getString(R.string.error_connection_msg);
                colorId = getResources().getColor(R.color.yellow);

                break;

            default:

                msgToShow = "";
                colorId = 0;

        }

        loadingGlobal.findViewById(R.id.loadingGlobalPB).setVisibility(View.GONE);
        loadingGlobal.findViewById(R.id.errorGlobalFrame).setVisibility(View.VISIBLE);

        ((ImageView) loadingGlobal.findViewById(R.id.errorGlobalIcon)).setImageTintList(ColorStateList.valueOf(colorId));
        ((TextView) loadingGlobal.findViewById(R.id.errorGlobalMessage)).setText(msgToShow);

        final TextView errorButton = (TextView) loadingGlobal.findViewById(R.id.errorGlobalButton);
        if (state.equals("versionBlock")) {

            errorButton.setText(R.string.go_google_play);

        } else if (state.equals("errorStartLoad")) {

            // "errorStartLoad" replaces the retry button with a choice of source. Each choice
            // retries after one second, with the spinner shown.
            errorButton.setVisibility(View.GONE);

            final View errorGlobalCheckInputFrame = loadingGlobal.findViewById(R.id.errorGlobalCheckInputFrame);
            errorGlobalCheckInputFrame.setVisibility(View.VISIBLE);
            errorGlobalCheckInputFrame.findViewById(R.id.errorGlobalCheckInputVk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    loadingGlobal.findViewById(R.id.loadingGlobalPB).setVisibility(View.VISIBLE);
                    loadingGlobal.findViewById(R.id.errorGlobalFrame).setVisibility(View.INVISIBLE);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            errorButton.setVisibility(View.VISIBLE);
                            errorGlobalCheckInputFrame.setVisibility(View.GONE);
                            source = "vk";
                            startSourceLoad();

                        }
                    }, 1000);

                }
            });

            errorGlobalCheckInputFrame.findViewById(R.id.errorGlobalCheckInputSrv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    loadingGlobal.findViewById(R.id.loadingGlobalPB).setVisibility(View.VISIBLE);
                    loadingGlobal.findViewById(R.id.errorGlobalFrame).setVisibility(View.INVISIBLE);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            errorButton.setVisibility(View.VISIBLE);
                            errorGlobalCheckInputFrame.setVisibility(View.GONE);
                            source = "srv";
                            startSourceLoad();

                        }
                    }, 1000);

                }
            });

        } else {

            errorButton.setText(R.string.try_again);

        }
        errorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                loadingGlobal.findViewById(R.id.loadingGlobalPB).setVisibility(View.VISIBLE);
                loadingGlobal.findViewById(R.id.errorGlobalFrame).setVisibility(View.INVISIBLE);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Retry depends on the state: "versionBlock" opens the store page and
                        // finishes; "errorPlayer" releases and rebuilds the player; anything else
                        // reloads from the "vk" source.
                        if (state.equals("versionBlock")) {

                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + hostActivity.getPackageName()));
                            startActivity(i);
                            finishAndRemoveTask();

                        } else if (state.equals("errorPlayer")) {

                            // The player is cleared here and set again only by the ready callback
                            // after initPlayer.
                            youTubePlayer = null;
                            if (youTubePlayerView != null) {
                                youTubePlayerView.release();
                                youTubePlayerView = null;
                            }
                            initPlayer();

                        } else {

                            startVkLoad();

                        }

                    }
                }, 1000);

            }
        });

    }

    // mixes a random character before every character of the video id
    public final String randomId() {

        String maskId = "";

        // The output is twice as long as the id. For example, "abc" becomes "xaybzc" with random
        // x, y and z. nextInt(64) covers all 64 characters.
        for (int i = 0; i < videoId.length(); i++) {

            char rs = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz_-".charAt(new Random().nextInt(64));
            char vd = videoId.charAt(i);
            maskId = maskId + rs + vd;

        }

        return maskId;

    }

    public void Search(View view) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // The search runs on a worker thread and posts its UI work back through
                // runOnUiThread.
                searchResults = new ArrayList<String>();
                String searchString = searchInput.getText().toString().trim().toLowerCase();
                // Slot 0 holds the whole query. For each word longer than three characters, slot
                // i+1 holds the word, i+2 a shortened stem and i+3 its first half, so neighbouring
                // words overwrite each other's slots. Unused slots stay "###".
                String[] searchMass = {"###", "###", "###", "###", "###", "###", "###", "###", "###", "###"};
                searchMass[0] = searchString;

                String[] searchStringMas = searchString.split(" ");
                for (int i = 0; i < searchStringMas.length; i++) {

                    String searchStringMasItem = searchStringMas[i].trim();

                    if (searchStringMasItem.length() > 3) {

                        searchMass[i + 1] = searchStringMasItem;
                        String[] rusSuffix = {"нье", "ньи", "ой", "ный", "ная", "ной", "ное", "ные", "кий", "кая", "кое",
                                "кие", "ний", "няя", "нее", "ние", "вый", "вая", "вое", "вые", "мый", "мая", "мое", "мые"};

                        String stem = "";

                        for (int j = 0; j < rusSuffix.length; j++) {

                            // A word that contains a listed suffix anywhere, not only at its end,
                            // loses its last three characters. For example, "новый" becomes "но".
                            if (searchStringMasItem.contains(rusSuffix[j])) {

                                stem = searchStringMasItem.substring(0, searchStringMasItem.length() - 3);
                                searchMass[i + 2] = stem;

                            }

                        }

                        // When no suffix matched, a final "ы" or "и" is dropped.
                        if (stem.equals("")) {

                            String lastChar = searchStringMasItem.substring(searchStringMasItem.length() - 1);
                            if (lastChar.toLowerCase().equals("ы") || lastChar.toLowerCase().equals("и")) {

                                searchMass[i + 2] = searchStringMasItem.substring(0, searchStringMasItem.length() - 1);

                            }

                        }

                        if (searchStringMasItem.length() > 6) {

                            String firstHalf;
                            // Words longer than six characters also add their first half, rounded
                            // up: 7 characters give 4, and 8 give 4.
                            if (searchStringMasItem.length() % 2 == 0) {

                                firstHalf = searchStringMasItem.substring(0, searchStringMasItem.length() / 2);

                            } else {

                                firstHalf = searchStringMasItem.substring(0, (searchStringMasItem.length() + 1) / 2);

                            }

                            searchMass[i + 3] = firstHalf;

                        }

                    }

                    // At most four words are used, which keeps i+3 within the ten slots.
                    if (i >= 3) { break; }

                }

                for (int i = 0; i < tapeList.size(); i++) {

                    String record = tapeList.get(i).toLowerCase();

                    // The match runs against the whole lowercased record, so ids, dates and labels
                    // can match too.
                    if (record.contains(searchMass[0]) || record.contains(searchMass[1]) || record.contains(searchMass[2])
                            || record.contains(searchMass[3]) || record.contains(searchMass[4]) || record.contains(searchMass[5])
                            || record.contains(searchMass[6]) || record.contains(searchMass[7]) || record.contains(searchMass[8])
                            || record.contains(searchMass[9])) {

                        searchResults.add(tapeList.get(i));

                    }

                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Results reuse the bookmark pager and grid lists and markRecycler.
                        bookmarkItems = new ArrayList<VideoEntry>();
                        bookmarkCards = new ArrayList<PreviewItem>();

                        for (int i = 0; i < searchResults.size(); i++) {

                            VideoEntry videoItem = new VideoEntry();
                            videoItem.context = appContext;
                            videoItem.videoId = searchResults.get(i).split("&&")[1];
                            bookmarkItems.add(videoItem);

                            bookmarkCards.add(new PreviewItem(handler,
                                    searchResults.get(i).split("&&")[1],
                                    searchResults.get(i).split("&&")[2],
                                    "",
                                    "",
                                    "",
                                    thumbWidth,
                                    thumbHeight
                            ));

                        }

                        listAdapter = new VideoPreviewAdapter(bookmarkItems);
                        previewPager.setAdapter(listAdapter);

                        markAdapter = new GlideItemAdapter(appContext, bookmarkCards);
                        markRecycler.setAdapter(markAdapter);
                        markRecycler.setVisibility(View.VISIBLE);

                        if (bookmarkCards.size() == 0) {
                            emptyListView.setVisibility(View.VISIBLE);
                        } else {
                            emptyListView.setVisibility(View.GONE);
                        }

                    }
                });

            }
        });
        thread.start();

    }

    public void Settings_Show(View view) {

        final Dialog dialog = new Dialog(this, R.style.DialogTotal);
        dialog.setContentView(R.layout.dialog_settings);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        dialog.show();

        dialog.findViewById(R.id.parent).setLayoutParams(new FrameLayout.LayoutParams(screenWidth - screenWidth / 10, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        CheckBox hideNavPanelCHB = (CheckBox) dialog.findViewById(R.id.hideNavPanelCHB);
        hideNavPanelCHB.setChecked(settings.getBoolean("HIDE NAVIGATION PANEL", true));
        hideNavPanelCHB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton view, boolean checked) {

                hideNavPanel = checked;
                settings.edit().putBoolean("HIDE NAVIGATION PANEL", hideNavPanel).apply();

            }
        });

    }

    public void Test_Click(View view) {
    }

    public final void loadWallPage(String groupName) {

        Document document = null;

        try {

            // Records are split on "@" and fields on "&&": label, id, title, Unix seconds, data,
            // link. A record containing "nextPage" loads the page named in its second field and
            // skips the rest of this page.
            String website = "https://" + getResources().getString(R.string.app_name_1_z).charAt(7) + getResources().getString(R.string.app_name_1_z).charAt(10) + ".com/" + groupName;
            document = Jsoup.connect(website).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com").timeout(15000).get();

        } catch (IOException ex) { }

        if (document == null) { return; }

        Element content = document.selectFirst("div.bp_content");

        if (content != null) {

            String[] postArr = content.text().split("@");

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            Calendar nowcalendar = Calendar.getInstance();
            nowcalendar.set(Calendar.HOUR_OF_DAY, 0);
            nowcalendar.set(Calendar.MINUTE, 0);
            nowcalendar.set(Calendar.SECOND, 0);
            nowcalendar.set(Calendar.MILLISECOND, 0);
            long dateTodayMls = nowcalendar.getTimeInMillis();

            for (int i = 0; i < postArr.length; i++) {

                if (postArr[i].contains("nextPage")) {

                    loadWallPage(postArr[i].split("&&")[1]);

                    return;

                }

                String[] dataArr = postArr[i].split("&&");

                if (dataArr.length >= 3) {

                    String bloggerLabel = dataArr[0].trim();
                    String videoTitle = dataArr[2].trim();
                    String videoIdValue = dataArr[1].trim();

                    String videoDate;

                    if (dataArr.length >= 4) {
                        try {
                            // The value is given in seconds and multiplied by 1000 for
                            // SimpleDateFormat.
                            long videoTime = Long.parseLong(dataArr[3].trim()) * 1000;
                            videoDate = dateFormat.format(videoTime);

                            if (videoTime >= dateTodayMls) {
                                videoDate = getResources().getString(R.string.today_at) + videoDate.split(" ")[1];
                            }

                        } catch (NumberFormatException e) {
                            videoDate = " ";
                        }
                    } else {
                        videoDate = " ";
                    }

                    String videoData = dataArr.length >= 5 ? dataArr[4].trim() : " ";
                    // A missing link is stored as the text "null", which playNext treats as no
                    // link.
                    String videoLink = dataArr.length >= 6 ? dataArr[5].trim() : "null";

                    // The trailing "&& " gives every record a seventh field. String.split drops
                    // trailing empty strings, so without the space, index 6 read in
                    // WallLoadTask.onPostExecute would be out of bounds.
                    tapeList.add(bloggerLabel + "&&" + videoIdValue + "&&" + videoTitle + "&&" + videoDate + "&&" + videoData + "&&" + videoLink + "&& ");

                }

            }

        }

    }

    public final void updateBookmarkCount(int bookmarkCount) {

        String bookmarkCountString;

        // Counts of 100 or more show as "99+", while the tag keeps the real number.
        if (bookmarkCount >= 100) {

            bookmarkCountString = "99+";

        } else {

            bookmarkCountString = String.valueOf(bookmarkCount);

        }

        TextView bookmarkCountView = (TextView) findViewById(R.id.bookmarkCountTV);
        bookmarkCountView.setText("(" + bookmarkCountString + ")");
        bookmarkCountView.setTag(String.valueOf(bookmarkCount));

    }

    public void Version_New_Cancel(View view) {

        findViewById(R.id.versionNew).setVisibility(View.GONE);

        String datePrefs = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
        // Storing today's date suppresses the recommended-update prompt for the rest of the day;
        // see the date check in BloggerInfoLoadTask.
        settings.edit().putString("VERSION VERIFICATION", datePrefs).apply();

    }

    public void Version_New_Click(View view) {

        String datePrefs = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
        settings.edit().putString("VERSION VERIFICATION", datePrefs).apply();

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + hostActivity.getPackageName()));
        startActivity(i);

    }

    public final void updateTabs() {

        View contentFrame = findViewById(R.id.playerContentFrame);

        View activeTab = null;
        View inactiveTab;

        // Only the "mark" and "tape" modes set the active tab.
        if (listMode.equals("mark")) {

            activeTab = contentFrame.findViewById(R.id.contFav);
            inactiveTab = contentFrame.findViewById(R.id.contTape);
            markRecycler.setVisibility(View.VISIBLE);
            tapeRecycler.setVisibility(View.GONE);

        } else if (listMode.equals("tape")) {

            activeTab = contentFrame.findViewById(R.id.contTape);
            inactiveTab = contentFrame.findViewById(R.id.contFav);
            tapeRecycler.setVisibility(View.VISIBLE);
            markRecycler.setVisibility(View.GONE);

        } else {

            inactiveTab = null;

        }

        activeTab.setAlpha(1.0f);
        activeTab.findViewWithTag("line").setVisibility(View.VISIBLE);
        inactiveTab.setAlpha(0.6f);
        inactiveTab.findViewWithTag("line").setVisibility(View.INVISIBLE);

    }

    public final void selectTab(View view) {
        // ---- tabBar selector ------

        int firstWidth = (int) getResources().getDimension(R.dimen.content_icon_width_large);
        int secondWidth = (int) getResources().getDimension(R.dimen.content_icon_width_small);

        // The chosen icon gets the large size, and the others get the small size at 0.4 alpha.
        view.setLayoutParams(new FrameLayout.LayoutParams(firstWidth, firstWidth, Gravity.CENTER));
        view.setAlpha(1.0f);

        FrameLayout.LayoutParams paramsSecond = new FrameLayout.LayoutParams(secondWidth, secondWidth, Gravity.CENTER);

        switch (view.getId()) {
            case R.id.contMarkIV:

                findViewById(R.id.contTapeIV).setLayoutParams(paramsSecond);
                findViewById(R.id.contTapeIV).setAlpha(0.4f);

                findViewById(R.id.contSearchIV).setLayoutParams(paramsSecond);
                findViewById(R.id.contSearchIV).setAlpha(0.4f);

                markRecycler.setVisibility(View.VISIBLE);
                tapeRecycler.setVisibility(View.GONE);

                break;
            case R.id.contSearchIV:

                findViewById(R.id.contTapeIV).setLayoutParams(paramsSecond);
                findViewById(R.id.contTapeIV).setAlpha(0.4f);

                findViewById(R.id.contMarkIV).setLayoutParams(paramsSecond);
                findViewById(R.id.contMarkIV).setAlpha(0.4f);

                markRecycler.setVisibility(View.GONE);
                tapeRecycler.setVisibility(View.GONE);

                break;
            case R.id.contTapeIV:

                findViewById(R.id.contMarkIV).setLayoutParams(paramsSecond);
                findViewById(R.id.contMarkIV).setAlpha(0.4f);

                findViewById(R.id.contSearchIV).setLayoutParams(paramsSecond);
                findViewById(R.id.contSearchIV).setAlpha(0.4f);

                tapeRecycler.setVisibility(View.VISIBLE);
                markRecycler.setVisibility(View.GONE);

                break;
        }

    }

    public final void setNavBarColor(String mode) {

        switch (mode) {
            case "black":
                getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
                break;
            case "main":
                getWindow().setNavigationBarColor(getResources().getColor(R.color.main));
                break;
            default:
        }

    }

    /**
     * This resolves the record at currentIndex for listMode, resets per-video state, and then
     * either requests an ad first or goes straight to updateControls.
     */
    public final void playNext() {

        errorVideoView.setVisibility(View.GONE);
        if (advancing) {
            advancing = false;
        }

        playerState = "";
        adPending = false;

        blogAvatar.clearAnimation();
        youTubePlayer.pause();
        progressSecond = 1;
        adCounter = 0;

        loadingView.setVisibility(View.VISIBLE);
        userActiveFrame.setVisibility(View.INVISIBLE);
        playerFrame.setVisibility(View.GONE);

        if (pendingLink.equals("")) {
            previewPager.setVisibility(View.VISIBLE);
            previewPager.setCurrentItem(currentIndex);
        } else {
            previewPager.setVisibility(View.INVISIBLE);
        }

        handler.postDelayed(tickTask, 2000);

        playCount = playCount + 1;
        viewCount = viewCount + 0;

        String cardDataString = "";

        // A pending deep link overrides whatever record the list holds; the list may still be empty.
        if (!pendingLink.equals("")) {

            cardDataString = pendingLink;

        } else if (listMode.equals("tape")) {

            cardDataString = tapeList.get(currentIndex);

        } else if (listMode.equals("mark")) {

            cardDataString = bookmarkList.get(currentIndex);

        } else if (listMode.equals("search")) {

            cardDataString = searchResults.get(currentIndex);

        }

        String[] cardDataMass = cardDataString.split("&&");

        String linkString;

        try {

            // Field 5 is the link. A missing field or "null" hides the link view.
            linkString = cardDataMass[5];
            if (linkString.equals("null")) {
                linkString = "";
            }

        } catch (Exception e) {

            linkString = "";

        }

        videoId = cardDataMass[1];
        videoDescView.setText(cardDataMass[2]);

        if (!linkString.equals("")) {

            videoLinkView.setVisibility(View.VISIBLE);
            videoLinkView.setText(linkString);
            videoLinkView.setTag(linkString);

        } else {

            videoLinkView.setVisibility(View.GONE);

        }

        playerDescFrame.setVisibility(View.VISIBLE);
        playerDescTopFrame.setVisibility(View.VISIBLE);
        showPlayerOverlay();

        setNavBarColor("black");

        // With adAfterViews 3, the third playNext since the counters were last reset asks for an
        // ad. updateControls then runs later from the ad callbacks.
        if ((viewCount >= adAfterCount && adEnabled) || (playCount >= adAfterViews && adEnabled)) {

            loadingBlock.setVisibility(View.VISIBLE);
            loadAdForPlayback();

        } else {

            updateControls();

        }

    }

    public final void resumePlayback() {

        playerState = "play";

        loadingView.setVisibility(View.GONE);
        playerFrame.setVisibility(View.VISIBLE);

        playerControls.setVisibility(View.GONE);
        userActiveFrame.setVisibility(View.INVISIBLE);

        findViewById(R.id.playerDescFrame).setVisibility(View.VISIBLE);

        Animation currentAnim = AnimationUtils.loadAnimation(appContext, R.anim.anim_avatar);
        blogAvatar.startAnimation(currentAnim);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Any touch-down clears EditText focus and hides the keyboard, and the event is still
        // dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                v.clearFocus();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * RGB_565 uses half the memory of ARGB_8888. The method returns false only when the Glide call
     * throws synchronously.
     */
    public boolean loadAvatarImage(ImageView imageView, String url) {

        try {

            Glide.with(appContext)
                    .load(url)
                    .centerCrop()
                    .error(R.drawable.ic_no_photo)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .into(imageView);

            return true;

        } catch (Exception e) {

            e.printStackTrace();

            return false;

        }

    }

    public boolean loadImage(ImageView imageView, String url) {

        try {

            Glide.with(appContext)
                    .load(url)
                    .centerCrop()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .into(imageView);

            return true;

        } catch (Exception e) {

            e.printStackTrace();

            return false;

        }

    }

    public final void showPlayerOverlay() {

        overlayPending = true;
        playerDescFrame.setBackgroundColor(getResources().getColor(R.color.black));
        playerDescTopFrame.setBackgroundColor(getResources().getColor(R.color.black));
        playerShadow.setVisibility(View.VISIBLE);

    }

    public void gg_auth_click(View view) {

        animateClick(view);

        Intent signInIntent = signInClient.getSignInIntent();
        startActivityForResult(signInIntent, 100);

    }

    public final void shareVideo() {

        pausePlayback();

        String maskId = randomId();

        String videoUrl = "https://www.videofeed.example/" + bloggerId + "/" + maskId;

        String videoTitle;

        // The title comes from the list selected by listMode, at currentIndex.
        if (listMode.equals("tape")) {

            videoTitle = tapeList.get(currentIndex).split("&&")[2];

        } else if (listMode.equals("mark")) {

            videoTitle = bookmarkList.get(currentIndex).split("&&")[2];

        } else if (listMode.equals("search")) {

            videoTitle = searchResults.get(currentIndex).split("&&")[2];

        } else {

            videoTitle = "";

        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, videoTitle + "\n" + videoUrl);

        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));

    }

    @Override
    protected void onDestroy() {

        // The player view is released before the activity goes away.
        if (youTubePlayerView != null) {

            youTubePlayerView.release();

        }

        super.onDestroy();

    }

    @Override
    protected void onStop() {

        super.onStop();

        if (handler != null) {

            // Pending UI tasks are dropped so none run while the activity is stopped.
            handler.removeCallbacks(hideControlsTask);
            handler.removeCallbacks(tickTask);
            handler.removeCallbacks(timeoutTask);

        }

        // This check must come before pausePlayback below, because pausePlayback overwrites
        // playerState with "pause". onResume then resumes only a video that was really playing
        // when the activity stopped.
        if (playerState.equals("play")) {

            resumePending = true;

        }

        if (youTubePlayer != null) {
            pausePlayback();
        }

    }

    @SuppressLint("StaticFieldLeak")
    public class AdPlaybackTask extends AsyncTask<Void, String, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            loadAdForPlayback();

            return null;

        }

    }

    @SuppressLint("StaticFieldLeak")
    public class AdPreloadTask extends AsyncTask<Void, String, Void> {

        /**
         * Unlike loadAdForPlayback, the preload always uses the fixed unit id arrays indexed by
         * adId.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            int adIndex = new BloggerConfig(configString).adIndex();
            String adConfig = configString.split("-")[2] + "~" + String.valueOf(adIndex);

            if (!adConfig.equals("")) {

                try {

                    String[] config = adConfig.split("~");

                    String adTypeString = config[0];

                    if (adTypeString.contains("mix")) {

                        switch (new Random().nextInt(2)) {
                            case 0:
                                adTypeString = "int";
                                break;
                            case 1:
                                adTypeString = "rwd";
                                break;
                            default:
                        }

                    }

                    int adId = Integer.parseInt(config[1]);

                    switch (adTypeString) {
                        case "rwd":

                            adUnitId = rewardedUnitIds[adId];
                            loadRewarded();

                            break;

                        case "int":

                            adUnitId = interstitialUnitIds[adId];
                            loadInterstitial();

                            break;

                    }

                } catch (NumberFormatException e) {
                }

            }

            return null;

        }

    }

    public class WallLoadTask extends AsyncTask<Void, String, Void> {

        /**
         * The wall page URL is built from two characters of a string resource, srv_type_2 and
         * field 1 of bloggerEntry. The pinned post is parsed first, then regular posts, then the
         * continuation chosen by source.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            String websiteWall = "https://" + getResources().getString(R.string.app_name_1_z).charAt(7) + getResources().getString(R.string.app_name_1_z).charAt(10) + ".com/" + getResources().getString(R.string.srv_type_2) + bloggerEntry.split("~")[1];

            Document document = null;

            try {

                document = Jsoup.connect(websiteWall).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com").timeout(15000).get();

            } catch (IOException ex) { }

            if (document != null) {

                // ----------- ZAKREP -----------

                Element zakrepBlock = document.selectFirst("div[class=wall_posts own ]");

                if (zakrepBlock != null) {

                    Element post = zakrepBlock.selectFirst("div[class=post_content] > div[class=post_info]");

                    if (post != null) {

                        String postTextFiltr = "#ZAKREP";

                        // --// TIME

                        String zakrepTime;
                        Element zakrepSpanTime = zakrepBlock.selectFirst("span[class=rel_date rel_date_needs_update]");

                        // The abs_time attribute is preferred, with the relative date text as a
                        // fallback.
                        if (zakrepSpanTime != null) {

                            zakrepTime = zakrepSpanTime.attr("abs_time");

                        } else {

                            Element zakrepSpanTime2 = zakrepBlock.selectFirst("span[class=rel_date]");
                            zakrepTime = zakrepSpanTime2 != null ? zakrepSpanTime2.text() : " ";

                        }

                        // --// AUTHOR NAME

                        String zakrepLabel;

                        try {

                            Element thumbLabelBlock = zakrepBlock.selectFirst("div[class=video_thumb_label]");
                            if (thumbLabelBlock != null) {

                                Element thumbLabel = thumbLabelBlock.child(1);
                                // Labels containing "you" are replaced with a blank.
                                if (thumbLabel != null && !thumbLabel.text().toLowerCase().contains("you")) {

                                    zakrepLabel = thumbLabel.text();

                                } else {

                                    zakrepLabel = " ";

                                }

                            } else {

                                zakrepLabel = " ";

                            }

                        } catch (Exception e) {

                            e.printStackTrace();
                            zakrepLabel = " ";

                        }

                        // --// COMMENT

                        String zakrepComment;

                        try {

                            // The first reply's link text is used, or "null" when none exists.
                            Element thumbComm = zakrepBlock.selectFirst("div[class=replies_list _replies_list]").child(0);

                            if (thumbComm != null) {

                                Element thumbCommText = thumbComm.selectFirst("div[class=wall_reply_text] > a");
                                zakrepComment = thumbCommText != null ? thumbCommText.text() : "null";

                            } else {

                                zakrepComment = "null";

                            }

                        } catch (Exception e) {

                            zakrepComment = "null";

                        }

                        // ---// DESC TEXT

                        Element postTextBlockZakrep = post.selectFirst("div[class=wall_post_text] > a");

                        try {

                            String zakrepId = postTextBlockZakrep.text();

                            // For links, the id is the last path segment without its query. For
                            // example, ".../abc123?t=5" gives "abc123".
                            if (zakrepId.contains("youtu")) {

                                String[] zakrepLinkParts = zakrepId.split("/");
                                String lastSegment = zakrepLinkParts[zakrepLinkParts.length - 1];
                                zakrepId = lastSegment.contains("?") ? lastSegment.split("\\?")[0] : lastSegment;
                                if (zakrepId.equals("")) {
                                    zakrepId = "";
                                }

                            }

                            Element videoTitleBlockZakrep = post.selectFirst("div[class=media_desc post_video_desc] > a > div[class=a post_video_title]");
                            String zakrepVideoTitle = videoTitleBlockZakrep != null ? videoTitleBlockZakrep.text() : " ";

                            Element zakrepDescBlock = post.selectFirst("div[class=wall_post_text]");

                            // A "~colorX~" marker in the post text adds "#colorX" to the filter
                            // field. For example, "~colorred~" gives "#ZAKREP#colorred".
                            if (zakrepDescBlock != null && zakrepDescBlock.text().contains("~color")) {

                                String colorString = zakrepDescBlock.text().split("color")[1];

                                String colorName = "";
                                for (int i = 0; i < colorString.length(); i++) {
                                    String col = String.valueOf(colorString.charAt(i));
                                    if (col.equals("~")) {
                                        break;
                                    }
                                    colorName += col;
                                }

                                postTextFiltr = "#ZAKREP" + (!colorName.equals("") ? "#color" + colorName : "");

                            }

                            String zakrepLink = bloggerId + "&&" + zakrepId + "&&" + zakrepVideoTitle + "&&" + zakrepTime + "&&" + zakrepLabel + "&&" + zakrepComment + "&&" + postTextFiltr;
                            // Posts without an id are skipped.
                            if (!zakrepId.equals("")) {
                                tapeList.add(zakrepLink);
                            }

                        } catch (Exception e) {

                            e.printStackTrace();

                        }

                    }

                }

                Element currentBlock = document.getElementById("page_wall_posts");

                if (currentBlock != null) {

                    for (Element tab : currentBlock.children()) {

                        String postIdAttr = tab.attr("id");
                        // Only children whose id contains "post-" are treated as posts.
                        if (!postIdAttr.equals("") && postIdAttr.contains("post-")) {

                            // --// TIME

                            String timeString;
                            Element spanDate = tab.selectFirst("span[class=rel_date rel_date_needs_update]");

                            if (spanDate != null) {

                                timeString = spanDate.attr("abs_time");

                            } else {

                                Element spanDate2 = tab.selectFirst("span[class=rel_date]");
                                timeString = spanDate2 != null ? spanDate2.text() : " ";

                            }

                            // --// AUTHOR NAME

                            String label;

                            try {

                                Element thumbLabelBlock = tab.selectFirst("div[class=video_thumb_label]");
                                if (thumbLabelBlock != null) {

                                    Element thumbLabel = thumbLabelBlock.child(1);
                                    if (thumbLabel != null && !thumbLabel.text().toLowerCase().contains("you")) {

                                        label = thumbLabel.text();

                                    } else {

                                        label = " ";

                                    }

                                } else {

                                    label = " ";

                                }

                            } catch (Exception e) {

                                e.printStackTrace();
                                label = " ";

                            }

                            // --// COMMENT

                            String commentTitleString;

                            try {

                                Element commItem = tab.selectFirst("div[class=replies_list _replies_list]").child(0);

                                if (commItem != null) {

                                    Element commText = commItem.selectFirst("div[class=wall_reply_text] > a");
                                    commentTitleString = commText != null ? commText.text() : "null";

                                } else {

                                    commentTitleString = "null";

                                }

                            } catch (Exception e) {

                                e.printStackTrace();
                                commentTitleString = "null";

                            }

                            // --------------------------------------------------- POST ----------

                            Element contentWall = tab.selectFirst("div[class=wall_post_text] > a");
                            if (contentWall != null) {

                                try {

                                    String postValue = contentWall.text();
                                    String postIdValue;

                                    if (postValue.contains("youtu")) {

                                        String[] postValueParts = postValue.split("/");
                                        postIdValue = postValueParts[postValueParts.length - 1];

                                        if (postIdValue.contains("?")) {
                                            postIdValue = postIdValue.split("\\?")[0];
                                        }
                                        if (postIdValue.equals("")) {
                                            postIdValue = "";
                                        }

                                    } else {

                                        // Text that is not a link is used directly as the video
                                        // id.
                                        postIdValue = postValue;

                                    }

                                    Element videoTitleBlock = tab.getElementsByClass("a post_video_title").first();
                                    String postTitle = videoTitleBlock != null ? videoTitleBlock.text() : " ";

                                    // An empty title falls back to the post text without the link,
                                    // and is blanked if it still contains the id.
                                    if (postTitle.trim().equals("")) {

                                        try {

                                            postTitle = tab.selectFirst("div[class=wall_post_text]").text().replace(postValue, "").trim();

                                            if (postTitle.contains(postIdValue)) {

                                                postTitle = " ";

                                            }

                                        } catch (Exception e) {

                                            postTitle = " ";

                                        }

                                    }

                                    Element descBlock = tab.selectFirst("div[class=wall_post_text]");
                                    String postTextFiltr;

                                    if (descBlock != null && descBlock.text().contains("~color")) {

                                        String colorString = descBlock.text().split("color")[1];

                                        String colorName = "";
                                        for (int i = 0; i < colorString.length(); i++) {
                                            String col = String.valueOf(colorString.charAt(i));
                                            if (col.equals("~")) {
                                                break;
                                            }
                                            colorName += col;
                                        }

                                        postTextFiltr = " " + (!colorName.equals("") ? "#color" + colorName : "");

                                    } else {

                                        postTextFiltr = " ";

                                    }

                                    String dataString = bloggerId + "&&" + postIdValue + "&&" + postTitle + "&&" + timeString + "&&" + label + "&&" + commentTitleString + "&&" + postTextFiltr;
                                    if (!postIdValue.equals("")) {
                                        tapeList.add(dataString);
                                    }

                                } catch (Exception e) {

                                    e.printStackTrace();

                                }

                            }

                        }

                    }

                }

            }

            // After the wall, "vk" scrapes the topic page named by field 2 of bloggerEntry. "srv"
            // reads lines from a text file.
            if (source.equals("vk")) {

                loadWallPage("topic-" + bloggerEntry.split("~")[2]);

            } else if (source.equals("srv")) {

                try {

                    URL urlVideoLabels = new URL("https://" + getResources().getString(R.string.app_name_2) + ".usite.pro/" + bloggerId + "id.txt");
                    HttpURLConnection ucVideoLabels = (HttpURLConnection) urlVideoLabels.openConnection();
                    ucVideoLabels.setConnectTimeout(10 * 1000);

                    try (BufferedReader br = new BufferedReader(new InputStreamReader(ucVideoLabels.getInputStream()))) {
                        String line = br.readLine();

                        // A first line containing "html" or "body" marks an error page, so nothing
                        // is added. A null first line throws, closes the reader and is swallowed by
                        // the catch.
                        if (!line.contains("html") && !line.contains("body")) {

                            while (line != null) {

                                tapeList.add(line.trim());
                                line = br.readLine();

                            }

                        }
                    }

                } catch (Exception e) {}

            }

            return null;

        }

        @Override
        protected void onProgressUpdate(final String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            emptyListView.setVisibility(View.GONE);
            // tapeList is reset before the background work starts, so a reload never mixes old and
            // new records.
            tapeList = new ArrayList<String>();
            listMode = "tape";
            viewCount = 0;
            playCount = 0;
            updateTabs();

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Each record must have at least seven "&&" fields, because index 6 is read below.
            // Wall records always have them. A "srv" text line with fewer fields throws
            // ArrayIndexOutOfBoundsException here on the UI thread.
            tapeItems = new ArrayList<VideoEntry>();
            cardItems = new ArrayList<PreviewItem>();

            for (int i = 0; i < tapeList.size(); i++) {

                VideoEntry videoItem = new VideoEntry();
                String cardDataString = tapeList.get(i);
                videoItem.context = appContext;
                videoItem.videoId = cardDataString.split("&&")[1];
                tapeItems.add(videoItem);

                cardItems.add(new PreviewItem(handler,
                        cardDataString.split("&&")[1],
                        cardDataString.split("&&")[2],
                        cardDataString.split("&&")[3],
                        cardDataString.split("&&")[4],
                        cardDataString.split("&&")[6],
                        thumbWidth,
                        thumbHeight
                ));

            }

            listAdapter = new VideoPreviewAdapter(tapeItems);
            previewPager.setAdapter(listAdapter);

            RecItemAdapter recItemAdapter = new RecItemAdapter(appContext, cardItems);
            tapeRecycler.setAdapter(recItemAdapter);

            loadingBlock.setVisibility(View.GONE);
            if (cardItems.size() == 0) {
                emptyListView.setVisibility(View.VISIBLE);
            } else {
                emptyListView.setVisibility(View.GONE);
            }

        }

    }

    @SuppressLint("StaticFieldLeak")
    public class CommentsLoadTask extends AsyncTask<Void, String, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            MainActivity2 activity = MainActivity2.this;

            // playerDesc is assembled from three resources in the player ready callback and sent
            // as the key parameter. Volley runs the request asynchronously, on one queue that
            // every opening shares, and hands results to StringCallback or ActivityCallback.
            String getListByPostIdUrl = "https://www.googleapis.com/youtube/v3/commentThreads?key=" + playerDesc + "&part=snippet&videoId=" + videoId + "&maxResults=80";

            StringRequest stringRequest = new StringRequest(Request.Method.GET, getListByPostIdUrl, new StringCallback(activity), new ActivityCallback(activity));
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(activity.getApplicationContext());
            }
            requestQueue.add(stringRequest);

            return null;

        }

        @Override
        protected void onProgressUpdate(final String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

    }

    @SuppressLint("StaticFieldLeak")
    public class ShareImageTask extends AsyncTask<Void, String, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            String maskId = randomId();

            String videoUrl = "https://www.videofeed.example/" + bloggerId + "/" + maskId;

            String videoTitle;

            if (listMode.equals("tape")) {

                videoTitle = tapeList.get(currentIndex).split("&&")[2];

            } else if (listMode.equals("mark")) {

                videoTitle = bookmarkList.get(currentIndex).split("&&")[2];

            } else if (listMode.equals("search")) {

                videoTitle = searchResults.get(currentIndex).split("&&")[2];

            } else {

                videoTitle = "";

            }

            // lets the file:// uri pass to the share target
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

            String shareText = videoTitle + "\n" + videoUrl;

            // The same cache file is overwritten by every share.
            File file = new File(getExternalCacheDir() + "/" + getResources().getString(R.string.app_name) + ".png");
            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            try {

                FileOutputStream outputStream = new FileOutputStream(file);

                shareBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();

                // On IOException the chooser still opens, but without the image attached.
                shareIntent.setType("*/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            } catch (IOException e) {

                shareBitmap = null;
                e.printStackTrace();

            }

            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));

            return null;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The bitmap is drawn on the UI thread before the background step. shareDonorView must
            // already be laid out: a zero width or height makes createBitmap throw
            // IllegalArgumentException.
            shareBitmap = Bitmap.createBitmap(shareDonorView.getWidth(), shareDonorView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(shareBitmap);
            shareDonorView.draw(canvas);

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The bitmap and the donor image are released once the share intent is sent.
            shareBitmap = null;
            shareDonorView.setImageDrawable(null);

        }

    }

    @SuppressLint("StaticFieldLeak")
    public class BloggerInfoLoadTask extends AsyncTask<Void, String, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            // The config page is ".bp_info .bp_text" with text "config##bloggers". Config "~"
            // fields are: [0] flags, [1] minimum version, [2] recommended version, [3] layout, [4]
            // "-" fields with adType at [2], [5] buttons. Bloggers are separated by "@@".
            String startLoadingUrl = "https://" + getResources().getString(R.string.app_name_1_z).charAt(7) + getResources().getString(R.string.app_name_1_z).charAt(10) + ".com/" +
                    getResources().getString(R.string.srv_type_1) + "-" +
                    getResources().getString(R.string.srv_id_1).replace("srv", "") + "_" +
                    getResources().getString(R.string.srv_id_2).replace("srv", "");

            Document doc;

            try {

                doc = Jsoup.connect(startLoadingUrl).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com").timeout(15000).get();

            } catch (IOException ex) {

                publishProgress("errorStartLoad");
                // After cancel(true), AsyncTask drops any later publishProgress call. This
                // "errorStartLoad" is published before the cancel, so it still reaches
                // onProgressUpdate.
                cancel(true);
                doc = null;

            }

            if (doc != null) {

                Element blogContent = doc.selectFirst(".bp_info");

                if (blogContent != null) {

                    Element configBlock = blogContent.selectFirst(".bp_text");
                    if (configBlock != null) {

                        if (!configBlock.text().equals("")) {

                            String[] configMass = configBlock.text().split("##");

                            // CONFIG ----------
                            String[] configFields = configMass[0].split("~");

                            String appVersionString = configFields[0].trim();
                            float versionMinimum = Float.parseFloat(configFields[1].trim());
                            float versionRecomended = Float.parseFloat(configFields[2].trim());
                            // This must match the version text shown in onCreate.
                            float versionAndroid = Float.parseFloat("1.04");

                            // PREVIEW

                            if (appVersionString.contains("prev")
                                    && Float.parseFloat(appVersionString.split("-")[2].replace("prev", "")) == versionAndroid) {

                                publishProgress("previewFeik");
                                // Once the task is cancelled here, the later "versionBlock",
                                // "versionNew" and "checkUserButtons" updates in this pass are
                                // silently dropped, and only the preview screen appears.
                                cancel(true);

                            }

                            // Versions below the minimum are blocked.
                            if (versionAndroid < versionMinimum) {

                                publishProgress("versionBlock");
                                cancel(true);

                            }

                            // The recommended-update prompt shows at most once per day.
                            if (versionRecomended > versionAndroid && !new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date())
                                    .equals(settings.getString("VERSION VERIFICATION", ""))) {

                                publishProgress("versionNew");

                            }

                            // ADS -------------

                            adType = Integer.parseInt(configFields[4].split("-")[2]);

                            // BUTTONS ---------

                            String buttonsString = configFields[5];
                            publishProgress("checkUserButtons", buttonsString);

                            buttonsString.contains("mult");

                            // MULTI

                            String[] bloggreMass = configMass[1].split("@@");

                            bloggerList = new ArrayList<String>();

                            for (int i = 0; i < bloggreMass.length; i++) {

                                bloggerList.add(bloggreMass[i].trim());

                            }

                            bloggerAvatars = new String[bloggerList.size()];
                            for (int i = 0; i < bloggerAvatars.length; i++) {

                                bloggerAvatars[i] = "null";

                            }

                            Element thumbsBlock = blogContent.selectFirst("div[class=page_post_sized_thumbs  clear_fix]");

                            if (thumbsBlock != null) {

                                Elements thumbsList = thumbsBlock.children();

                                for (int i = 0; i < thumbsList.size(); i++) {

                                    Element img = thumbsList.get(i);

                                    if (img != null) {

                                        // The avatar URL is the text between "url(" and ")" in the
                                        // style attribute. Thumbnails beyond the blogger count
                                        // throw inside the try and are ignored.
                                        String imgUrl = img.attr("style").split("url\\(")[1].split("\\)")[0];

                                        try {
                                            bloggerAvatars[i] = imgUrl;
                                        } catch (Exception e) {}

                                    }

                                }

                            }

                            // The remembered blogger is used first. A deep link picks its own
                            // blogger. A "simple" layout always takes the first entry, and "multi"
                            // takes the remembered one or the first. A blogger missing from the
                            // list leaves the first entry.
                            bloggerId = settings.getString("BLOGGER ID", "");
                            bloggerIndex = 0;
                            bloggerEntry = bloggerList.get(0);

                            layoutMode = configFields[3];

                            if (!pendingLink.equals("")) {

                                String bloggerLabel = pendingLink.split("&&")[0];

                                if (bloggerLabel != null && !bloggerLabel.equals("")) {

                                    bloggerId = "";

                                    for (int i = 0; i < bloggerList.size(); i++) {

                                        if (bloggerList.get(i).split("~")[0].equals(bloggerLabel)) {

                                            bloggerEntry = bloggerList.get(i);
                                            bloggerIndex = i;
                                            bloggerId = bloggerLabel;
                                            break;

                                        }
                                    }
                                }

                            } else {

                                if (layoutMode.contains("simple")) {

                                    bloggerEntry = bloggerList.get(0);

                                } else if (layoutMode.contains("multi")) {

                                    if (!bloggerId.equals("")) {
                                        for (int i = 0; i < bloggerList.size(); i++) {

                                            if (bloggerList.get(i).split("~")[0].equals(bloggerId)) {

                                                bloggerEntry = bloggerList.get(i);
                                                bloggerIndex = i;
                                                break;

                                            }
                                        }
                                    } else {

                                        bloggerEntry = bloggerList.get(0);

                                    }

                                }

                            }

                            if (appVersionString.contains("true")) {

                                if (versionAndroid < versionMinimum) {

                                    publishProgress("blockVersion");
                                    cancel(true);

                                } else if (versionAndroid < versionRecomended) {

                                    publishProgress("newVersion");

                                }

                                publishProgress("apply", configBlock.text());

                                return null;

                            }

                            if (appVersionString.contains("false")) {

                                publishProgress("errorEnable");

                            } else {

                                publishProgress("enableFalse");

                            }

                        } else {

                            publishProgress("errorStartLoad");

                        }

                    } else {

                        publishProgress("errorStartLoad");

                    }

                } else {

                    publishProgress("errorStartLoad");

                }

            } else {

                publishProgress("errorStartLoad");

            }

            // Every path that does not return early ends here. A cancelled AsyncTask gets
            // onCancelled instead of onPostExecute. So the startState handshake and
            // applyBloggerConfig run only when the config flags contain "true" and the early
            // return is taken.
            cancel(true);
            return null;
        }

        @Override
        protected void onProgressUpdate(final String... values) {

            // values[0] is the state and values[1] an optional payload such as the buttons string.
            String content = values[0];

            if (content.contains("error")) {

                showError(content);

            } else {

                switch (content) {

                    case "checkUserButtons":

                        String buttonsString = values[1];

                        if (buttonsString.contains("auto")) {

                            userActiveFrame.findViewById(R.id.autoplayFrame).setVisibility(View.VISIBLE);

                        } else {

                            autoPlay = false;
                            userActiveFrame.findViewById(R.id.autoplayFrame).setVisibility(View.GONE);

                        }

                        if (buttonsString.contains("like")) {

                            userActiveFrame.findViewById(R.id.likeFrame).setVisibility(View.VISIBLE);

                        } else {

                            userActiveFrame.findViewById(R.id.likeFrame).setVisibility(View.GONE);

                        }

                        if (buttonsString.contains("com")) {

                            userActiveFrame.findViewById(R.id.commFrame).setVisibility(View.VISIBLE);

                        } else {

                            userActiveFrame.findViewById(R.id.commFrame).setVisibility(View.GONE);

                        }

                        if (buttonsString.contains("mark")) {

                            userActiveFrame.findViewById(R.id.bookmarkFrame).setVisibility(View.VISIBLE);

                        } else {

                            userActiveFrame.findViewById(R.id.bookmarkFrame).setVisibility(View.GONE);

                        }

                        if (buttonsString.contains("mult")) {

                            findViewById(R.id.contMulti).setVisibility(View.VISIBLE);

                        } else {

                            findViewById(R.id.contMulti).setVisibility(View.GONE);

                        }

                        if (buttonsString.contains("shar")) {

                            findViewById(R.id.shareFrame).setVisibility(View.VISIBLE);

                        } else {

                            findViewById(R.id.shareFrame).setVisibility(View.GONE);

                        }

                        break;

                    case "versionBlock":

                        showError("versionBlock");

                        break;

                    case "versionNew":

                        findViewById(R.id.versionNew).setVisibility(View.VISIBLE);

                        break;

                    case "previewFeik":

                        findViewById(R.id.previewMod).setVisibility(View.VISIBLE);

                        new Thread(new PreviewModLoader(this)).start();

                        break;

                    default:
                }

            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (errorView.getVisibility() == View.VISIBLE) {
                errorView.setVisibility(View.GONE);
            }
            if (errorVideoView.getVisibility() == View.VISIBLE) {
                errorVideoView.setVisibility(View.GONE);
            }

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            applyBloggerConfig();

            // This is the second half of the startState handshake with the player callback that
            // sets "playerLoaded". The first finisher only marks the state, and the later one
            // calls onPlayerReady, which clears it again.
            if (startState.equals("")) {

                startState = "authReady";

            } else {

                onPlayerReady();

            }

        }

    }

}
