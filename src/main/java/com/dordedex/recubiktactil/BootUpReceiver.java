/*
 * Reads the stored "run_on_reboot" flag on any broadcast and, only when it is true, starts
 * StartActivity with a "start" extra set to true.
 */
package com.dordedex.recubiktactil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootUpReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) 
    {
        // Stays false if the preference read throws, so a failed read launches nothing.
        boolean runcheck = false;
        try
        {
            runcheck = AppPreferences.getBooleanPreference(context, "run_on_reboot", false);
        }
        catch (Exception ex)
        {
        }
        if(runcheck)
        {
            try
            {
                Intent i = new Intent(context, StartActivity.class);
                // A receiver's context has no task of its own, so starting an activity from it
                // needs this flag.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("start", true);
                context.startActivity(i);
            }
            catch (Exception ex)
            {
            }
            
        }        
    }    
}
