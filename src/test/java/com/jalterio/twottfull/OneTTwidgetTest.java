/*
 * Drives OneTTwidget and OneTTservice under Robolectric as Android would: the tests send
 * broadcasts and updates to the widget, and runstarts hands each service start the widget asks for
 * to one created service. The drawn text is then read back from the widget's views. The tests
 * cover which widgets get drawn, removing a deleted widget's preferences, pausing the one-second
 * redraw while the screen is off, and each kind of time a widget can show. The main looper
 * advances only when a test idles it, so a posted redraw runs only then.
 */
package com.jalterio.twottfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

/** The widget's jobs, through OneTTwidget as Android calls it and OneTTservice as Android runs it. */
@RunWith(RobolectricTestRunner.class)
public class OneTTwidgetTest {
    private Application app;
    private ShadowAppWidgetManager widgets;
    private OneTTservice service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Created before each test so that onCreate registers the screen receiver; its ticking and
        // screenon state carry across every start in the test.
        service = Robolectric.buildService(OneTTservice.class).create().get();
    }

    /**
     * Returns an uncommitted editor, so callers must commit before the code under test reads;
     * OneTTAlarmTest imports it too.
     */
    static SharedPreferences.Editor prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
    }

    /** Hands each service start that was asked for to the service, as Android would. */
    private void runstarts() {
        Intent started;
        // Robolectric records startService calls instead of running them; each is taken off the
        // queue and delivered until none is left.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            service.onStartCommand(started, 0, 0);
        }
    }

    private String shown(int id, int viewid) {
        return ((TextView) widgets.getViewFor(id).findViewById(viewid)).getText().toString();
    }

    @Test
    public void updateStartsServiceOnlyForWidgetsWithPreferencesAndServiceDrawsThem() {
        int withprefs = widgets.createWidget(OneTTwidget.class, R.layout.widget);
        int without = widgets.createWidget(OneTTwidget.class, R.layout.widget);
        // Neither widget has preferences yet, so creating them starts no service.
        assertNull(shadowOf(app).getNextStartedService());
        prefs(app, "" + withprefs).putString("name", "Tea").putString("timesetwas", "0:03:00").commit();

        // Only withprefs, listed second, should get a start; the id without a preferences file is
        // skipped.
        widgets.getAppWidgetProviderFor(withprefs).onReceive(app,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {without, withprefs}));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(OneTTservice.class.getName(), started.getComponent().getClassName());
        assertEquals("UpdateWidget", started.getAction());
        assertEquals("widgetid:" + withprefs, started.getDataString());
        assertEquals(withprefs, started.getIntExtra("widgetid", -1));
        assertNull(shadowOf(app).getNextStartedService());
        service.onStartCommand(started, 0, 0);
        assertEquals("Tea", shown(withprefs, R.id.alarmname_text));
        assertEquals("0:03:00", shown(withprefs, R.id.widget_text));
    }

    @Test
    public void deletedBroadcastClearsAndDeletesPreferencesButIgnoresIdZero() {
        File prefsdir = new File(app.getFilesDir().getParent(), "shared_prefs");
        for (String name : new String[] {"0", "lapcounts0", "7", "lapcounts7"}) {
            prefs(app, name).putString("name", "Tea").commit();
        }
        OneTTwidget widget = new OneTTwidget();
        Intent deleted = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED);

        // Id 0 is ignored, and both of its files survive.
        widget.onReceive(app, deleted.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(new File(prefsdir, "0.xml").exists());
        assertTrue(new File(prefsdir, "lapcounts0.xml").exists());

        // putExtra replaces the id in the same intent; for 7 both the instance file and its
        // lapcounts file go.
        widget.onReceive(app, deleted.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
        assertFalse(new File(prefsdir, "7.xml").exists());
        assertFalse(new File(prefsdir, "lapcounts7.xml").exists());
        // The cached preferences are emptied too, not only the files.
        assertTrue(app.getSharedPreferences("7", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(app.getSharedPreferences("lapcounts7", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    /** A running timer with hours and a half left, so that its hours stay put while the test runs. */
    private void runningfor(int id, int hours) {
        // Ends hours and a half from now, so the shown hours hold for half an hour; for 2 the time
        // left is about 9000 s, shown as 2:29:59 or 2:30:00.
        prefs(app, "" + id).putBoolean("running", true)
                .putLong("endtime", System.currentTimeMillis() + hours * 3600000L + 1800000).commit();
    }

    private void assertshows(int id, String start) {
        String text = shown(id, R.id.widget_text);
        assertTrue(text + " should start with " + start, text.startsWith(start));
    }

    @Test
    public void screenOffStopsRedrawAndScreenOnDrawsAgain() {
        int id = widgets.createWidget(OneTTwidget.class, R.layout.widget);
        runningfor(id, 1);
        new OneTTwidget().callservice(app, "UpdateWidget", id);
        runstarts();
        assertshows(id, "1:");
        runningfor(id, 2);
        // One second lets the posted redraw run, and it reloads the preferences, so the new end
        // time shows.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertshows(id, "2:");

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling delivers the broadcast to the service's registered receiver, and runstarts then
        // hands over the start it asks for.
        ShadowLooper.idleMainLooper();
        runstarts();
        runningfor(id, 3);
        // With the screen off no redraw is pending, so the rewritten end time stays unseen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertshows(id, "2:");
        // An explicit update still draws, but with screenon false it posts no redraw, as the next
        // check shows.
        new OneTTwidget().callservice(app, "UpdateWidget", id);
        runstarts();
        assertshows(id, "3:");
        runningfor(id, 4);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertshows(id, "3:");

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        // Screen-on updates every widget, which draws 4: and restarts the loop that then shows 5:.
        runstarts();
        assertshows(id, "4:");
        runningfor(id, 5);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertshows(id, "5:");
    }

    @Test
    public void widgetShowsTimeLeftStopwatchAlarmClockOrTimeSet() {
        int id = widgets.createWidget(OneTTwidget.class, R.layout.widget);
        long now = System.currentTimeMillis();
        long alarm = now + 3600000;
        // The editors are all made first, but each clear() takes effect only at its own commit, so
        // every case starts from empty preferences.
        Object[][] cases = {
            {prefs(app, "" + id).clear().putBoolean("running", true).putLong("endtime", now - 5000), "0:00:00"},
            {prefs(app, "" + id).clear().putBoolean("watchrunning", true).putLong("watchtime", 3600000)
                    .putLong("watchtimewall", now - 90000), "1:01:"},
            {prefs(app, "" + id).clear().putBoolean("alarmisset", true).putBoolean("f24", true)
                    .putLong("alarmclocktime", alarm), new SimpleDateFormat("HH:mm").format(new Date(alarm))},
            {prefs(app, "" + id).clear().putBoolean("alarmisset", true).putLong("alarmclocktime", alarm),
                    new SimpleDateFormat("h:mm a").format(new Date(alarm))},
            {prefs(app, "" + id).clear().putString("timesetwas", "0:10:00"), "0:10:00"},
        };
        for (Object[] c : cases) {
            ((SharedPreferences.Editor) c[0]).commit();
            new OneTTwidget().callservice(app, "UpdateWidget", id);
            runstarts();
            // The stopwatch case checks only 1:01: because its seconds, 1:01:30 at the start, move
            // on while the test runs.
            assertshows(id, (String) c[1]);
        }
    }
}
