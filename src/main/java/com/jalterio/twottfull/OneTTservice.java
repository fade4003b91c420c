/*
 * Draws each home-screen widget from the preferences named by its widget id, and keeps redrawing
 * those whose instance is running or in stopwatch mode. An UpdateWidget start reaches
 * updatewidget, which draws one widget, records it in ticking and posts redraw for one second
 * later; redraw calls updatewidget again for every ticking widget, so the loop keeps itself going
 * until no widget ticks. The screen-off action clears screenon and drops the pending redraw, and
 * the screen-on action sets screenon and updates every widget through the shared OneTTwidget.
 * loadelement and timetext are static, so the activity reuses them.
 */
package com.jalterio.twottfull;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.HashSet;

import netrexx.lang.Rexx;
import netrexx.lang.RexxTrace;

/**
 * The Service class; draws the widgets, and redraws running ones each second while the screen is on.
 */
public class OneTTservice extends Service{
    private static final java.lang.String PROGRAMNAME="OneTTservice.nrx";  // programname

    private static final Rexx UPDATEWIDGET=Rexx.toRexx("UpdateWidget"); // static constants
    private static final Rexx SCREENON=Rexx.toRexx(Intent.ACTION_SCREEN_ON);
    private static final Rexx SCREENOFF=Rexx.toRexx(Intent.ACTION_SCREEN_OFF);

    /**
     * One OneTTwidget instance is both the receiver registered for screen broadcasts and the
     * target of onUpdate on screen-on; onDestroy must unregister this same object.
     */
    protected OneTTwidget screenreceiver=new OneTTwidget();
    /**
     * Bound to the main looper, where Android also calls onStartCommand, so redraw and the start
     * handlers never touch ticking and screenon at the same time.
     */
    protected android.os.Handler handler=new android.os.Handler(android.os.Looper.getMainLooper());
    protected HashSet<Integer> ticking=new HashSet<Integer>(); /* widgets drawn running or watchrunning */
    protected boolean screenon=true;
    /**
     * Kept as one Runnable so that removeCallbacks(redraw) finds the copy that postDelayed queued.
     */
    protected Runnable redraw=this::redrawticking;

    @Override
    public void onCreate(){
     super.onCreate();
     new RexxTrace(123,System.err,PROGRAMNAME).newlevel(0);
     // Starts from the real screen state, since no SCREEN_ON or SCREEN_OFF arrives for the state
     // already in force.
     screenon=((android.os.PowerManager)getSystemService(Context.POWER_SERVICE)).isInteractive();
     // SCREEN_ON and SCREEN_OFF reach only receivers registered at run time
     android.content.IntentFilter filter=new android.content.IntentFilter(Intent.ACTION_SCREEN_ON);
     filter.addAction(Intent.ACTION_SCREEN_OFF);
     registerReceiver(screenreceiver,filter);
     return;
     }

    @Override
    public int onStartCommand(android.content.Intent intent,int flags,int startId){
     Rexx action=null;

     new RexxTrace(123,System.err,PROGRAMNAME).newlevel(0);
     action=Rexx.toRexx(intent.getAction());
     if (action.OpEq(null,UPDATEWIDGET)) updatewidget(intent.getIntExtra("widgetid",0));
     else if (action.OpEq(null,SCREENOFF)){
      screenon=false;
      handler.removeCallbacks(redraw);
      }
     else if (action.OpEq(null,SCREENON)){
      screenon=true;
      AppWidgetManager awm=AppWidgetManager.getInstance(this);
      // Redraws every widget of this provider; once those draws arrive as UpdateWidget starts,
      // ticking widgets post redraw again because screenon is now true.
      screenreceiver.onUpdate(this,awm,awm.getAppWidgetIds(new android.content.ComponentName(this,OneTTwidget.class)));
      }
     // Android does not recreate the service after killing it; it runs again only on a new start.
     return START_NOT_STICKY;
     }

