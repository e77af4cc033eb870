/*
 * Declares a four-call remote interface for a scan service and a Binder stub that unpacks incoming
 * transactions into those calls. The four calls return the risk level, start a scan, poll a scan's
 * status and fetch its items as JSON. A subclass of the stub implements the four methods. For each
 * transaction, onTransact checks the caller's interface token, reads the scan id where one is
 * needed, invokes the method, and writes a no-exception header followed by the result.
 */
package com.alvinix.cisme.antivirus.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CmsIpcInterface extends IInterface {

    int getRiskLevel();
    long startScan();
    int getStatus(long scanId);
    String getScanItemsJson(long scanId);

    /**
     * Callers must write DESCRIPTOR as the interface token and use transaction codes 1 to 4,
     * matching getRiskLevel, startScan, getStatus and getScanItemsJson in that order.
     */
    public abstract class CmsIpcStub extends Binder implements CmsIpcInterface {
        private static final String DESCRIPTOR = "com.alvinix.cisme.antivirus.signaturelevel.ICmsIpcAidlInterface";

        public CmsIpcStub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface returns it directly to
            // callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }


        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case 1: {
                    // enforceInterface rejects any parcel whose token differs from DESCRIPTOR, so
                    // every numbered code checks it before reading arguments.
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getRiskLevel();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case 2: {
                    data.enforceInterface(DESCRIPTOR);
                    long _result = this.startScan();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                case 3: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    _arg0 = data.readLong();
                    int _result = this.getStatus(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case 4: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0;
                    _arg0 = data.readLong();
                    String _result = this.getScanItemsJson(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            // Unknown codes fall through to Binder, which handles the standard system transactions
            // and returns false otherwise.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
