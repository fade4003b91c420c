package com.jalterio.twottfull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import netrexx.lang.RexxTrace;

/**
 * The app activity; shows the instance that OneTTAlarm hands on, under the alarm's heading.
 */
public class TwoTTfull extends Activity{
    private static final java.lang.String PROGRAMNAME="TwoTTfull.nrx";  // programname

    protected TextView showview;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState){
     super.onCreate(savedInstanceState);
     new RexxTrace(123,System.err,PROGRAMNAME).newlevel(0);
     showview=new TextView(this);
     setContentView(showview);
     showintent(getIntent());
     return;
     }

    @Override
    protected void onNewIntent(android.content.Intent intent){
     super.onNewIntent(intent);
     // setIntent makes getIntent return the latest intent. OneTTAlarm starts this activity with
     // SINGLE_TOP, so a later alarm lands here instead of in a new activity.
     setIntent(intent);
     showintent(intent);
     return;
     }

    /**
     * Shows the instance named by the extra prefname; the "OneTTAlarm" stamp marks an alarm that fired.
     */
    public void showintent(android.content.Intent intent){
     OneTTlistElement ote=null;
     int heading=0;

     new RexxTrace(123,System.err,PROGRAMNAME).newlevel(0);
     ote=OneTTservice.loadelement(this,intent.getStringExtra("prefname"));
     // Only an alarm that fired carries the stamp; any other start reads as an alarm that is set.
     if (intent.hasExtra("OneTTAlarm")) heading=R.string.Alarm;
     else heading=R.string.AlarmIsSet;
     showview.setText(getString(heading)+"\n"+ote.getName()+"\n"+OneTTservice.timetext(ote,System.currentTimeMillis()));
     return;
     }
    }
