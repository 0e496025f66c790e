/*
 * Gives a caller one place to read and change device-control state and to block or unblock apps.
 * Most calls go to a system service bound under "mobile_safe", which stores each device's control
 * flag. setCtrl also switches the hardware itself off when control is set to false, before
 * recording the flag. killThirdPartyApps and restoreThirdPartyApps share the thirdPartPkg list,
 * which records which packages were disabled. setDefaultLauncher talks to the package manager
 * directly to pin one fixed launcher activity.
 */
package com.android.mobileSec.DevCtrl;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.IPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.safe.IMobileSafe;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Device Control */
public class DevInterface {

    /**
     * Devices that getCtrl and setCtrl accept; NONE and any unhandled value give false from both.
     */
    public enum DevType {
        NONE, BT, WIFI, GPS, CAMERA, REC, HOME_KEY, ADB, USB_STORAGE,
        MOBILE_3G_NET
    }

    public final String TAG = "DevInterface";
    private Context mContext;
    /**
     * Binder proxy for the "mobile_safe" service; nearly every control read and write goes through
     * it.
     */
    private IMobileSafe mMobileSafe;
    /**
     * Package names disabled by killThirdPartyApps, in the order they were disabled. Being a list,
     * it keeps duplicates across repeated calls.
     */
    private ArrayList<String> thirdPartPkg;
    /**
     * Home-screen filter, rebuilt on each setDefaultLauncher call.
     */
    private IntentFilter filter;
 
    /**
     * Two package-manager handles: the client-side one from the Context and the raw binder from
     * ServiceManager, which setDefaultLauncher needs for getLastChosenActivity.
     */
    PackageManager mPm; IPackageManager mPMService;


    /**
     * Leaves every field unset; only the Context constructor binds the services that the methods
     * below use.
     */
    public DevInterface() {

    }

    /**
     * Looks up both system services once here, so later calls reuse the same proxies.
     */
    public DevInterface(Context ctx) {
        mContext = ctx;
        mMobileSafe = IMobileSafe.Stub.asInterface(ServiceManager
                .getService("mobile_safe"));
        thirdPartPkg = new ArrayList<String>();
        Log.i(TAG, "new DevInterface");


      mPm       = mContext.getPackageManager();
      mPMService= IPackageManager.Stub.asInterface(ServiceManager.getService("package"));
     
    }

    /**
     * Each service-backed case returns the service's answer directly. If the call throws, the
     * trace is printed and control breaks out to the final false, so a failed read looks the same
     * as "not controlled".
     */
    public boolean getCtrl(DevType type) {

        switch (type) {
        case WIFI:
            try {
                return mMobileSafe.getWifiControl();
            } catch (Exception e) {
                        e.printStackTrace();
            }
            break;
        case CAMERA:
            try {
                return mMobileSafe.getCameraControl();
            } catch (Exception e) {
                        e.printStackTrace();
            }
            break;

        case BT:
            try {
                return mMobileSafe.getBTControl();
            } catch (Exception e) {
                        e.printStackTrace();
            }
            break;

        case REC:
            try {
                return mMobileSafe.getRecControl();
            } catch (Exception e) {
                        e.printStackTrace();
            }
            break;

        case GPS:
            try {
                return mMobileSafe.getGPSControl();
            } catch (Exception e) {
                        e.printStackTrace();
            }
            break;

        case MOBILE_3G_NET:
            try {
                return mMobileSafe.getMobileDataControl();
            } catch (Exception e) {
                        e.printStackTrace();
            }
            break;

           

        // Reads a system property instead of the service. An unset property defaults to "0", which
        // yields true. This matches setHomeForbidden, which writes "0" when control is true.
        case HOME_KEY:
           
            boolean ret = SystemProperties.get("hw.hisense.home", "0").equals("1") ? true
                    : false;
            if (SystemProperties.get("hw.hisense.home", "0").equals("0"))
                return true;
            break;

        case ADB: //调试开关状态
            try {
                return mMobileSafe.getUSBDebugControl();
            } catch (Exception e) {
                        e.printStackTrace();
            }
            break;



        case USB_STORAGE: //usb连接状态
            try {
                return mMobileSafe.getUSBConnectControl();
            } catch (Exception e) {
                        e.printStackTrace();
            }
            break;
        default:
            break;
        }

        return false;
    }

