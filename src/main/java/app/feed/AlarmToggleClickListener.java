/*
 * Toggles push notifications for the current blogger on click, using the clicked view's tag as
 * state: "+" means subscribed and "-" means not. Each click swaps the alarm icon, shows a toast
 * and asks Firebase Messaging to subscribe to or unsubscribe from the topic "sub" plus bloggerId.
 * Only when that call succeeds does the NOTIFICATIONS preference gain or lose the bracketed id,
 * such as "[42]".
 */
package app.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zenlabex.iblogger.MainActivity2;
import com.zenlabex.iblogger.R;

/**
 * Toggles alarm subscription and persists the blogger id in notification preferences.
 */
public class AlarmToggleClickListener implements View.OnClickListener {
    public final MainActivity2 activity;
    public final ImageView alarmIcon;

    public void onClick(View view) {
        activity.animateClick(view);
        // The tag must be non-null and set to "+" or "-" before the first click. Any other tag
        // takes the default branch, changes nothing and is written back unchanged.
        String tag = view.getTag().toString();
        switch (tag) {
            case "+":
                alarmIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_alarm_false));
                FirebaseMessaging.getInstance().unsubscribeFromTopic("sub" + this.activity.bloggerId).addOnSuccessListener(new OnSuccessListener<Void>() {
                            public void onSuccess(Void unused) {
                                // replace removes every copy of the bracketed id: with id 12,
                                // "[7][12]" becomes "[7]".
                                String notifications = AlarmToggleClickListener.this.activity.settings.getString("NOTIFICATIONS", "").replace("[" + AlarmToggleClickListener.this.activity.bloggerId + "]", "");
                                AlarmToggleClickListener.this.activity.settings.edit().putString("NOTIFICATIONS", notifications).apply();
                            }
                        }
                );
                // The icon and toast change right away, before the topic call finishes, and do not
                // depend on whether it succeeds.
                Toast.makeText(this.activity.hostActivity, R.string.alarm_off, Toast.LENGTH_SHORT).show();
                tag = "-";
                break;
            case "-":
                alarmIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_alarm_true));
                FirebaseMessaging.getInstance().subscribeToTopic("sub" + this.activity.bloggerId).addOnSuccessListener(new OnSuccessListener<Void>() {
                            public void onSuccess(Void unused) {
                                String notifications = AlarmToggleClickListener.this.activity.settings.getString("NOTIFICATIONS", "");

                                // Appends to the saved string, so "[7]" with id 12 becomes
                                // "[7][12]".
                                notifications = notifications + "[" + AlarmToggleClickListener.this.activity.bloggerId + "]";
                                AlarmToggleClickListener.this.activity.settings.edit().putString("NOTIFICATIONS", notifications).apply();
                            }
                        }
                );
                Toast.makeText(this.activity.hostActivity, R.string.alarm_on, Toast.LENGTH_SHORT).show();
                tag = "+";
                break;
            default:
                break;
        }
        // Writing the flipped tag back makes the next click take the opposite branch.
        view.setTag(tag);
    }

    public AlarmToggleClickListener(MainActivity2 activity, ImageView alarmIcon) {
        this.activity = activity;
        this.alarmIcon = alarmIcon;
    }

}
