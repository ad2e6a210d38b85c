/*
 * Stand-in for the GpService AIDL interface of the Gprinter SDK (not served by any registry
 * reachable here), in the form an AIDL compiler gives: an IInterface with a Stub binder. Only the
 * calls the app makes are declared. Stub.asInterface serves a binder from this process
 * (GpPrintService's); there is no cross-process proxy.
 */
package com.gprinter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface GpService extends IInterface {

    /** @return the ordinal of a GpCom.ERROR_CODE */
    int openPort(int printerId, int portType, String deviceName, int portNumber) throws RemoteException;

    void closePort(int printerId) throws RemoteException;

    /** @return 3 when connected, 0 when not */
    int getPrinterConnectStatus(int printerId) throws RemoteException;

    /** @return 0 when the printer is ready, else a bit mask (0x01: offline) */
    int queryPrinterStatus(int printerId, int timeout) throws RemoteException;

    /** @return 0 for an ESC/POS printer */
    int getPrinterCommandType(int printerId) throws RemoteException;

    /** @param base64 the ESC/POS bytes, Base64-encoded; @return the ordinal of a GpCom.ERROR_CODE */
    int sendEscCommand(int printerId, String base64) throws RemoteException;

    abstract class Stub extends Binder implements GpService {
        private static final String DESCRIPTOR = "com.gprinter.aidl.GpService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static GpService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof GpService ? (GpService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