    /**
     * Returns true only if the chosen branch finishes without throwing. It returns false for NONE
     * and default, and false on any exception, which can leave the hardware already switched off
     * but the flag not stored.
     */
    public boolean setCtrl(DevType type, boolean bCtrl) {

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
                .getDefaultAdapter();
        WifiManager wifiManager = (WifiManager) mContext
                .getSystemService(mContext.WIFI_SERVICE);
        TelephonyManager telephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            switch (type) {

            case WIFI:

              

                // Turning control off first disables the radio, so the device is not left running
                // once its flag is cleared.
                if (bCtrl == false)
                    wifiManager.setWifiEnabled(false);

                mMobileSafe.setWifiControl(bCtrl);
                break;

            case CAMERA:
                Log.i(TAG, "set CAMERA");

                mMobileSafe.setCameraControl(bCtrl);
                break;

            case BT:

                
                // Same order as Wi-Fi: switch Bluetooth off before telling the service.
                if (bCtrl == false)
                    mBluetoothAdapter.disable();

                mMobileSafe.setBTControl(bCtrl);
                break;

            case REC:

                if (bCtrl == false) {
                    String proc = null;
                    Log.i(TAG, "proc is " + proc);
                }
                mMobileSafe.setRecControl(bCtrl);
                break;

            case GPS:

                
                // Both the GPS and the network location providers are turned off, so location
                // cannot fall back to network positioning.
                if (bCtrl == false) {
                    Settings.Secure.setLocationProviderEnabled(
                            mContext.getContentResolver(),
                            LocationManager.GPS_PROVIDER, false);
                    Settings.Secure.setLocationProviderEnabled(mContext
                            .getContentResolver(),
                            LocationManager.NETWORK_PROVIDER, false);
                }

                mMobileSafe.setGPSControl(bCtrl);
                break;

            case MOBILE_3G_NET:

                // Mobile data is switched off through TelephonyManager before the flag is
                // recorded.
                if (bCtrl == false)
                    telephonyManager.setDataEnabled(false);

                mMobileSafe.setMobileDataControl(bCtrl);
                break;
         

            // The home key is the one device handled by a system property rather than the service.
            case HOME_KEY:
                setHomeForbidden(bCtrl);
                break;

            case ADB:
                Log.i("sectool_devinterface", "00setUSBDebugControl_bCtrl:"
                        + bCtrl);
                mMobileSafe.setUSBDebugControl(bCtrl);
                Log.i("sectool_devinterface", "setUSBDebugControl_bCtrl:"
                        + bCtrl);
                break;

            case USB_STORAGE:
                Log.i("sectool_devinterface", "00setUSBConnectControl_bCtrl:"
                        + bCtrl);
                mMobileSafe.setUSBConnectControl(bCtrl);
                Log.i("sectool_devinterface", "setUSBConnectControl_bCtrl:"
                        + bCtrl);
                break;

            default:
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * The mapping is inverted: false writes "1" and true writes "0". For example,
     * setCtrl(HOME_KEY, true) writes "0", and getCtrl(HOME_KEY) then returns true. Always returns
     * true, since any failure from SystemProperties.set would surface as an exception in setCtrl.
     */
    private boolean setHomeForbidden(boolean bCtrl) {

        if (bCtrl == false) {

            SystemProperties.set("hw.hisense.home", "1");
        } else {

            SystemProperties.set("hw.hisense.home", "0");
        }

        return true;

    }

  
   
    

    /**
     * thirdApps acts as an allow-list. Every installed package whose flags lack bit 1
     * (ApplicationInfo.FLAG_SYSTEM) and that is not in the list is recorded in thirdPartPkg and
     * disabled through the service. A null list disables every non-system package. An exception
     * partway through returns false, with the packages already handled staying disabled and
     * recorded.
     */
    public boolean killThirdPartyApps(ArrayList<String> thirdApps) {
        try {

            List<PackageInfo> packagesinfo = mContext.getPackageManager()
                    .getInstalledPackages(0);
            if (packagesinfo != null) {
                for (int i = 0; i < packagesinfo.size(); i++) {
                    PackageInfo packageInfo = packagesinfo.get(i);
                    // Only non-system packages are touched.
                    if ((packageInfo.applicationInfo.flags & 1) == 0) {
                        Log.e(TAG, "packageName              "
                                + packageInfo.packageName);

                        boolean inWhiteList = false;
                        if (thirdApps != null) {
                            for (String apppkg : thirdApps) {
                                if (apppkg.equals(packageInfo.packageName)) {
                                    inWhiteList = true;
                                    break;
                                }
                            }
                        }

                        if (inWhiteList == false) {
                            String delapp = packageInfo.packageName;

                            Log.i(TAG, "disable pkgname is " + delapp);

                            // The name is recorded before the service call, so a package whose
                            // disable call throws is still listed.
                            thirdPartPkg.add(delapp);

                            mMobileSafe.setPackageState(delapp, false);

                        }

                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;

    }

    /**
     * Mirrors killThirdPartyApps with the same allow-list filter, but re-enables each package.
     * Each call removes at most one recorded occurrence per package. A package killed twice
     * therefore stays listed once after one restore.
     */
    public boolean restoreThirdPartyApps(ArrayList<String> thirdApps) {
        try {

            List<PackageInfo> packagesinfo = mContext.getPackageManager()
                    .getInstalledPackages(0);
            if (packagesinfo != null) {
                for (int i = 0; i < packagesinfo.size(); i++) {
                    PackageInfo packageInfo = packagesinfo.get(i);
                    if ((packageInfo.applicationInfo.flags & 1) == 0) {
                        Log.e(TAG, "packageName              "
                                + packageInfo.packageName);

                        boolean inWhiteList = false;
                        if (thirdApps != null) {
                            for (String apppkg : thirdApps) {
                                if (apppkg.equals(packageInfo.packageName)) {
                                    inWhiteList = true;
                                    break;
                                }
                            }
                        }

                        if (inWhiteList == false) {
                            String delapp = packageInfo.packageName;
                            Log.i(TAG, "enable pkgname is " + delapp);

                            // remove(Object) drops only the first matching entry and returns false
                            // if the name is absent. The package is enabled either way.
                            if (thirdPartPkg != null && !thirdPartPkg.isEmpty()) {

                                boolean ret_rm = thirdPartPkg
                                        .remove(packageInfo.packageName);
                                Log.i(TAG, "thirdPartPkg ret_rm=" + ret_rm);

                            }

                            mMobileSafe.setPackageState(delapp, true);

                        }
                    }

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;

    }

   /**
    * Makes a fixed activity the preferred handler for MAIN with the HOME and DEFAULT categories.
    */
   public void setDefaultLauncher()
    {
      filter = new IntentFilter();
      filter.addAction(Intent.ACTION_MAIN);
      filter.addCategory(Intent.CATEGORY_DEFAULT);
      filter.addCategory(Intent.CATEGORY_HOME);

      PackageManager pm = mContext.getPackageManager();
      Intent homeIntent = new Intent(Intent.ACTION_MAIN);
      homeIntent.addCategory(Intent.CATEGORY_HOME);
      homeIntent.addCategory(Intent.CATEGORY_DEFAULT);
      List<ResolveInfo> homeActs = pm.queryIntentActivities(homeIntent, 32);

            

      // Takes the match value from that package's own home ResolveInfo when it appears in the
      // query, otherwise keeps 0, and passes it to addPreferredActivity.
      int copyOfSetMatch = 0;
      for (int i = 0; i < homeActs.size(); i++) {
        
        ResolveInfo ri = homeActs.get(i);
        if (ri.activityInfo.packageName.equals("com.singuloid.secphone"))
        {
          copyOfSetMatch =  ri.match;
        
          break;
        }
      }

      ComponentName[] set = new ComponentName[1];
      set[0] =  new ComponentName("com.singuloid.secphone", "com.singuloid.secphone.activity.MainActivity_");
ComponentName preferredActivity = set[0];
     ResolveInfo res = null;
try {


     // A RemoteException leaves res null, which sends control to the add branch below.
     res = mPMService.getLastChosenActivity(homeIntent,
                homeIntent.resolveTypeIfNeeded(mContext.getContentResolver()),
               32);
}
catch(RemoteException e)
{
  Log.i("sectool_3app", "preferred get error");
}
    // If a home choice was already recorded, it is replaced using MATCH_CATEGORY_EMPTY. Otherwise
    // a new preferred entry is added with the copied match value.
    if (res != null && res.activityInfo != null) {
    
        mPm.replacePreferredActivity(filter,
                IntentFilter.MATCH_CATEGORY_EMPTY, set, preferredActivity);
    } else {
         
        Log.i("sectool_3app", "set default launcher is secphone");
        mPm.addPreferredActivity(filter, copyOfSetMatch, set, preferredActivity);
    }

      
    }


    /**
     * This no-argument overload does not read thirdPartPkg; it asks the service to clear its own
     * app controls. Returns false if the call throws.
     */
    public boolean restoreThirdPartyApps(){

      Log.i("sectool_3app", "restoreThirdPartyApps");

      boolean ret = false; 
         try {
           ret = mMobileSafe.clearThirdPartyAppsCtrl(); 
                          Log.i("sectool_3app", "clearThirdPartyAppsCtrl ret="+ret);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return ret;

    }

        /**
         * Delegates wholly to the service. A thrown exception is printed and reported as false.
         */
        public boolean disableThirdPartyAppsAN(){

      Log.i(TAG, "disableThirdPartyAppsAN");

      boolean ret = false; 
         try {
           ret = mMobileSafe.disableThirdPartyAppsAN(); 
                          Log.i(TAG, "disableThirdPartyAppsAN ret="+ret);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return ret;

    }

    /**
     * Counterpart of disableThirdPartyAppsAN, with the same false-on-exception result.
     */
    public boolean enableThirdPartyAppsAN(){

      Log.i(TAG, "enableThirdPartyAppsAN");

      boolean ret = false; 
         try {
           ret = mMobileSafe.enableThirdPartyAppsAN(); 
                          Log.i(TAG, "enableThirdPartyAppsAN ret="+ret);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return ret;

    }


    /**
     * Static native overloads keyed by an int device code rather than DevType; they have no Java
     * body.
     */
    private static native int getCtrl(int dev);

    private static native boolean setCtrl(int dev, boolean bsetCtrl);

}
