/*
 * Carries the two consumption calls across a Binder boundary. A caller turns a bound IBinder into
 * an InputConsumption with asInterface and gets either the service object itself, when it lives in
 * the same process, or a Proxy. The Proxy writes the interface token and the arguments into a
 * Parcel and transacts. onTransact checks the token, reads the arguments back in the same order,
 * calls the subclass's method and replies with a no-exception header and the boolean as an int.
 * Both sides must agree on the descriptor, the transaction codes and the argument order.
 */
package com.spools.consumption.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder stub of the consumption interface that other apps call (what the aidl tool would make of
 * InputConsumption.aidl): the service extends it, callers wrap the bound IBinder with asInterface.
 */
public abstract class InputConsumptionStub extends Binder implements InputConsumption {

    /**
     * The Proxy writes this token into every request and enforceInterface checks it. It is also
     * the reply to INTERFACE_TRANSACTION, so changing it breaks callers built against the old
     * value.
     */
    private static final String DESCRIPTOR = "com.spools.consumption.aidl.InputConsumption";
    /**
     * Codes are assigned in declaration order from FIRST_CALL_TRANSACTION. Swapping them would
     * make each side run the other method.
     */
    static final int TRANSACTION_selectSpool = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_selectSpoolForPrinter = IBinder.FIRST_CALL_TRANSACTION + 1;

    public InputConsumptionStub() {
        // Registers this object under the descriptor, which lets queryLocalInterface in
        // asInterface return it directly for callers in the same process.
        attachInterface(this, DESCRIPTOR);
    }

    public static InputConsumption asInterface(IBinder binder) {
        // A null binder gives null rather than a proxy.
        if (binder == null) return null;
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof InputConsumption) return (InputConsumption) local;
        // Any other binder is treated as remote and wrapped.
        return new Proxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_selectSpool: {
                data.enforceInterface(DESCRIPTOR);
                // Java evaluates arguments left to right, so the reads follow the Proxy's write
                // order: name, thickness, then density.
                boolean result = selectSpool(data.readString(), data.readFloat(), data.readFloat());
                reply.writeNoException();
                // The boolean travels as 1 or 0, and the Proxy reads any non-zero value as true.
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case TRANSACTION_selectSpoolForPrinter: {
                data.enforceInterface(DESCRIPTOR);
                boolean result = selectSpoolForPrinter(data.readString(), data.readString(), data.readFloat(), data.readFloat());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            default:
                // Unknown codes fall through to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
        }
    }

    private static final class Proxy implements InputConsumption {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public boolean selectSpool(String spoolName, float thickness, float density) throws RemoteException {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(spoolName);
            data.writeFloat(thickness);
            data.writeFloat(density);
            return call(TRANSACTION_selectSpool, data);
        }

        @Override
        public boolean selectSpoolForPrinter(String printerName, String spoolName, float thickness, float density) throws RemoteException {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(printerName);
            data.writeString(spoolName);
            data.writeFloat(thickness);
            data.writeFloat(density);
            return call(TRANSACTION_selectSpoolForPrinter, data);
        }

        private boolean call(int code, Parcel data) throws RemoteException {
            Parcel reply = Parcel.obtain();
            try {
                // Flags 0 make this a blocking call that waits for the reply.
                remote.transact(code, data, reply, 0);
                // The reply starts with the exception header, so it must be read before the result
                // int.
                reply.readException();
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
