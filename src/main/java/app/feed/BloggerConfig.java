/*
 * Wraps the raw blogger config string and reads its second "-"-separated field as a number.
 */
package app.feed;

/**
 * Reads the blogger config, the "-"-separated string that applyBloggerConfig parses.
 */
public class BloggerConfig {
    public final String configString;

    public BloggerConfig(String configString) {
        this.configString = configString;
    }

    /**
     * Field [1] is the ad index (adId). With adType 1 it indexes the fixed unit id arrays; with
     * adType 2, 0 draws from the interstitial groups and 1 from the rewarded ones.
     */
    public int adIndex() {
        // For "false-0-int-1000" this returns 0; fewer than two fields or a non-number throws.
        return Integer.parseInt(this.configString.split("-")[1].trim());
    }
}
