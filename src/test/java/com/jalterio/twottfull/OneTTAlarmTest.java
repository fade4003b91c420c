/*
 * Checks that OneTTAlarm, given an alarm broadcast, holds a wake lock and starts TwoTTfull with
 * the widget and instance. It also checks that TwoTTfull shows the instance under the heading
 * chosen by the alarm stamp, and replaces it when a new intent arrives.
 */
package com.jalterio.twottfull;

import static com.jalterio.twottfull.OneTTwidgetTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

/** The alarm's job: OneTTAlarm as the alarm manager calls it, and TwoTTfull as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class OneTTAlarmTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** The intent OneTTAlarm starts the activity with, for an alarm of the given action. */
    private Intent fire(String action, String prefname) {
        Intent alarm = new Intent(app, OneTTAlarm.class).setAction(action).putExtra("widgetid", 5);
        if (prefname != null) alarm.putExtra("prefname", prefname);
        // Calls onReceive directly, as the alarm manager would, and returns the activity start
        // that Robolectric recorded instead of launching it.
        new OneTTAlarm().onReceive(app, alarm);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void alarmWakesScreenAndStartsActivityWithInstance() {
        Intent started = fire("timerdone", "5");
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(TwoTTfull.class.getName(), started.getComponent().getClassName());
        assertEquals("timerdone", started.getAction());
        // The data joins the widget id and the instance name as scheme-specific part and fragment,
        // so widget 5 with prefname "5" gives widgetid:5#5.
        assertEquals("widgetid:5#5", started.getDataString());
        assertEquals(5, started.getIntExtra("widgetid", 0));
        assertEquals("5", started.getStringExtra("prefname"));
        assertTrue(started.hasExtra("OneTTAlarm"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_FROM_BACKGROUND | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                started.getFlags());

        // An alarmisset alarm gets no stamp, so TwoTTfull shows the Alarm is set heading for it.
        assertFalse(fire("alarmisset", "5").hasExtra("OneTTAlarm"));
        Intent unnamed = fire("timerdone", null);
        // A missing prefname becomes an empty string in both the fragment and the extra, not null.
        assertEquals("", unnamed.getData().getFragment());
        assertEquals("", unnamed.getStringExtra("prefname"));
    }

    @Test
    public void activityShowsInstanceUnderHeadingAndNewIntentReplacesIt() {
        // Written before the activity is built because showintent reads them in onCreate; with no
        // running, stopwatch or alarm flag the time shown is timesetwas.
        prefs(app, "5").putString("name", "Eggs").putString("timesetwas", "0:05:00").commit();
        prefs(app, "6").putString("name", "Tea").putString("timesetwas", "0:03:00").commit();

        ActivityController<TwoTTfull> controller =
                Robolectric.buildActivity(TwoTTfull.class, fire("timerdone", "5")).setup();
        TextView shown = (TextView) shadowOf(controller.get()).getContentView();
        assertEquals("Alarm\nEggs\n0:05:00", shown.getText().toString());

        // The same TextView is checked again, since onNewIntent rewrites it rather than a second
        // activity starting.
        controller.newIntent(fire("alarmisset", "6"));
        assertEquals("Alarm is set\nTea\n0:03:00", shown.getText().toString());
    }
}
