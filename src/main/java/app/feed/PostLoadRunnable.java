package app.feed;

import com.zenlabex.iblogger.MainActivity2;

/**
 * Delayed task run after the image has loaded: pauses playback and starts the load task.
 */
public class PostLoadRunnable implements Runnable {
    public final ImageLoadListener host;

    /**
     * Pauses playback before starting a new ShareImageTask each time it runs.
     */
    public void run() {
        MainActivity2 mainActivity2 = this.host.activity;
        mainActivity2.pausePlayback();
        mainActivity2.new ShareImageTask().execute(new Void[0]);
    }

    public PostLoadRunnable(ImageLoadListener host) {
        this.host = host;
    }
}
