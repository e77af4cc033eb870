/*
 * Defines the calls a scan service makes back to its client, and the Binder plumbing that carries
 * them across processes. ScanCallbackStub is subclassed on the side that receives the callbacks:
 * its onTransact decodes each incoming transaction and dispatches it to the abstract methods.
 * ScanCallbackProxy is used on the calling side: it writes each call's arguments into a Parcel and
 * sends them through the remote IBinder. Both halves must agree on the transaction codes (1
 * onScanStarted, 2 onItemResult, 3 onProgress, 4 isCancelled, 5 onScanFinished) and on the order
 * of values within each parcel. asInterface decides which half a caller gets.
 */
package com.alvinix.cisme.antivirus.model;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback interface for the virus scan service.
 */
public abstract interface IVirusScanServiceCallback extends IInterface {
    /**
     * Called when the scan begins
     */
    void onScanStarted() throws RemoteException;

    /**
     * Called with the result for a scanned item
     * @param item the scanned item
     * @param progress the current progress
     */
    void onItemResult(ScannableItemInfo item, int progress) throws RemoteException;

    /**
     * Called when the scan completes
     */
    void onScanFinished() throws RemoteException;

    /**
     * Whether the scan has been cancelled
     * @return true if the scan has been cancelled
     */
    boolean isCancelled() throws RemoteException;

    /**
     * Give an update on the scan progress.
     * @param scanPercent the percentage of scan complete
     * @param itemIdentifier of the item currently being scanned
     */
    void onProgress(int scanPercent, long itemIdentifier) throws RemoteException;

    /**
     * Extend this on the receiving side and implement the five callback methods; onTransact turns
     * incoming parcels into calls on them.
     */
    public static abstract class ScanCallbackStub extends Binder implements IVirusScanServiceCallback {
        /**
         * Must be identical on both ends, because each proxy call writes it as the interface token
         * and enforceInterface checks it.
         */
        private static final String DESCRIPTOR = "com.alvinix.cisme.antivirus.model.IVirusScanServiceCallback";

        public ScanCallbackStub() {
            // Registering under DESCRIPTOR lets queryLocalInterface find this object when the
            // caller is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IVirusScanServiceCallback interface,
         * generating a proxy if needed.
         */
        public static IVirusScanServiceCallback asInterface(IBinder obj) {
            // A null binder, which IVirusScanService's proxy sends when the client passes no
            // callback, yields a null callback rather than a proxy.
            if (obj == null) {
                return null;
            }
            // In the same process the binder is the stub itself, so it is returned directly and
            // calls skip parceling entirely.
            IInterface inet = obj.queryLocalInterface(DESCRIPTOR);
            if (inet != null && inet instanceof IVirusScanServiceCallback) {
                return (IVirusScanServiceCallback) inet;
            }
            // Otherwise the binder belongs to another process and every call must go through a
            // proxy.
            return new ScanCallbackProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result;
            switch (code) {
                // Answers Binder's interface-descriptor query so the other side can check what
                // this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    result = true;
                    break;
                case 1: { // on scan started
                    // Rejects a parcel whose leading token is not this interface's descriptor
                    // before any arguments are read.
                    data.enforceInterface(DESCRIPTOR);
                    this.onScanStarted();
                    reply.writeNoException();
                    result = true;
                    break; }
                case 2: { // on receive item result
                    data.enforceInterface(DESCRIPTOR);
                    // A leading int of 0 means no item was sent; any other value means an item
                    // parcel follows, matching the 1 or 0 that the proxy writes.
                    ScannableItemInfo item = data.readInt() != 0 ? (ScannableItemInfo) ScannableItemInfo.CREATOR.createFromParcel(data) : null;
                    // The progress int is read only after the item, since the proxy writes it
                    // after the item's fields; reading it first would misalign the parcel.
                    this.onItemResult(item, data.readInt());
                    reply.writeNoException();
                    result = true;
                    break; }
                case 3: { // on progress status
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the int percent is read before
                    // the long identifier, the same order the proxy writes them.
                    this.onProgress(data.readInt(), data.readLong());
                    reply.writeNoException();
                    result = true;
                    break; }
                case 4: { // is cancelled
                    data.enforceInterface(DESCRIPTOR);
                    boolean res = this.isCancelled();
                    reply.writeNoException();
                    // The boolean travels as an int; the proxy turns it back with readInt() != 0.
                    reply.writeInt(res ? 1 : 0);
                    result = true;
                    break; }
                case 5: { // on scan finished
                    data.enforceInterface(DESCRIPTOR);
                    this.onScanFinished();
                    reply.writeNoException();
                    result = true;
                    break; }
                default:
                    // Unrecognised codes fall through to Binder's own handling.
                    result = super.onTransact(code, data, reply, flags);
                    break;
            }

            return result;
        }

        /**
         * Client-side half: each method marshals its arguments, sends them under the matching code
         * and unpacks the reply.
         */
        private static final class ScanCallbackProxy implements IVirusScanServiceCallback {
            private IBinder remote;

            ScanCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            /**
             * @inheritDoc
             */
            @Override
            public final IBinder asBinder() {
                return remote;
            }

            /**
             * @inheritDoc
             */
            @Override
            public final void onScanStarted() throws RemoteException {
                // Both parcels come from Parcel's pool and go back in the finally block, even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags of 0 make this a synchronous call, so the caller waits until the other
                    // side has replied.
                    remote.transact(1, data, reply, 0);
                    // Rethrows here any exception the receiving side reported in place of
                    // writeNoException.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * @inheritDoc
             */
            @Override
            public final void onProgress(int scanPercent, long itemIdentifier) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Percent first, then identifier; the stub reads them in this order.
                    data.writeInt(scanPercent);
                    data.writeLong(itemIdentifier);
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * @inheritDoc
             */
            @Override
            public final void onItemResult(ScannableItemInfo item, int progress) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The presence flag lets a null item cross the parcel; the stub checks it
                    // before creating an item.
                    if (item != null) {
                        data.writeInt(1);
                        item.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    // Written after the item's fields, which is where the stub expects it.
                    data.writeInt(progress);
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * @inheritDoc
             */
            @Override
            public final boolean isCancelled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(4, data, reply, 0);
                    reply.readException();
                    // Any nonzero reply counts as cancelled, matching the 1 or 0 the stub writes.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * @inheritDoc
             */
            @Override
            public final void onScanFinished() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
