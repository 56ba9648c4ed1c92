package com.spools.consumption.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The consumption interface that other apps call through InputConsumptionStub.
 */
public interface InputConsumption extends IInterface {
    boolean selectSpool(String spoolName, float thickness, float density) throws RemoteException;

    boolean selectSpoolForPrinter(String printerName, String spoolName, float thickness, float density) throws RemoteException;
}
