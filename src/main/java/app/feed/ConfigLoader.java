/*
 * Fetches a plain-text config file on a background thread, then parses it on the UI thread to
 * decide how the activity starts. The text is split on "##" into a header block and a blogger
 * list. The header block is split on "~" into a status header, minimum and recommended versions,
 * layout mode, ad field and user-button data. Parsing fills the activity's blogger list, avatar
 * addresses and selected entry. It then either applies the blogger config or reports a named state
 * through handleLoadState. A failed fetch or an HTML reply ends in "errorStartLoad".
 */
package app.feed;

import com.zenlabex.iblogger.MainActivity2;
import com.zenlabex.iblogger.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Background loader for remote config used to gate app behavior and setup UI entries.
 */
public class ConfigLoader implements Runnable {
    public final MainActivity2 activity;
    public String responseText;

    public ConfigLoader(MainActivity2 activity) {
        this.activity = activity;
        this.responseText = "";
    }

    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("https://" + this.activity.getResources().getString(R.string.app_name_2) + ".usite.pro/set103.txt").openConnection();
            connection.setConnectTimeout(10000);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                while (true) {
                    String readLine = reader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    // Lines are joined with no separator, so the format relies on its "##", "~"
                    // and "@@" markers rather than on line breaks.
                    this.responseText += readLine;
                }
                // A reply containing "html" or "body" is taken as an error page and treated like a
                // failed fetch.
                if (this.responseText.contains("html") || this.responseText.contains("body")) {
                    this.responseText = "";
                }
            }

        } catch (Exception e) {
            // Any exception, a connect timeout included, clears the text so that the UI step
            // reports errorStartLoad.
            this.responseText = "";
        }

        // Parsing writes the activity's fields and drives its views, so it is posted to the UI
        // thread while the network read stays on the calling thread.
        this.activity.runOnUiThread(new Runnable() {
            public void run() {

                if (!ConfigLoader.this.responseText.equals("")) {
                    MainActivity2 mainActivity = ConfigLoader.this.activity;
                    String fullResponse = ConfigLoader.this.responseText;

                    String[] splitParts = fullResponse.split("##");
                    String headerAndAdBlockList = splitParts[0];

                    // Field order after splitting on "~": 0 status header, 1 minimum version, 2
                    // recommended version, 3 layout mode, 4 ad field, 5 user-button data. Fields 3
                    // to 5 are read only on the non-blocked path.
                    String headerAndAdBlockArray[] = headerAndAdBlockList.split("~");
                    String header = headerAndAdBlockArray[0].trim();
                    // Versions compare as floats. With build 1.04, a minimum of 1.05 blocks, while
                    // 1.04 or 1.0 passes.
                    float minimumVersion = Float.parseFloat(headerAndAdBlockArray[1].trim());
                    float recommendedVersion = Float.parseFloat(headerAndAdBlockArray[2].trim());
                    // version of this build
                    float buildVersion = Float.parseFloat("1.04");

                    String state;
                    // In a preview header the third "-" part holds a version once "prev" is
                    // removed. "x-y-prev1.04" gives 1.04, matches this build and yields
                    // previewFeik before any version check.
                    if (header.contains("prev") && Float.parseFloat(header.split("-")[2].replace("prev", "")) == buildVersion) {
                        state = "previewFeik";
                    } else if (buildVersion < minimumVersion) {
                        state = "versionBlock";
                    } else {
                        // A newer recommended version shows its prompt, at most once a day, and the
                        // feed still loads, as on the "vk" path.
                        if (recommendedVersion > buildVersion && !new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()).equals(mainActivity.settings.getString("VERSION VERIFICATION", ""))) {
                            mainActivity.handleLoadState("versionNew", null);
                        }
                        // The ad type is the third "-" part of field 4, so "a-b-2" gives 2.
                        mainActivity.adType = Integer.parseInt(headerAndAdBlockArray[4].split("-")[2]);
                        // checkUserButtons is reported before the blogger list is built, with
                        // field 5 as its data.
                        mainActivity.handleLoadState("checkUserButtons", headerAndAdBlockArray[5]);
                        String bloggerPart = splitParts[1];
                        String[] bloggerEntries = bloggerPart.split("@@");
                        mainActivity.bloggerList = new ArrayList<>();

                        for (int i = 0; i < bloggerEntries.length; i++) {
                            mainActivity.bloggerList.add(bloggerEntries[i].trim());
                        }
                        mainActivity.bloggerAvatars = new String[mainActivity.bloggerList.size()];
                        for (int i = 0; i < mainActivity.bloggerAvatars.length; i++) {
                            // Each avatar name is the entry's first "~" part followed by
                            // "ava.png", so bloggerAvatars[i] matches bloggerList.get(i).
                            mainActivity.bloggerAvatars[i] = "https://" + mainActivity.getResources().getString(R.string.app_name_2) + ".usite.pro/" + mainActivity.bloggerList.get(i).split("~")[0] + "ava.png";
                        }

                        // The saved id is the default selection. Index 0 and the first entry are
                        // the fallback that the branches below may override.
                        mainActivity.bloggerId = mainActivity.settings.getString("BLOGGER ID", "");
                        mainActivity.bloggerIndex = 0;
                        mainActivity.bloggerEntry = mainActivity.bloggerList.get(0);
                        mainActivity.layoutMode = headerAndAdBlockArray[3];

                        // A pending link wins. Its route, the text before "&&", replaces the saved
                        // id. With no matching entry, bloggerId stays empty and bloggerEntry stays
                        // the first entry.
                        if (!mainActivity.pendingLink.equals("")) {
                            // Only the route before "&&" is matched: "bob&&extra" selects the
                            // entry whose first "~" part is "bob".
                            String pendingRoute = mainActivity.pendingLink.split("&&")[0];
                            if (!(pendingRoute == null || pendingRoute.equals(""))) {
                                mainActivity.bloggerId = "";
                                for (int i = 0; i < mainActivity.bloggerList.size(); i++) {
                                    if (mainActivity.bloggerList.get(i).split("~")[0].equals(pendingRoute)) {
                                        mainActivity.bloggerEntry = mainActivity.bloggerList.get(i);
                                        mainActivity.bloggerIndex = i;
                                        mainActivity.bloggerId = pendingRoute;
                                        break;
                                    }

                                }
                            }
                        } else if (mainActivity.layoutMode.contains("simple")) {
                            // Simple mode always shows the first entry; bloggerId still keeps its
                            // saved value.
                            mainActivity.bloggerEntry = mainActivity.bloggerList.get(0);
                        } else if (mainActivity.layoutMode.contains("multi")) {
                            // Multi mode restores the saved id. If nothing matches, bloggerEntry
                            // stays the first entry and the index stays 0.
                            if (!mainActivity.bloggerId.equals("")) {
                                for (int i = 0; i < mainActivity.bloggerList.size(); i++) {
                                    if (mainActivity.bloggerList.get(i).split("~")[0].equals(mainActivity.bloggerId)) {
                                        mainActivity.bloggerEntry = mainActivity.bloggerList.get(i);
                                        mainActivity.bloggerIndex = i;
                                        break;
                                    }
                                }
                            } else {
                                mainActivity.bloggerEntry = mainActivity.bloggerList.get(0);
                            }
                        }
                        if (header.contains("true")) {
                            if (buildVersion < minimumVersion) {
                                state = "blockVersion";
                            } else {
                                // The selected entry is applied first. Then an empty startState is
                                // marked authReady, while any other startState triggers
                                // onPlayerReady at once.
                                mainActivity.applyBloggerConfig();
                                if (mainActivity.startState.equals("")) {
                                    mainActivity.startState = "authReady";
                                } else {
                                    mainActivity.onPlayerReady();
                                }
                                // The success path returns without calling handleLoadState.
                                return;
                            }
                        } else {
                            // A header such as "app-false" reports errorEnable, and one such as
                            // "app-off" reports enableFalse.
                            state = header.contains("false") ? "errorEnable" : "enableFalse";
                        }
                    }
                    mainActivity.handleLoadState(state, null);

                } else {
                    // An empty response from a failed fetch, an HTML page or an empty file lands
                    // here.
                    activity.handleLoadState("errorStartLoad", null);
                }
            }
        });
    }

}
