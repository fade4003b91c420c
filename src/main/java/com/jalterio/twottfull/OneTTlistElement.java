/*
 * Holds the state of one timer instance: its labels, timer settings, stopwatch counters, alarm
 * settings and the four views that display them. There is no logic beyond getter and setter pairs
 * that read and write each field directly, with no checks or links between values. Keeping related
 * fields consistent is therefore up to the callers.
 */
package com.jalterio.twottfull;

import android.view.View;

/**
 * Retains state information about each OneTT instance.
 */
public class OneTTlistElement{
    private static final java.lang.String PROGRAMNAME="OneTTlistElement.nrx";  // programname

    /**
     * Both strings start empty; the constructor overwrites them.
     */
    private String name="";
    private String filename="";
    /**
     * Rexx(0).toboolean() is false and Rexx(0).tolong() is 0, so every flag starts false and every
     * long field starts at 0.
     */
    private boolean shorttime=new netrexx.lang.Rexx(0).toboolean();
    private boolean f24=new netrexx.lang.Rexx(0).toboolean();
    private long endtime=new netrexx.lang.Rexx(0).tolong(); /* millis since 1970 */
    private boolean timerset=new netrexx.lang.Rexx(0).toboolean(); /* true: timer is set */
    /**
     * These two fields are Rexx values starting at numeric 0. Their setters store the reference
     * passed in, and their getters return that same object.
     */
    private netrexx.lang.Rexx ttw=new netrexx.lang.Rexx(0); /* timetowaitspec */
    private netrexx.lang.Rexx timesetwas=new netrexx.lang.Rexx(0); /* timetowait displayed */
    private boolean running=new netrexx.lang.Rexx(0).toboolean(); /* true if still running */
    /**
     * The stopwatch's running flag is separate from the timer's running flag, so a timer and a
     * stopwatch can be in different states at once.
     */
    private boolean watchrunning=new netrexx.lang.Rexx(0).toboolean(); /* true if stopwatch still running */
    private long watchtime=new netrexx.lang.Rexx(0).tolong(); /* last stopwatch time */
    private long watchtimewall=new netrexx.lang.Rexx(0).tolong(); /* stopwatch base time */
    private long watchcount=new netrexx.lang.Rexx(0).tolong(); /* stopwatch count */
    /**
     * No unit or range is enforced here; the value is stored exactly as it is given.
     */
    private long alarmclocktime=new netrexx.lang.Rexx(0).tolong(); /* clock-time of next alarm */
    private boolean alarmisset=new netrexx.lang.Rexx(0).toboolean(); /* true if alarm set */
    private boolean alarmshowsremaining=new netrexx.lang.Rexx(0).toboolean(); /* true: alarm shows time to alarm  */

    /* the views of the components to be updated; null means not set yet. */
    private android.view.View widgetBox=null;
    private android.view.View timerWidget=null;
    private android.view.View watchWidget=null;
    private android.view.View alarmWidget=null;

    /**
     * Converts both Rexx arguments to Java strings; every other field keeps its default.
     */
    public OneTTlistElement(netrexx.lang.Rexx aname,netrexx.lang.Rexx afn){
     this.name=netrexx.lang.Rexx.toString(aname); //a name or label
     this.filename=netrexx.lang.Rexx.toString(afn); //the preferences file name
     return;
     }

    public String getName(){
     return name;
     } 

    /**
     * Like every setter here, this accepts any value, including null, without validation.
     */
    public void setName(String named){
     name=named;
     }

    public String getFilename(){
     return filename;
     } 

    public void setFilename(String filenamed){
     filename=filenamed;
     }

    public boolean isShorttime(){
     return shorttime;
     } 

    public void setShorttime(boolean shorttimed){
     shorttime=shorttimed;
     }

    public boolean isF24(){
     return f24;
     } 

    public void setF24(boolean f24d){
     f24=f24d;
     }

    public long getEndtime(){
     return endtime;
     } 

    public void setEndtime(long endtimed){
     endtime=endtimed;
     }

    public boolean isTimerset(){
     return timerset;
     } 

    public void setTimerset(boolean timersetd){
     timerset=timersetd;
     }

    public netrexx.lang.Rexx getTtw(){
     return ttw;
     } 

    public void setTtw(netrexx.lang.Rexx ttwd){
     ttw=ttwd;
     }

    public netrexx.lang.Rexx getTimesetwas(){
     return timesetwas;
     } 

    public void setTimesetwas(netrexx.lang.Rexx timesetwasd){
     timesetwas=timesetwasd;
     }

    public boolean isRunning(){
     return running;
     } 

    public void setRunning(boolean runningd){
     running=runningd;
     }

    public boolean isWatchrunning(){
     return watchrunning;
     } 

    public void setWatchrunning(boolean watchrunningd){
     watchrunning=watchrunningd;
     }

    public long getWatchtime(){
     return watchtime;
     } 

    public void setWatchtime(long watchtimed){
     watchtime=watchtimed;
     }

    public long getWatchtimewall(){
     return watchtimewall;
     } 

    public void setWatchtimewall(long watchtimewalld){
     watchtimewall=watchtimewalld;
     }

    public long getWatchcount(){
     return watchcount;
     } 

    public void setWatchcount(long watchcountd){
     watchcount=watchcountd;
     }

    public long getAlarmclocktime(){
     return alarmclocktime;
     } 

    public void setAlarmclocktime(long alarmclocktimed){
     alarmclocktime=alarmclocktimed;
     }

    public boolean isAlarmisset(){
     return alarmisset;
     } 

    public void setAlarmisset(boolean alarmissetd){
     alarmisset=alarmissetd;
     }

    public boolean isAlarmshowsremaining(){
     return alarmshowsremaining;
     } 

    public void setAlarmshowsremaining(boolean alarmshowsremainingd){
     alarmshowsremaining=alarmshowsremainingd;
     }

    /**
     * The view accessors return null until a setter has stored a view, so callers must check
     * before using the result.
     */
    public View getWidgetBox(){return widgetBox;} 
    public void setWidgetBox(android.view.View newView){widgetBox=newView;}

    public View getTimerWidget(){return timerWidget;} 
    public void setTimerWidget(android.view.View newView){timerWidget=newView;}

    public View getWatchWidget(){return watchWidget;} 
    public void setWatchWidget(android.view.View newView){watchWidget=newView;}

    public View getAlarmWidget(){return alarmWidget;} 
    public void setAlarmWidget(android.view.View newView){alarmWidget=newView;}
    }
