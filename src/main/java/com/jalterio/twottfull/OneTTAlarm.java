/*
 * Turns a received broadcast into a launch of the TwoTTfull activity, waking the screen first. The
 * widget id and preference name are copied from the incoming intent into extras and into the data
 * URI of a new intent, and the incoming action is kept.
 */
package com.jalterio.twottfull;

import android.content.BroadcastReceiver;

public class OneTTAlarm extends BroadcastReceiver {
     
    private static final java.lang.String PROGRAMNAME="OneTTAlarm.nrx";  // programname
    protected android.content.Intent myintent;
    protected java.lang.Class appclass=TwoTTfull.class;
    protected android.os.PowerManager pm;
    protected android.os.PowerManager.WakeLock wl;

    private static final netrexx.lang.Rexx ALARMISSET=netrexx.lang.Rexx.toRexx("alarmisset"); // static constants
    
    public void onReceive(android.content.Context context,android.content.Intent intent){
     String action=null;
     android.net.Uri myuri=null;
     String currentprefs=null;
     int wid=0;

     action=intent.getAction();
     pm=(android.os.PowerManager)context.getSystemService(context.POWER_SERVICE);
     // The screen comes on bright when the lock is acquired and stays on briefly after it is
     // released.
     wl=pm.newWakeLock(pm.SCREEN_BRIGHT_WAKE_LOCK|pm.ACQUIRE_CAUSES_WAKEUP|pm.ON_AFTER_RELEASE,"OneTTAlarm");
     // The timed acquire releases itself after 15000 ms, so no release call is needed.
     wl.acquire(15000);
     
     wid=intent.getIntExtra("widgetid",0);
     currentprefs=intent.getStringExtra("prefname");
     // A missing extra becomes an empty string, so the URI fragment and the extra are never null.
     if (currentprefs==null){
      currentprefs="";
      }
     // For example, id 7 and prefs "abc" give the URI widgetid:7#abc; id 0 is used when the extra
     // is absent.
     myuri=new android.net.Uri.Builder().scheme("widgetid").opaquePart(new netrexx.lang.Rexx(wid).toString()).fragment(currentprefs).build();
     myintent=new android.content.Intent(context,appclass);
     myintent.setAction(action).setData(myuri);
     myintent.putExtra("widgetid",wid);
     myintent.putExtra("prefname",currentprefs);
     // every action except "alarmisset" carries the elapsed-realtime stamp
     if ((netrexx.lang.Rexx.toRexx(action).OpNotEq(null,ALARMISSET))){
      myintent=myintent.putExtra("OneTTAlarm",android.os.SystemClock.elapsedRealtime());
      }
     // NEW_TASK is required when starting an activity from a receiver's context, and SINGLE_TOP
     // reuses an instance already on top.
     myintent=myintent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(android.content.Intent.FLAG_FROM_BACKGROUND).addFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
     context.startActivity(myintent);
     return;
     }
    
    public OneTTAlarm(){
     return;
     }
    }
