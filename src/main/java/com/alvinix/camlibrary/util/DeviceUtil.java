/*
 * Builds a device identifier by joining, in order, an e-mail, the telephony device ID, the Wi-Fi
 * MAC address and the SIM operator code. Each lookup has its own try block, so a failing source
 * adds nothing and the later ones still run.
 */
package com.alvinix.camlibrary.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.alvinix.camlibrary.CamInitializer;
import com.alvinix.camlibrary.UserLicence;

public class DeviceUtil {
	public static String getMachineKey(String email){
		Context context = CamInitializer.getInstance().getContext();

		// The stored licence e-mail takes the place of the given value when it can be loaded
		try{
			email = UserLicence.load().email;
		}
		catch(Exception e){
		}
		String machineKey = email;

		String deviceId = "";
		TelephonyManager tm = null;
		try{
			tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		}
		catch(Exception e){
			deviceId = "";
		}
		// A null returned by a source is appended as the text null rather than skipped. The order
		// of the pieces matters, because changing it changes the resulting key.
		machineKey += deviceId;

		String macId = "";
		try{
			macId = ((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        }
        catch(Exception e) {
			macId = "";
		}
		machineKey += macId;

		String carrierName = "";
		try{
			TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	        carrierName = manager.getSimOperator();
		}
		catch(Exception e){
			carrierName = "";
		}
		machineKey += carrierName;


        return machineKey;
	}
}
