// Stand-in for the hidden platform interface com.android.internal.telephony.ITelephony, for
// compiling EndCallAction only. android-all (API 35) has its own ITelephony, without endCall();
// this source copy shadows it at compile time. At run time the platform's class is the one loaded
// (on a device from the boot class path; under Robolectric the sandbox prefers android-all's jar),
// so this file never runs, and a call to endCall() there throws NoSuchMethodError.
package com.android.internal.telephony;

import android.os.RemoteException;

public interface ITelephony {

    boolean endCall() throws RemoteException;
}
