/*
 * Builds and refreshes the main screen. `onCreateView` inflates the layout, sets the usage graphic
 * and its touch handler, wires the enable, connect and disconnect listeners, and hides the buttons
 * and status text. `refreshUI` then redraws everything from the current state: first it resets
 * every control and draws the usage meter for the billing period, then it picks exactly one of
 * these states: Wi-Fi off, connecting/authenticating, unsupported country, connected to a known
 * network, connected elsewhere, a network in range, or none. `rootView` and `strengthAnimation`
 * are shared with the click and touch listeners in this package.
 */
package com.pelvatix.wi_fi.activities;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvatix.wi_fi.AppContext;
import com.pelvatix.wi_fi.FlagKey;
import com.pelvatix.wi_fi.LogLevel;
import com.pelvatix.wi_fi.NetworkCandidate;
import com.pelvatix.wi_fi.NetworkType;
import com.pelvatix.wi_fi.R;
import com.pelvatix.wi_fi.SessionInfo;
import com.pelvatix.wi_fi.SettingKey;
import com.pelvatix.wi_fi.Utils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class MainFragment extends Fragment {
    /**
     * The log tag used by this fragment and by its listeners.
     */
    static String TAG = "MainActivity";
    /**
     * Set in `onCreateView`; `refreshUI` and the listeners look up every view through it, so they
     * need `onCreateView` to have run first.
     */
    View rootView = null;
    /**
     * The connecting progress animation, kept so that it is stopped and cleared at the start of each
     * refresh.
     */
    AnimationDrawable strengthAnimation = null;

    /**
     * Each call starts by hiding and resetting every control, so the result depends only on the
     * current state and not on what an earlier call drew. Any exception, including one from
     * parsing the settings, is logged, and the screen is left partly drawn.
     */
    public final void refreshUI(boolean refreshStats) {
        // ***   Refreshes the UI elements based on several aspects of the
        // ***   application's state (Wi-Fi enabled, connecting, connected, networks in range).
        // ***  Input - refreshStats:boolean  Whether the connected status details should be refreshed
        // ***  Output- VOID
        try
        {       
                //--------------------------------------------------------------
                // Setup for UI elements
                //--------------------------------------------------------------
                Button bc = (Button)rootView.findViewById(R.id.ButtonConnect);
                Button bd = (Button)rootView.findViewById(R.id.ButtonDisconnect);
                Button bw = (Button)rootView.findViewById(R.id.ButtonEnableWiFi);
                TextView tm = (TextView)rootView.findViewById(R.id.TextViewMessage);
                TextView tssid = (TextView)rootView.findViewById(R.id.TextViewSSID);
                ImageView imgStrength = (ImageView)rootView.findViewById(R.id.ImageSSIDStrength);
                TextView ts = (TextView)rootView.findViewById(R.id.TextViewSessionBytes);
                TextView tst = (TextView)rootView.findViewById(R.id.TextViewSessionTime);
                TextView tv_usagetext = (TextView)rootView.findViewById(R.id.UsageText);
                ProgressBar pb = (ProgressBar)rootView.findViewById(R.id.UsageMeter);

                //--------------------------------------------------------------
                // Setup and hide the buttons and text
                //--------------------------------------------------------------
                bw.setVisibility(View.GONE);
                // The enable Wi-Fi button is shown and enabled again only in the Wi-Fi-off branch
                // below.
                bw.setEnabled(false);
                imgStrength.setVisibility(View.GONE);
                // A running progress animation is stopped before the reference is dropped, so it
                // does not keep animating out of sight.
                if (strengthAnimation != null)
                {
                    strengthAnimation.stop();
                }
                strengthAnimation = null;
                bd.setVisibility(View.GONE);
                tm.setVisibility(View.INVISIBLE);
                tssid.setVisibility(View.INVISIBLE);
                bc.setVisibility(View.GONE);
                bc.setEnabled(false);
                // The connect button gets its default label back, replacing any connecting or
                // authenticating label that `ConnectClickListener` set.
                bc.setText(AppContext.context.getResources().getStringArray(R.array.connect)[AppContext.getLanguage().getIndex()]);
                // Session bytes and time are cleared here and filled in again only for an active
                // session on a known network.
                ts.setText("");
                tst.setText("");
                
                //--------------------------------------------------------------
                // Setup the bandwidth conumption
                //--------------------------------------------------------------
                {
                    // The usage meter is drawn only when a billing day is stored; without it, the
                    // usage text and progress bar keep their earlier values.
                    String tmpUsage = AppContext.getSettings().getSetting(SettingKey.SET_CapLimit);
                    String tmpDate = AppContext.getSettings().getSetting(SettingKey.SET_CapDate);
                    if (tmpDate != null && !tmpDate.isEmpty())
                    {
                        //----------------------------------------------------------
                        // Get the current month
                        //----------------------------------------------------------
                        Calendar cal = Calendar.getInstance();
                        int currentMonth = cal.get(Calendar.MONTH);
                        int currentYear = cal.get(Calendar.YEAR);
                        //----------------------------------------------------------
                        // Calculate the date to compare
                        //----------------------------------------------------------
                        Calendar toDate = Calendar.getInstance();
                        // The billing day from the settings becomes a date in the current month,
                        // keeping the current time of day. With the default lenient `Calendar`, a
                        // day past the month's end rolls into the next month (31 in a 30-day month
                        // becomes the 1st).
                        toDate.set(currentYear, currentMonth, Integer.parseInt(tmpDate));
                        // Whole days from the billing date to now. Integer division truncates
                        // toward zero, so a gap of less than one day in either direction gives 0.
                        int DateDiff = (int) ((cal.getTimeInMillis() - toDate.getTimeInMillis())/(1000 * 60 * 60 * 24));
                        String cDate;
                        // Worked example with billing day 15: on the 20th, `DateDiff` is 5 and the
                        // period starts on the 15th of this month. On the 10th, it is -5, and on
                        // the 15th itself it is 0, so both use the 15th of the previous month.
                        if (DateDiff > 0)
                        {
                            cDate = new SimpleDateFormat("yyyy-MM-dd").format(toDate.getTime());
                        }
                        else
                        {
                            toDate.add(Calendar.MONTH, -1);
                            cDate = new SimpleDateFormat("yyyy-MM-dd").format(toDate.getTime());
                        }
                        //----------------------------------------------------------
                        // Get the bytes used this month
                        //----------------------------------------------------------
                        long totalbytes = AppContext.getSettings().getUsageSince(cDate);
                        // The display unit ("MB", "GB" or "%") that `UsageTouchListener` stores is
                        // passed on to `Utils.formatUsage`.
                        String usageMethod = AppContext.getSettings().getSetting(SettingKey.SET_UsageDisplay);
                        if (tmpUsage != null && !tmpUsage.isEmpty())
                        {
                            long cap = Long.valueOf(tmpUsage);                            
                            tv_usagetext.setText(Utils.formatUsage(totalbytes, usageMethod, cap) + " / " + Utils.formatUsage(cap, usageMethod, cap));
                            // Percentage used, clamped to 100. For example, 3 GB used of a 4 GB
                            // cap gives 75. A cap of 0 makes the ratio infinite and clamped to
                            // 100, unless usage is also 0, which gives NaN, and that casts to 0.
                            float prg = (float)totalbytes / (float)cap * 100f;
                            if (prg > 100) prg = 100;
                            pb.setProgress((int)prg);  
                        }
                        else
                        {
                            // With no cap stored, the bar is shown full and the limit reads as
                            // unlimited.
                            tv_usagetext.setText(Utils.formatUsage(totalbytes, usageMethod, 0) + " / Unlimited");
                            pb.setProgress(100);                            
                        }
                    }
                }
                
                //--------------------------------------------------------------
                // If Wi-Fi is not enabled
                //  Show status
                //  Show 'enable Wi-Fi' button
                //--------------------------------------------------------------
                WifiManager wm = (WifiManager)AppContext.context.getSystemService(Context.WIFI_SERVICE);
                // Any state other than enabled, including while Wi-Fi is still turning on, shows
                // the enable prompt and skips the rest.
                if (wm.getWifiState() != WifiManager.WIFI_STATE_ENABLED)
                {                   
                    tm.setText(AppContext.context.getResources().getStringArray(R.array.wifi_not_enabled)[AppContext.getLanguage().getIndex()]);
                    tm.setVisibility(View.VISIBLE);
                    bw.setText(AppContext.context.getResources().getStringArray(R.array.enable_wifi)[AppContext.getLanguage().getIndex()]);
                    bw.setVisibility(View.VISIBLE);
                    bw.setEnabled(true);
                }
                else
                {  
                    // Can be null, so every use below checks for null first.
                    NetworkInfo mWifi = ((ConnectivityManager)AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    // Cleared when Wi-Fi is connected to any network, or is still connecting to
                    // one that `findNetwork` recognises. Only then can the connecting display
                    // below be shown.
                    boolean bailout = true;
                    //----------------------------------------------------------
                    // Work out whether Wi-Fi is connected, or connecting
                    // to a known SSID
                    //----------------------------------------------------------
                    if (mWifi != null)
                    {
                        if (mWifi.isConnected() == false)
                        {
                            if (mWifi.isConnectedOrConnecting())
                            {
                                // `getSSID` is matched against the stored networks; a null result
                                // means the network is not one this app knows, so `bailout` stays
                                // true.
                                String ssid = AppContext.getSettings().findNetwork(wm.getConnectionInfo().getSSID(), NetworkType.Unknown);
                                if (ssid != null)
                                {
                                    bailout = false;
                                }
                            }
                        }
                        else
                        {
                            // A completed connection clears `bailout` whatever the SSID; the
                            // known-network check for the connected display comes later.
                            bailout = false;
                        }
                    }

                    //----------------------------------------------------------
                    // While connecting or authenticating, show the progress
                    // state and stop here
                    //----------------------------------------------------------
                    if (bailout == false && (AppContext.getNetworkScanner().isConnecting() || AppContext.authenticating))
                    {
                        //----------------------------------------------------------
                        // if we don't have auto connect, show our connect button.
                        //----------------------------------------------------------
                        if (!AppContext.getSettings().getFlag(FlagKey.FLG_AutoConnect))
                        {
                            // The same label choice as in `ConnectClickListener`, so the
                            // connecting state looks the same whether it was reached by a tap or
                            // by a refresh.
                            if (AppContext.authenticating)
                            {
                                bc.setText(AppContext.context.getResources().getStringArray(R.array.authenticating)[AppContext.getLanguage().getIndex()]);
                            }
                            else
                            {
                                bc.setText(AppContext.context.getResources().getStringArray(R.array.connecting)[AppContext.getLanguage().getIndex()]);
                            }
                            bc.setVisibility(View.VISIBLE);
                            // The button is visible but disabled while a connection is in
                            // progress.
                            bc.setEnabled(false);
                        }
                 
                        //------------------------------------------------------
                        // Display the connecting or authenticating status message
                        //------------------------------------------------------
                        if (AppContext.authenticating)
                        {
                            tm.setText(AppContext.context.getResources().getStringArray(R.array.authenticating)[AppContext.getLanguage().getIndex()]);
                        }
                        else
                        {
                            tm.setText(AppContext.context.getResources().getStringArray(R.array.connecting)[AppContext.getLanguage().getIndex()]);
                        }
                        tm.setVisibility(View.VISIBLE);
                        
                        //------------------------------------------------------
                        // Show progress graphic
                        //------------------------------------------------------
                        imgStrength.setVisibility(View.VISIBLE);
                        // strengthAnimation was set to null at the top of this method, so this
                        // block always runs, and the progress animation is set up, started and
                        // kept on every refresh that reaches here.
                        if (strengthAnimation == null)
                        {
                            imgStrength.setImageResource(android.R.color.transparent);
                            imgStrength.setBackgroundResource(R.drawable.connect_progress);
                            strengthAnimation = (AnimationDrawable) imgStrength.getBackground();
                            strengthAnimation.start();
                        }
                        // Returning here skips the country check and the connected, in-range and
                        // out-of-range displays; the usage meter was already drawn above.
                        return;
                    }
                    
                    //----------------------------------------------------------
                    // Connected to a known SSID?
                    //----------------------------------------------------------
                    boolean connected = false;
                    // `connected` needs both a completed system connection and a stored network
                    // matching its SSID.
                    if (mWifi != null && mWifi.isConnected())
                    {
                        String ssid = AppContext.getSettings().findNetwork(wm.getConnectionInfo().getSSID(), NetworkType.Unknown);
                        if (ssid != null)
                        {
                            connected = true;
                        }
                    }

                    //----------------------------------------------------------
                    // Check the country information
                    //----------------------------------------------------------
                    if (AppContext.getCountryCheck().isCountrySupported(false) == false)
                    {
                        // The country check takes priority over every connection state, so the
                        // disconnect and SSID stay hidden from the reset above.
                        tm.setText(AppContext.context.getResources().getString(R.string.CountryError));
                        bc.setVisibility(View.GONE);
                        tm.setVisibility(View.VISIBLE);                        
                    }
                    //----------------------------------------------------------
                    // If connected
                    //  Show the network SSID
                    //  Show the network information
                    //  Show disconnect button
                    //  Show session information
                    //----------------------------------------------------------
                    else if (connected)
                    {
                        //--------------------------------------------------------------
                        // Setup the buttons and text
                        //--------------------------------------------------------------
                        if (AppContext.getSettings().getFlag(FlagKey.FLG_AutoConnect) == false)
                        {
                            bd.setText(AppContext.context.getResources().getStringArray(R.array.disconnect)[AppContext.getLanguage().getIndex()]);
                            bd.setVisibility(View.VISIBLE);
                            bd.setEnabled(true);
                        }
                        else
                        {
                            bd.setText(AppContext.context.getResources().getStringArray(R.array.disable_smart_connect)[AppContext.getLanguage().getIndex()]);
                            bd.setVisibility(View.VISIBLE);
                            bd.setEnabled(true);
                        }
                        
                        //--------------------------------------------------------------
                        // No need for the connect button
                        //--------------------------------------------------------------
                        bc.setVisibility(View.GONE);
    
                        //--------------------------------------------------------------
                        // Show the current SSID
                        //--------------------------------------------------------------
                        WifiManager um = (WifiManager)AppContext.context.getSystemService(Context.WIFI_SERVICE);
                        // `getSSID` may return the name in quotes; it is shown as returned.
                        tssid.setText(um.getConnectionInfo().getSSID());
                        tssid.setVisibility(View.VISIBLE);
                        
                        //--------------------------------------------------------------
                        // Show connected to network message
                        //--------------------------------------------------------------
                        tm.setText(AppContext.context.getResources().getStringArray(R.array.connected_network)[AppContext.getLanguage().getIndex()]);
                        tm.setVisibility(View.VISIBLE);
    
                        //--------------------------------------------------------------
                        // Setup the session information
                        //--------------------------------------------------------------
                        SessionInfo c = AppContext.getSession();
                        // With no running session, or with refreshStats false, the byte and time
                        // fields stay cleared from the top of the method.
                        if (refreshStats && c.isActive())
                        {
                            // Sent and received bytes are added and then shown in MB with exactly
                            // two decimals. For example, 1572864 bytes / 1024 / 1024 = 1.50.
                            long l = c.getBytesSent() + c.getBytesReceived();
                            NumberFormat formatter = NumberFormat.getNumberInstance();   
                            formatter.setMinimumFractionDigits(2);   
                            formatter.setMaximumFractionDigits(2);                           
                            ts.setText(" " + formatter.format((float) l / 1024f / 1024f) + " ");
                            tst.setText(c.getSessionLength());
                        }
                    }
                    //----------------------------------------------------------
                    // If connected but not to a known network
                    //----------------------------------------------------------
                    else if (mWifi != null && mWifi.isConnected() && !connected)
                    {
                        // Reached when Wi-Fi is connected to an SSID that findNetwork does not
                        // match.
                        tm.setText(AppContext.context.getResources().getStringArray(R.array.notification_network_other)[AppContext.getLanguage().getIndex()]);
                        // There is no connect or disconnect button for a network this app does not
                        // recognise; only the message and SSID are shown.
                        bc.setVisibility(View.GONE);
                        WifiManager um = (WifiManager)AppContext.context.getSystemService(Context.WIFI_SERVICE);
                        tssid.setText("Connected to " + um.getConnectionInfo().getSSID());
                        tm.setVisibility(View.VISIBLE);
                        tssid.setVisibility(View.VISIBLE);
                        bd.setVisibility(View.GONE);
                    }
                    //----------------------------------------------------------
                    // Not connected
                    //  If there are available networks show availble network status
                    //  If no networks show no network status
                    //----------------------------------------------------------
                    else
                    {
                        //------------------------------------------------------
                        // Get the network connection information
                        //------------------------------------------------------
                        NetworkCandidate connectionInfo = AppContext.getNetworkScanner().getBestNetwork();
                        // The best candidate is used only when it has a scan result, which
                        // supplies both the SSID and the signal level shown below.
                        if (connectionInfo != null && connectionInfo.scanResult != null)
                        {
                            //--------------------------------------------------
                            // Setup the connect button
                            //--------------------------------------------------
                            if (!AppContext.getSettings().getFlag(FlagKey.FLG_AutoConnect))
                            {
                                // With auto connect on, no connect button is shown, but the SSID
                                // and signal bars still are.
                                bc.setText(AppContext.context.getResources().getStringArray(R.array.connect)[AppContext.getLanguage().getIndex()]);
                                bc.setVisibility(View.VISIBLE);
                                bc.setEnabled(true);
                            }
                            
                            //--------------------------------------------------
                            // Set the SSID name
                            //--------------------------------------------------
                            tssid.setText(connectionInfo.scanResult.SSID);
                            tssid.setVisibility(View.VISIBLE);
                
                            //--------------------------------------------------
                            // Show the signal strength bars
                            //--------------------------------------------------
                            imgStrength.setVisibility(View.VISIBLE);
                            
                            //--------------------------------------------------
                            // Remove any animation
                            //--------------------------------------------------
                            if (strengthAnimation != null)
                            {
                                // Any progress animation is stopped again so that the static
                                // strength image replaces it.
                                strengthAnimation.stop();
                            }
                            strengthAnimation = null;
                            
                            //--------------------------------------------------
                            // Based on signal strength
                            //--------------------------------------------------
                            int strength = 0;
                            // Maps the RSSI in dBm to one of 5 levels, 0 to 4. The stronger the
                            // signal, the higher the level and the more bars shown.
                            int strengthBucket = WifiManager.calculateSignalLevel(connectionInfo.scanResult.level, 5);
                            switch (strengthBucket)
                            {
                                // Levels 0 and 1 both use `strength2`, so the weakest image shown
                                // is `strength2`.
                                case 0:
                                    strength = R.drawable.strength2;
                                    break;
                                case 1:
                                    strength = R.drawable.strength2;
                                    break;
                                case 2:
                                    strength = R.drawable.strength3;
                                    break;
                                case 3:
                                    strength = R.drawable.strength4;
                                    break;
                                case 4:
                                    strength = R.drawable.strength5;
                                    break;
                                // `calculateSignalLevel` returns 0 to 4 here, so the default
                                // repeats the strongest image.
                                default:
                                    strength = R.drawable.strength5;
                                    break;
                            }
                            
                            //--------------------------------------------------
                            // Display the appropriate bars
                            //--------------------------------------------------
                            imgStrength.setImageResource(strength);
                            
                            //--------------------------------------------------
                            // Show available network status
                            //--------------------------------------------------                
                            tm.setText(AppContext.context.getResources().getStringArray(R.array.available_network)[AppContext.getLanguage().getIndex()]);
                            tm.setVisibility(View.VISIBLE);
                        }
                        //----------------------------------------------------------
                        // No connection information available, so just show 
                        // available network message and handle the connect button
                        //----------------------------------------------------------
                        else if (AppContext.getNetworkScanner().getNetworkCount() > 0)
                        {
                            // A count above zero without a usable best candidate shows the connect
                            // button with an empty but visible SSID line.
                            tssid.setText("");
                            tssid.setVisibility(View.VISIBLE);                            
                            tm.setText(AppContext.context.getResources().getStringArray(R.array.available_network)[AppContext.getLanguage().getIndex()]);
                            tm.setVisibility(View.VISIBLE);
                            bc.setText(AppContext.context.getResources().getStringArray(R.array.connect)[AppContext.getLanguage().getIndex()]);
                            bc.setVisibility(View.VISIBLE);
                            bc.setEnabled(true);
                            // A connected Wi-Fi takes one of the branches above, so mWifi is null
                            // or not connected here.
                            if (mWifi != null && mWifi.isConnected())
                            {
                                tssid.setText("Connected to " + ((WifiManager)AppContext.context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID());
                                tssid.setVisibility(View.VISIBLE);
                            }
                        }
                        //----------------------------------------------------------
                        // Not connected and no networks are in range
                        //----------------------------------------------------------
                        else
                        {
                            // Reached when no network from the scanner is available.
                            tm.setText(AppContext.context.getResources().getStringArray(R.array.not_in_range)[AppContext.getLanguage().getIndex()]);
                            tm.setVisibility(View.VISIBLE);
                            if (mWifi != null && mWifi.isConnected())
                            {
                                tssid.setText("Connected to " + ((WifiManager)AppContext.context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID());
                                tssid.setVisibility(View.VISIBLE);
                            }
                            // `INVISIBLE` keeps the button's space in the layout, unlike the
                            // `GONE` used in the reset.
                            bc.setVisibility(View.INVISIBLE);
                        }    
                    }       
                }
        }
        catch (Exception e)
        {
            AppContext.getLogger().log(TAG, LogLevel.Error, "refreshUI", e);
        }               
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // `attachToRoot` is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        try
        {
            //----------------------------------------------------------
            // Setup for usage graphic
            //----------------------------------------------------------
            ImageView usage = (ImageView)rootView.findViewById(R.id.usaugeselection);
            // The stored unit chooses which of the three usage images is shown first, matching the
            // sections `UsageTouchListener` stores.
            String usageup = AppContext.getSettings().getSetting(SettingKey.SET_UsageDisplay);
            
            //----------------------------------------------------------
            // Set width of the usage graphic
            //----------------------------------------------------------                
            final int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 275, getResources().getDisplayMetrics());                
            // 275 dp in pixels; for example, 550 px at a display density of 2.
            // `UsageTouchListener` splits this width into three equal tap sections.
            usage.getLayoutParams().width = width;
            
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);

            // "MB" selects the MB image and "%" the percent image; any other value, including an
            // empty one, falls back to the GB image.
            if (usageup.contains("MB"))
            {
                usage.setImageResource(R.drawable.myverizonusaugemb);
            }
            else if (usageup.contains("%"))
            {
                usage.setImageResource(R.drawable.myverizonusaugepercent);                      
            }
            else
            {
                usage.setImageResource(R.drawable.myverizonusaugegb);                        
            }
            
            //----------------------------------------------------------
            // Setup the usage display selection handler
            //----------------------------------------------------------                
            usage.setOnTouchListener(new UsageTouchListener(this, usage));

            //----------------------------------------------------------
            // Setup the enable Wi-Fi event handler
            //----------------------------------------------------------                
            Button BW = (Button)rootView.findViewById(R.id.ButtonEnableWiFi);
            BW.setOnClickListener(new EnableWifiClickListener(this, BW));

            //----------------------------------------------------------
            // Setup the connect event handler
            //----------------------------------------------------------                
            Button bc = (Button)rootView.findViewById(R.id.ButtonConnect);
            bc.setOnClickListener(new ConnectClickListener(this, bc));

            //----------------------------------------------------------
            // Setup the disconnect event handler
            //----------------------------------------------------------                
            Button bd = (Button)rootView.findViewById(R.id.ButtonDisconnect);
            bd.setOnClickListener(new DisconnectClickListener(this, bd));

            //----------------------------------------------------------
            // Setup the default stats for connect, disconnect and enable Wi-Fi button
            //----------------------------------------------------------                
            bc.setVisibility(View.GONE);
            bd.setVisibility(View.GONE);
            BW.setVisibility(View.GONE);

            //----------------------------------------------------------
            // Set the default text messages to hidden
            //----------------------------------------------------------                
            TextView tm = (TextView)rootView.findViewById(R.id.TextViewMessage);
            TextView tssid = (TextView)rootView.findViewById(R.id.TextViewSSID);
            ImageView imgStrength = (ImageView)rootView.findViewById(R.id.ImageSSIDStrength);
            tm.setVisibility(View.INVISIBLE);
            tssid.setVisibility(View.INVISIBLE);                
            imgStrength.setVisibility(View.GONE);                
        }
        catch (Exception e)
        {
            // If setup fails part way through, the later steps are skipped, but the inflated view
            // is still returned below.
            AppContext.getLogger().log(TAG, LogLevel.Error, "onCreate", e);                    
        }                
        return rootView;
    }
}
