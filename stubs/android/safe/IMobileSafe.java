/*
 * Stand-in for the secure-phone ROM's "mobile_safe" system service (android.safe.IMobileSafe, an
 * AIDL interface found in no SDK). The real service switches device features on the ROM; this
 * stand-in only keeps each control's state in memory so DevInterface can run on other devices.
 */
package android.safe;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import java.util.HashMap;
import java.util.Map;

public interface IMobileSafe extends IInterface {
    String DESCRIPTOR = "android.safe.IMobileSafe";

    boolean getWifiControl();
    void setWifiControl(boolean on);
    boolean getCameraControl();
    void setCameraControl(boolean on);
    boolean getBTControl();
    void setBTControl(boolean on);
    boolean getRecControl();
    void setRecControl(boolean on);
    boolean getGPSControl();
    void setGPSControl(boolean on);
    boolean getMobileDataControl();
    void setMobileDataControl(boolean on);
    boolean getUSBDebugControl();
    void setUSBDebugControl(boolean on);
    boolean getUSBConnectControl();
    void setUSBConnectControl(boolean on);
    void setPackageState(String packageName, boolean enabled);
    boolean clearThirdPartyAppsCtrl();
    boolean disableThirdPartyAppsAN();
    boolean enableThirdPartyAppsAN();

    abstract class Stub extends Binder implements IMobileSafe {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service's interface, or an in-memory one when the ROM has no such service. */
        public static IMobileSafe asInterface(IBinder obj) {
            if (obj != null) {
                IInterface local = obj.queryLocalInterface(DESCRIPTOR);
                if (local instanceof IMobileSafe) {
                    return (IMobileSafe) local;
                }
            }
            // Code generated by AIDL returns null for a null binder and a Proxy for a remote one;
            // this stub returns a new in-memory Local in both cases, so each such call starts with
            // fresh, all-enabled state.
            return new Local();
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** Controls start enabled; package states and the third-party switch are remembered. */
    final class Local extends Stub {
        private final Map<String, Boolean> controls = new HashMap<String, Boolean>();
        private final Map<String, Boolean> packages = new HashMap<String, Boolean>();
        private boolean thirdPartyAppsEnabled = true;

        private synchronized boolean get(String name) {
            Boolean v = controls.get(name);
            return v == null || v.booleanValue();
        }

        private synchronized void set(String name, boolean on) {
            controls.put(name, Boolean.valueOf(on));
        }

        public boolean getWifiControl() { return get("wifi"); }
        public void setWifiControl(boolean on) { set("wifi", on); }
        public boolean getCameraControl() { return get("camera"); }
        public void setCameraControl(boolean on) { set("camera", on); }
        public boolean getBTControl() { return get("bt"); }
        public void setBTControl(boolean on) { set("bt", on); }
        public boolean getRecControl() { return get("rec"); }
        public void setRecControl(boolean on) { set("rec", on); }
        public boolean getGPSControl() { return get("gps"); }
        public void setGPSControl(boolean on) { set("gps", on); }
        public boolean getMobileDataControl() { return get("mobiledata"); }
        public void setMobileDataControl(boolean on) { set("mobiledata", on); }
        public boolean getUSBDebugControl() { return get("usbdebug"); }
        public void setUSBDebugControl(boolean on) { set("usbdebug", on); }
        public boolean getUSBConnectControl() { return get("usbconnect"); }
        public void setUSBConnectControl(boolean on) { set("usbconnect", on); }

        public synchronized void setPackageState(String packageName, boolean enabled) {
            packages.put(packageName, Boolean.valueOf(enabled));
        }

        public synchronized boolean clearThirdPartyAppsCtrl() {
            packages.clear();
            return true;
        }

        public synchronized boolean disableThirdPartyAppsAN() {
            thirdPartyAppsEnabled = false;
            return true;
        }

        public synchronized boolean enableThirdPartyAppsAN() {
            thirdPartyAppsEnabled = true;
            return true;
        }
    }
}
