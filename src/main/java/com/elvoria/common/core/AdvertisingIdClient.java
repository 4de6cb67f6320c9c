/*
 * Binds to the advertising id service of Google Play services, waits on a background thread for
 * its binder, sends one raw Binder transaction and then unbinds. getAdvertisingIdInfo runs the
 * whole flow. The connection object hands the binder across threads through a one-slot queue,
 * readId speaks the service's parcel protocol, and AdInfo carries the result.
 */
package com.elvoria.common.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id from Google Play services through its service binding, for apps that
 * do not ship the Play services ads library. Throws when Play services is not there.
 */
public class AdvertisingIdClient {

    private static final String GMS_PACKAGE = "com.google.android.gms";
    private static final String ACTION_START = "com.google.android.gms.ads.identifier.service.START";
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    /**
     * Code of the id call on that interface; readId sends it after writing the DESCRIPTOR
     * interface token, which the request must begin with.
     */
    private static final int TRANSACTION_GET_ID = 1;

    public static final class AdInfo {
        private final String advertisingId;

        AdInfo(String advertisingId) {
            this.advertisingId = advertisingId;
        }

        public String getId() {
            return advertisingId;
        }
    }

    /**
     * Blocks until the service answers, so it must not run on the main thread (the connection is
     * delivered there).
     */
    public AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        // Throws NameNotFoundException without Play services.
        context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);

        AdvertisingConnection connection = new AdvertisingConnection();
        Intent intent = new Intent(ACTION_START);
        intent.setPackage(GMS_PACKAGE);
        // bindService returns false when no service matches the intent. No connection callback
        // would then ever arrive, so this fails at once instead of waiting out the timeout.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play services connection failed");
        }
        try {
            // poll returns null after 10 seconds without onServiceConnected, and that case is
            // reported as an IOException.
            IBinder binder = connection.queue.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new IOException("Google Play services connection timed out");
            }
            return new AdInfo(readId(binder));
        } finally {
            // Runs on every outcome after a successful bind, including the timeout and a failed
            // transaction, so the binding is never left open.
            context.unbindService(connection);
        }
    }

    private static String readId(IBinder binder) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            binder.transact(TRANSACTION_GET_ID, data, reply, 0);
            // Rethrows an exception that the service wrote into the reply, before the string is
            // read.
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    private static final class AdvertisingConnection implements ServiceConnection {
        /**
         * Capacity 1 keeps only the first binder; offer on a full queue returns false rather than
         * blocking the main thread that delivers it.
         */
        final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<>(1);

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            queue.offer(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
