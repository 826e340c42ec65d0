/*
 * Binder interface with a hand-written stub and proxy for two calls: transaction 1 shows a
 * notification and transaction 2 hides it. The proxy writes the interface token; for a show it
 * also writes a presence flag (1 or 0) and then the parcelled notification. It then reads any
 * remote exception from the reply. The stub's onTransact checks the token and reads the same
 * layout in the same order, so both sides must keep the codes and field order in step.
 */
package unnamed;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 常驻通知服务接口：显示（置为前台服务通知）与隐藏常驻通知。
 */
public interface ISingleNotificationService extends IInterface {

    /**
     * Written by the proxy and enforced by the stub; changing it on one side only makes
     * enforceInterface throw.
     */
    String DESCRIPTOR = "com.iflytek.notification.service.ISingleNotificationService";

    abstract class SingleNotificationStub extends Binder implements ISingleNotificationService {

        public SingleNotificationStub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface finds it and
            // same-process callers skip the proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /** 同进程时返回服务本身，跨进程时返回代理。 */
        public static ISingleNotificationService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISingleNotificationService) {
                return (ISingleNotificationService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // INTERFACE_TRANSACTION answers with the descriptor, so a caller can check
                    // which interface it reached.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // A zero flag means the caller sent null, and null is passed on to
                    // showNotification.
                    showNotification(data.readInt() != 0 ? Notification.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    hideNotification();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISingleNotificationService {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void showNotification(Notification item) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 followed by the notification, or just 0, matching what case 1 of
                    // onTransact reads.
                    if (item != null) {
                        data.writeInt(1);
                        item.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void hideNotification() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void showNotification(Notification item) throws RemoteException;

    void hideNotification() throws RemoteException;
}
