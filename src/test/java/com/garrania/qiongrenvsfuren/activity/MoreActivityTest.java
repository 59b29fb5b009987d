/*
 * Drives MoreActivity's timer dialog and checks both the stored minutes and the AlarmManager
 * alarm. Firing the alarm by hand shows that it stops MediaPlayerService and resets the stored
 * time to 0. Picking the no-timer item shows that the alarm is cancelled.
 */
package com.garrania.qiongrenvsfuren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import com.garrania.qiongrenvsfuren.R;
import com.garrania.qiongrenvsfuren.service.MediaPlayerService;
import com.garrania.qiongrenvsfuren.util.AppSharePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
    private MoreActivity activity;

    private void chooseTimeClose(int item) {
        activity.findViewById(R.id.textTimeClose).performClick();
        // Clicks the item as a user would, going through the dialog's click listener in
        // MoreActivity.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private AlarmManager alarms() {
        return (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
    }

    @Test
    public void timerStopsPlayerWhenAlarmFiresAndNoTimerCancels() throws Exception {
        activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertEquals(R.drawable.more02, Touch.image(activity.btnMoreButton));
        AppSharePreferences prefs = new AppSharePreferences(activity);
        prefs.init();

        long before = System.currentTimeMillis();
        // Item 3 is 30 minutes in TIME_MINUTES.
        chooseTimeClose(3);
        assertEquals(30, prefs.getIntByKey("time"));
        ScheduledAlarm alarm = shadowOf(alarms()).getNextScheduledAlarm();
        // Taking the clock before and after the call brackets the trigger time: at least before
        // plus 30 minutes and at most now plus 30 minutes.
        assertTrue(alarm.getTriggerAtMs() >= before + 30 * 60 * 1000);
        assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + 30 * 60 * 1000);

        // Sends the alarm's PendingIntent by hand, then idles so it is delivered. The test expects
        // the player service stopped and the stored minutes back at 0.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MediaPlayerService.class.getName(),
                shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals(0, prefs.getIntByKey("time"));

        // Setting 20 minutes and then choosing no timer must leave no alarm scheduled and store 0.
        chooseTimeClose(2);
        chooseTimeClose(0);
        assertEquals(0, prefs.getIntByKey("time"));
        assertNull(shadowOf(alarms()).getNextScheduledAlarm());
    }
}
