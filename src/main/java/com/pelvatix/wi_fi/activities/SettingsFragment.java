/*
 * Builds the settings screen from the R.xml.settings preferences. onCreate loads the resource,
 * then initPreferences seeds each switch from current state and attaches the listener classes that
 * handle changes and clicks. Location and Wi-Fi states come from system services, while
 * auto-connect, data-limit and notifications come from the app's settings flags. The inflated
 * rootView is kept because several listeners use its context to build dialogs or check
 * connectivity.
 */
package com.pelvatix.wi_fi.activities;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvatix.wi_fi.AppContext;
import com.pelvatix.wi_fi.AppUtils;
import com.pelvatix.wi_fi.FlagKey;
import com.pelvatix.wi_fi.R;
import com.pelvatix.wi_fi.SettingKey;

public final class SettingsFragment extends PreferenceFragment
{
  /**
   * Set in onCreateView, which runs after onCreate. It is therefore still null during
   * initPreferences but exists once the screen can be clicked.
   */
  View rootView;
  /**
   * initPreferences does nothing once this is true. It starts false.
   */
  boolean initialized = false;
  int wifiStateCache = -1;
  /**
   * Its summary shows the last update date, and UpdateHotspotClickListener swaps it to
   * "Updating..." and disables it during an update.
   */
  private Preference updatePreference;
  private Preference termsPreference;
  
  /**
   * Must run after addPreferencesFromResource, because every lookup by key assumes the preference
   * exists in the loaded screen. A missing key gives null and throws on its first use, as does a
   * key that isn't a SwitchPreference where one is cast.
   */
  public final void initPreferences()
  {
    boolean wifiEnabled = false;
    if (!this.initialized)
    {
      LocationManager locationManager = (LocationManager)AppContext.context.getSystemService(Context.LOCATION_SERVICE);
      boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
      boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
      SwitchPreference locationSwitch = (SwitchPreference)getPreferenceScreen().findPreference("location_preference");
      // Location counts as on when either the GPS or the network provider is enabled. For example,
      // GPS off and network on gives a checked switch.
      locationSwitch.setChecked(gpsEnabled | networkEnabled);
      locationSwitch.setOnPreferenceChangeListener(new LocationSettingChangeListener(this));
      this.updatePreference = getPreferenceScreen().findPreference("Update_Hotspot");
      // The summary shows when the hotspot data was last updated.
      this.updatePreference.setSummary("Last updated on " + AppUtils.getLastUpdateDate());
      this.updatePreference.setOnPreferenceClickListener(new UpdateHotspotClickListener(this));
      SwitchPreference autoConnectSwitch = (SwitchPreference)getPreferenceScreen().findPreference("auto_connect_preference");
      // The auto-connect, data-limit and notification switches start from the stored flags that
      // their listeners write back.
      autoConnectSwitch.setChecked(AppContext.getSettings().getFlag(FlagKey.FLG_AutoConnect));
      autoConnectSwitch.setOnPreferenceChangeListener(new AutoConnectChangeListener(this));
      SwitchPreference dataLimitSwitch = (SwitchPreference)getPreferenceScreen().findPreference("data_limit_warn_preference");
      dataLimitSwitch.setChecked(AppContext.getSettings().getFlag(FlagKey.FLG_DATALIMIT_NOTIF));
      String capLimit = AppContext.getSettings().getSetting(SettingKey.SET_CapLimit);
      String capDate = AppContext.getSettings().getSetting(SettingKey.SET_CapDate);
      // The data limit warning needs both a cap and a cap date
      if ((capLimit != null) && (!capLimit.isEmpty()) && (capDate != null) && (!capDate.isEmpty())) {
        // With a missing or empty cap limit or cap date, the switch still shows its stored flag
        // but can't be toggled.
        dataLimitSwitch.setEnabled(true);
      } else {
        dataLimitSwitch.setEnabled(false);
      }
      dataLimitSwitch.setOnPreferenceChangeListener(new DataLimitChangeListener(this));
      SwitchPreference wifiSwitch = (SwitchPreference)getPreferenceScreen().findPreference("WiFi_Switch");
      int wifiState = ((WifiManager)AppContext.context.getSystemService(Context.WIFI_SERVICE)).getWifiState();
      // Wi-Fi counts as on while enabling as well as enabled.
      if ((wifiState == WifiManager.WIFI_STATE_ENABLED) || (wifiState == WifiManager.WIFI_STATE_ENABLING)) {
        wifiEnabled = true;
      }
      wifiSwitch.setChecked(wifiEnabled);
      // A change starts a PreferenceUpdateTask rather than toggling Wi-Fi here; see
      // WifiSwitchChangeListener.
      wifiSwitch.setOnPreferenceChangeListener(new WifiSwitchChangeListener(this));
      SwitchPreference notificationSwitch = (SwitchPreference)getPreferenceScreen().findPreference("Notification_preference");
      notificationSwitch.setChecked(AppContext.getSettings().getFlag(FlagKey.FLG_NOTIFICATIONS));
      notificationSwitch.setOnPreferenceChangeListener(new NotificationChangeListener(this));
      this.termsPreference = getPreferenceScreen().findPreference("TandC");
      this.termsPreference.setOnPreferenceClickListener(new TermsClickListener(this));
      getPreferenceScreen().findPreference("FAQS").setOnPreferenceClickListener(new FaqClickListener(this));
      Preference versionPreference = getPreferenceScreen().findPreference("App_Version");
      // The version summary is filled once per fragment creation.
      versionPreference.setSummary(AppUtils.getAppVersion());
    }
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The preferences must be loaded from the XML resource before initPreferences looks them up by
    // key.
    addPreferencesFromResource(R.xml.settings);
    initPreferences();
  }
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.rootView = inflater.inflate(R.layout.fragment_settings, container, false);
    // Turns off the up affordance in the action bar while settings is shown.
    getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
    return this.rootView;
  }
}
