/*
 * Acts as the home-screen widget provider and hands most of its work to OneTTservice as intents.
 * On update, each widget id is checked for an existing preferences file, and only then is the
 * service asked to refresh that widget. When a widget is deleted, both of its preference sets are
 * cleared and their files are removed. onReceive handles widget deletion and screen on and off
 * itself, and passes every other action to the base provider.
 */
package com.jalterio.twottfull;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;

import netrexx.lang.Rexx;
import netrexx.lang.RexxTrace;

/**
 * The AppWidgetProvider class; hands its work on to OneTTservice.
 */
public class OneTTwidget extends AppWidgetProvider{
    private static final java.lang.String PROGRAMNAME="OneTTwidget.nrx";  // programname
    
    /**
     * ONE serves as the loop step and turns an array length into the last index.
     */
    private static final netrexx.lang.Rexx ONE=(new netrexx.lang.Rexx(1)); // static constants
    private static final netrexx.lang.Rexx SLASH=(new netrexx.lang.Rexx('/'));
    private static final Rexx XMLSUFFIX=Rexx.toRexx(".xml");
    private static final Rexx YES=Rexx.toRexx("yes");
    private static final Rexx LAPCOUNTS=Rexx.toRexx("lapcounts");
    private static final Rexx SLASHLAPCOUNTS=Rexx.toRexx("/lapcounts");

    /**
     * While this stays "no", the skipped-update message in setupwidget is not logged.
     */
    protected Rexx apptest=Rexx.toRexx("no");
    
    @Override 
    public void onUpdate(android.content.Context context, android.appwidget.AppWidgetManager appWidgetManager, int[] appWidgetIds){
     Rexx last=null;
     Rexx ii=null;
     
     new RexxTrace(123,System.err,PROGRAMNAME).newlevel(0);
     // Loops from 0 to length-1 using Rexx arithmetic. An empty array gives last = -1, so the body
     // never runs.
     last=(new netrexx.lang.Rexx(appWidgetIds.length)).OpSub(null,ONE);
     ii=new netrexx.lang.Rexx((byte)0);
     for(;;){
      if (ii.OpLtEq(null,last)){}else break;
      setupwidget(context, appWidgetManager, appWidgetIds[ii.toint()]);
      ii=ii.OpAdd(null,ONE);
      }
     return;
     }

    public void setupwidget(android.content.Context context,android.appwidget.AppWidgetManager appWidgetManager,int widgetid){

     Rexx afn=null;
     Rexx fdp=null;
     File apf=null;

     new RexxTrace(123,System.err,PROGRAMNAME).newlevel(0);
     // only ask the service for an update when the widget's preferences file exists
     afn=new Rexx(widgetid);
     // Builds the path to the widget's preferences file, for example <data
     // dir>/shared_prefs/12.xml for id 12. That is where getSharedPreferences("12") keeps its
     // data.
     fdp=(Rexx.toRexx(context.getFilesDir().getParent())).OpCc(null,Rexx.toRexx("/shared_prefs"));
     apf=new File((fdp.OpCc(null,SLASH).OpCc(null,afn).OpCc(null,XMLSUFFIX)).toString());
     // Widgets whose preferences were never written get no update call.
     if (apf.exists())
      callservice(context, "UpdateWidget", widgetid);
     else if (apptest.OpEq(null,YES)) Log.i("1TTw",Rexx.toRexx("skipped UpdateWidget call - widget prefs not found=")
                                            .OpCc(null,Rexx.toRexx(apf.toString())).toString());
     return;
     }
    
    public void callservice(android.content.Context context,String act,int widgetid){
     new RexxTrace(123,System.err,PROGRAMNAME).newlevel(0);
     // The URI carries only the id, for example widgetid:5, without a fragment.
     android.net.Uri myuri=new android.net.Uri.Builder().scheme("widgetid").opaquePart(new netrexx.lang.Rexx(widgetid).toString()).build();
     Intent uwi=new android.content.Intent(context,OneTTservice.class);
     uwi.setAction(act).setData(myuri);
     uwi.putExtra("widgetid",widgetid);
     // The action string is passed through unchanged; the service decides what to do with it.
     context.startService(uwi);
     return;
     }