    public void updatewidget(int widgetid){
     OneTTlistElement ote=null;
     RemoteViews views=null;

     new RexxTrace(123,System.err,PROGRAMNAME).newlevel(0);
     // The preferences file is named by the widget id in decimal, so widget 7 reads "7".
     ote=loadelement(this,new Rexx(widgetid).toString());
     views=new RemoteViews(getPackageName(),R.layout.widget);
     views.setTextViewText(R.id.alarmname_text,ote.getName());
     views.setTextViewText(R.id.widget_text,timetext(ote,System.currentTimeMillis()));
     AppWidgetManager.getInstance(this).updateAppWidget(widgetid,views);
     // A stopped widget leaves the set, so after its last draw no further redraw is posted.
     if (ote.isRunning()||ote.isWatchrunning()) ticking.add(widgetid);
     else ticking.remove(widgetid);
     // Removing before posting keeps at most one redraw pending, even when several widgets or
     // starts call this within the same second.
     handler.removeCallbacks(redraw);
     if (screenon&&!ticking.isEmpty()) handler.postDelayed(redraw,1000);
     return;
     }

    public void redrawticking(){
     // Iterates a copy because each updatewidget call adds to or removes from ticking.
     for (Integer widgetid : new ArrayList<Integer>(ticking)) updatewidget(widgetid);
     return;
     }

    /**
     * Loads the instance kept in the preferences prefname; a missing key leaves its field at the default.
     */
    public static OneTTlistElement loadelement(android.content.Context context,String prefname){
     SharedPreferences prefs=context.getSharedPreferences(prefname,Context.MODE_PRIVATE);
     // An absent name becomes the empty string, and prefname doubles as the instance's id.
     OneTTlistElement ote=new OneTTlistElement(Rexx.toRexx(prefs.getString("name","")),Rexx.toRexx(prefname));
     ote.setTtw(Rexx.toRexx(prefs.getString("ttw",ote.getTtw().toString())));
     ote.setTimesetwas(Rexx.toRexx(prefs.getString("timesetwas",ote.getTimesetwas().toString())));
     ote.setShorttime(prefs.getBoolean("shorttime",ote.isShorttime()));
     ote.setF24(prefs.getBoolean("f24",ote.isF24()));
     ote.setTimerset(prefs.getBoolean("timerset",ote.isTimerset()));
     ote.setRunning(prefs.getBoolean("running",ote.isRunning()));
     ote.setWatchrunning(prefs.getBoolean("watchrunning",ote.isWatchrunning()));
     ote.setAlarmisset(prefs.getBoolean("alarmisset",ote.isAlarmisset()));
     ote.setAlarmshowsremaining(prefs.getBoolean("alarmshowsremaining",ote.isAlarmshowsremaining()));
     ote.setEndtime(prefs.getLong("endtime",ote.getEndtime()));
     ote.setWatchtime(prefs.getLong("watchtime",ote.getWatchtime()));
     ote.setWatchtimewall(prefs.getLong("watchtimewall",ote.getWatchtimewall()));
     ote.setWatchcount(prefs.getLong("watchcount",ote.getWatchcount()));
     ote.setAlarmclocktime(prefs.getLong("alarmclocktime",ote.getAlarmclocktime()));
     return ote;
     }

    /**
     * The time an instance shows at wall-clock time now: time left, stopwatch time, alarm clock time
     * or the time set.
     */
    public static String timetext(OneTTlistElement ote,long now){
     // The first true flag wins: running, then stopwatch, then alarm clock, then the time set. A
     // timer past its end is clamped, so an endtime 5000 ms ago gives 0 and shows 0:00:00.
     if (ote.isRunning()) return hms(Math.max(0,ote.getEndtime()-now));
     // Stopwatch time is the stored total plus the wall time since watchtimewall, so 3600000 +
     // 90000 ms gives 1:01:30.
     if (ote.isWatchrunning()) return hms(ote.getWatchtime()+now-ote.getWatchtimewall());
     // Formatted in the default time zone and locale; f24 picks 24-hour HH:mm over h:mm a.
     if (ote.isAlarmisset()) return new java.text.SimpleDateFormat(ote.isF24()?"HH:mm":"h:mm a").format(new java.util.Date(ote.getAlarmclocktime()));
     return ote.getTimesetwas().toString();
     }

    private static String hms(long millis){
     // Truncates to whole seconds, and hours do not wrap, so 90000 s shows 25:00:00.
     long secs=millis/1000;
     return String.format("%d:%02d:%02d",secs/3600,secs/60%60,secs%60);
     }

    @Override
    public void onDestroy(){
     // Drops the receiver and any pending redraw so that nothing draws after the service is gone.
     unregisterReceiver(screenreceiver);
     handler.removeCallbacks(redraw);
     super.onDestroy();
     return;
     }

    @Override
    public android.os.IBinder onBind(android.content.Intent intent){
     return null;
     }
    }
