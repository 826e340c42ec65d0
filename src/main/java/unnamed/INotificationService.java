/*
 * Binder contract for asking another process to show or remove a notification. Stub is the
 * receiving side: onTransact checks the interface descriptor, reads the arguments from the Parcel,
 * calls the subclass's showNotification or removeNotification, then writes a reply with no
 * exception. Transaction code 1 carries an optional NotificationItem and code 2 carries an int id.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.iflytek.guardstationlib.notification.aidl.NotificationItem;

public interface INotificationService extends IInterface {

    abstract class Stub extends Binder implements INotificationService {

        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object to callers in
            // the same process, so they call it directly without parceling.
            this.attachInterface(this, "com.iflytek.guardstationlib.notification.aidl.INotificationService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.iflytek.guardstationlib.notification.aidl.INotificationService");
                    return true;
                case 1:
                    data.enforceInterface("com.iflytek.guardstationlib.notification.aidl.INotificationService");
                    NotificationItem _arg0;
                    // A leading zero int means the sender passed null; any other value means a
                    // NotificationItem parcel follows, so senders must write this flag first.
                    if (0 != data.readInt())
                        _arg0 = NotificationItem.CREATOR.createFromParcel(data);
                    else
                        _arg0 = null;
                    this.showNotification(_arg0);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.iflytek.guardstationlib.notification.aidl.INotificationService");
                    int _arg01 = data.readInt();
                    this.removeNotification(_arg01);
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

    }

    void showNotification(NotificationItem item) throws RemoteException;

    void removeNotification(int notifyId) throws RemoteException;

}