    /**
     * Clears the preferences of each deleted widget and deletes their files.
     * @param context
     * @param appWidgetIds
     */
    @Override
    public void onDeleted(android.content.Context context, int[] appWidgetIds){
     Rexx last=null;
     Rexx ii=null;

     new RexxTrace(123,System.err,PROGRAMNAME).newlevel(0);
     // Uses the same 0 to length-1 loop as onUpdate.
     last=(new netrexx.lang.Rexx(appWidgetIds.length)).OpSub(null,ONE);
     ii=new netrexx.lang.Rexx((byte)0);
     for(;;){
      if (ii.OpLtEq(null,last)){}else break;
      killwidget(context, appWidgetIds[ii.toint()]);
      ii=ii.OpAdd(null,ONE);
      }
     return;
     }

    
    public void killwidget(android.content.Context context,int widgetid){
     new RexxTrace(123,System.err,PROGRAMNAME).newlevel(0);
    
     // Each preference set is cleared with a synchronous commit before its file is deleted, so the
     // cached in-process object for that name is emptied as well.
     SharedPreferences prefs=context.getSharedPreferences((new netrexx.lang.Rexx(widgetid)).toString(),android.content.Context.MODE_PRIVATE);
     SharedPreferences.Editor editor=prefs.edit();
     editor.clear().commit();
     
     // The second set is named "lapcounts" followed by the id, for example lapcounts12.
     prefs=context.getSharedPreferences(LAPCOUNTS.OpCc(null,new netrexx.lang.Rexx(widgetid)).toString(),android.content.Context.MODE_PRIVATE);
     editor=prefs.edit();
     editor.clear().commit();
     
     Rexx afn=new Rexx(widgetid);
     Rexx fdp=(Rexx.toRexx(context.getFilesDir().getParent())).OpCc(null,Rexx.toRexx("/shared_prefs"));
     File apf=new File((fdp.OpCc(null,SLASH).OpCc(null,afn).OpCc(null,XMLSUFFIX)).toString());
     // The delete result is ignored, so a file that is already missing causes no error.
     apf.delete();
    
     File alpf=new File((fdp.OpCc(null,SLASHLAPCOUNTS).OpCc(null,afn).OpCc(null,XMLSUFFIX)).toString());
     alpf.delete();
    
     return;
     }
    
    /**
     * On 1st widget installed, not called when 2nd installed
     * @param context
     */
    @Override
    public void onEnabled(android.content.Context context){
     // Does nothing when the first widget is added.
     return;
     }

    /**
     * Last widget removed
     * @param context
     */
    @Override
    public void onDisabled(android.content.Context context){
     // Does nothing when the last widget is removed.
     return;
     }
    
    /**
     * @param context
     * @param intent
     */
    @Override
    public void onReceive(Context context, android.content.Intent intent){
     String action=null;
     int appWidgetId=0;

     new RexxTrace(123,System.err,PROGRAMNAME).newlevel(0);
     action=intent.getAction();
     // Widget deletion is handled here rather than in the base class, so onDeleted runs only once
     // per deleted widget.
     if ((Rexx.toRexx("android.appwidget.action.APPWIDGET_DELETED")).OpEq(null,Rexx.toRexx(action)))
      {
      appWidgetId=intent.getExtras().getInt("appWidgetId",0);
      // getInt returns 0 when the extra is absent, and id 0 is treated as no widget, so nothing is
      // deleted.
      if ((new netrexx.lang.Rexx(appWidgetId)).OpNotEq(null,new netrexx.lang.Rexx(0))) onDeleted(context, new int[] { appWidgetId });
      }
     else if (Rexx.toRexx(action).OpEq(null,Rexx.toRexx("android.intent.action.SCREEN_ON"))){
      // Screen on and off are forwarded with id 0, meaning the request is not tied to any one
      // widget.
      callservice(context,action,0);
      }
     else if (Rexx.toRexx(action).OpEq(null,Rexx.toRexx("android.intent.action.SCREEN_OFF"))){
      callservice(context,action,0);
      }
     else super.onReceive(context, intent);
     return;
     }
    }
