package com.alvinix.cisme.antivirus.model;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Interface for the service
 */
public abstract interface IVirusScanService extends IInterface {
    /**
     * Perform a scan of all items set to be scanned
     * @param callback the callback to receive updates on the scan
     */
    abstract long startFullScan(IVirusScanServiceCallback callback) throws RemoteException;

    /**
     * Perform a scan of a single item
     * @param item the item to scan (can be null)
     * @param callback the callback to receive updates on the scan
     */
    abstract long startItemScan(IVirusScanServiceCallback callback, ScannableItemInfo item) throws RemoteException;

    /**
     * Perform a scan of a list of items
     * @param items the list of items to scan
     * @param callback the callback to receive updates on the scan
     */
    abstract long startBatchScan(IVirusScanServiceCallback callback, List items) throws RemoteException;

    /**
     * Return the progress of the scan indicated by the given session id
     * @return the progress of the scan
     */
    abstract int getScanProgress(long sessionId) throws RemoteException;

    /**
     * Perform a scan of the installed apps only
     * @return the session id
     */
    abstract long startQuickScan(IVirusScanServiceCallback callback) throws RemoteException;

    /**
     * Cancel the scan indicated by the given session id
     */
    abstract void cancelScan(long sessionId) throws RemoteException;

    /**
     * Binder stub for the service side. Transaction codes here must match the proxy: 1 startFullScan,
     * 2 startQuickScan, 3 startBatchScan, 4 startItemScan, 5 cancelScan, 6 getScanProgress.
     */
    public static abstract class ScanServiceStub extends Binder implements IVirusScanService {
        private static final String DESCRIPTOR = "com.alvinix.cisme.antivirus.model.IVirusScanService";

        public ScanServiceStub() {
            // Registers this object under DESCRIPTOR so that same-process callers get it back
            // directly from queryLocalInterface.
            this.attachInterface(this, ScanServiceStub.DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IVirusScanService interface,
         * generating a proxy if needed.
         */
        public static IVirusScanService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local binder returns this object without marshalling; a remote binder falls
            // through to a proxy.
            IInterface inet = obj.queryLocalInterface(ScanServiceStub.DESCRIPTOR);
            if (inet != null && inet instanceof IVirusScanService) {
                return (IVirusScanService) inet;
            }
            return new ScanServiceProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result;
            switch (code) {
                // Answers the framework's interface query with the descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(ScanServiceStub.DESCRIPTOR);
                    result = true;
                    break;
                case 1: { // start scan
                    // Rejects the call when the caller's interface token does not match
                    // DESCRIPTOR.
                    data.enforceInterface(ScanServiceStub.DESCRIPTOR);
                    // A null binder from the caller becomes a null callback.
                    long sessionId = this.startFullScan(IVirusScanServiceCallback.ScanCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeLong(sessionId);
                    result = true;
                    break; }
                case 2: { // start quick scan
                    data.enforceInterface(ScanServiceStub.DESCRIPTOR);
                    long sessionId = this.startQuickScan(IVirusScanServiceCallback.ScanCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeLong(sessionId);
                    result = true;
                    break; }
                case 3: { // start batch scan
                    data.enforceInterface(ScanServiceStub.DESCRIPTOR);
                    IVirusScanServiceCallback callback = IVirusScanServiceCallback.ScanCallbackStub.asInterface(data.readStrongBinder());
                    // List entries are unparcelled with this class's loader, which must be able to
                    // load ScannableItemInfo.
                    ArrayList items = data.readArrayList(this.getClass().getClassLoader());
                    long sessionId = this.startBatchScan(callback, items);
                    reply.writeNoException();
                    reply.writeLong(sessionId);
                    result = true;
                    break; }
                case 4: { // start item scan
                    data.enforceInterface(ScanServiceStub.DESCRIPTOR);
                    IVirusScanServiceCallback callback = IVirusScanServiceCallback.ScanCallbackStub.asInterface(data.readStrongBinder());
                    // The leading int is a presence flag written by the proxy; 0 means a null
                    // item.
                    ScannableItemInfo item = data.readInt() != 0 ? (ScannableItemInfo) ScannableItemInfo.CREATOR.createFromParcel(data) : null;
                    long sessionId = this.startItemScan(callback, item);
                    reply.writeNoException();
                    reply.writeLong(sessionId);
                    result = true;
                    break; }
                case 5: { // cancel scan
                    data.enforceInterface(ScanServiceStub.DESCRIPTOR);
                    long sessionId = data.readLong();
                    this.cancelScan(sessionId);
                    reply.writeNoException();
                    result = true;
                    break; }
                case 6: { // get scan progress
                    data.enforceInterface(ScanServiceStub.DESCRIPTOR);
                    long sessionId = data.readLong();
                    int status = this.getScanProgress(sessionId);
                    reply.writeNoException();
                    reply.writeInt(status);
                    result = true;
                    break; }
                default:
                    // Unknown codes go to Binder's default handling.
                    result = super.onTransact(code, data, reply, flags);
                    break;
            }

            return result;
        }

        /**
         * Client-side proxy. Each method writes the token, then its arguments in the order the
         * stub reads them, and sends the call synchronously with flags 0.
         */
        private static final class ScanServiceProxy implements IVirusScanService {
            private IBinder remote;

            ScanServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            /**
             * @inheritDoc
             */
            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            /**
             * Perform a scan of all items set to be scanned
             * @param callback the callback to receive updates on the scan
             */
            @Override
            public final long startFullScan(IVirusScanServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows any exception the service reported before the return value is read.
                    reply.readException();
                    return reply.readLong();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Start a scan of a list of items
             * @param callback the callback to receive updates on the scan
             * @param items the list of items to scan
             * @return the session ID returned by the service
             * @throws RemoteException
             */
            @Override
            public final long startBatchScan(IVirusScanServiceCallback callback, List items) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Each element is written with writeList; ScannableItemInfo elements go
                    // through their own writeToParcel.
                    data.writeList(items);
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * @inheritDoc
             */
            @Override
            public final void cancelScan(long sessionId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(sessionId);
                    this.remote.transact(5, data, reply, 0);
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
            public final long startItemScan(IVirusScanServiceCallback callback, ScannableItemInfo item) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (item != null) {
                        // Presence flag 1 is followed by the item; 0 stands for null.
                        data.writeInt(1);
                        item.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * @inheritDoc
             */
            @Override
            public final int getScanProgress(long sessionId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(sessionId);
                    this.remote.transact(6, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * @inheritDoc
             */
            @Override
            public final long startQuickScan(IVirusScanServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
