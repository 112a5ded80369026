package app.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.text.Appender;
import app.text.Builders;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zenlabex.iblogger.MainActivity2;
import com.zenlabex.iblogger.R;

import java.util.Objects;

/**
 * Toggles alarm subscription and persists the blogger id in notification preferences.
 */
public class AlarmToggleClickListener implements View.OnClickListener {
    public final MainActivity2 activity;
    public final ImageView alarmIcon;

    /**
     * The view tag holds the state: "+" means the alarm is on, "-" means off. Each click flips it.
     * Any other tag is written back unchanged.
     */
    public void onClick(View view) {
        MainActivity2 hostActivity = this.activity;
        hostActivity.animateClick(view);
        String upperCase = view.getTag().toString();
        Objects.requireNonNull(upperCase);
        // The hash of a one-char string is its char code: '+' is 43 and '-' is 45. The equals
        // checks guard against other strings with those hashes.
        switch (upperCase.hashCode()) {
            case 43:
                if (upperCase.equals("+")) {
                    alarmIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_alarm_false));
                    // Turns the alarm off for topic "sub" plus bloggerId. The icon, toast and tag
                    // change at once; preferences change only when the task succeeds.
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(Builders.of("sub").append(this.activity.bloggerId).toString()).addOnSuccessListener(new OnSuccessListener() {
                                public void onSuccess(Object obj) {
                                    Void aVoid = (Void) obj;
                                    // NOTIFICATIONS is a run of "[id]" markers, and replace drops
                                    // every copy of this one.
                                    String string = AlarmToggleClickListener.this.activity.settings.getString("NOTIFICATIONS", "").replace(Builders.of("[").append(AlarmToggleClickListener.this.activity.bloggerId).append("]").toString(), "");
                                    AlarmToggleClickListener.this.activity.settings.edit().putString("NOTIFICATIONS", string).apply();
                                }
                            }
                    );
                    Toast.makeText(this.activity.hostActivity, R.string.alarm_off, Toast.LENGTH_SHORT).show();
                    upperCase = "-";
                }
                break;
            case 45:
                if (upperCase.equals("-")) {
                    alarmIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_alarm_true));
                    FirebaseMessaging.getInstance().subscribeToTopic(Builders.of("sub").append(this.activity.bloggerId).toString()).addOnSuccessListener(new OnSuccessListener() {
                                public void onSuccess(Object obj) {
                                    Void aVoid = (Void) obj;
                                    String string = AlarmToggleClickListener.this.activity.settings.getString("NOTIFICATIONS", "");

                                    // Appends "[id]" without looking for an existing copy, so
                                    // repeated successes can leave duplicates.
                                    StringBuilder append = Builders.concat(string, "[");
                                    String str = AlarmToggleClickListener.this.activity.bloggerId;
                                    String format = Appender.finish(append, str, "]");
                                    AlarmToggleClickListener.this.activity.settings.edit().putString("NOTIFICATIONS", format).apply();
                                }
                            }
                    );
                    Toast.makeText(this.activity.hostActivity, R.string.alarm_on, Toast.LENGTH_SHORT).show();
                    upperCase = "+";
                }
                break;
            default:
                break;
        }
        // The flipped tag is saved so that the next click reverses this one.
        view.setTag(upperCase);
    }

    public AlarmToggleClickListener(MainActivity2 activity, ImageView alarmIcon) {
        this.activity = activity;
        this.alarmIcon = alarmIcon;
    }

}
