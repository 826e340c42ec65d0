/*
 * Binder interface with three calls, which RemotePluginStub.onTransact dispatches by code: 1
 * returns the plugin bytes, 2 delivers a boolean version-check result, and 3 returns an optional
 * Intent. Subclasses of the stub implement the three methods and act as their own IBinder.
 */
package unnamed;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface IRemotePlugin.
 */
public interface RemotePlugin extends IInterface {
    byte[] getPluginData() throws RemoteException;

    void onVersionCheck(boolean result) throws RemoteException;

    Intent getPluginIntent() throws RemoteException;

    public static abstract class RemotePluginStub extends Binder implements RemotePlugin {
        public RemotePluginStub() {
            // Registers this object under the descriptor string; each handled call checks that
            // same string with enforceInterface.
            this.attachInterface(this, "com.iflytek.framework.plugin.sdk.IRemotePlugin");
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each known code checks the caller's interface token, runs the method, and then writes
         * the no-exception header before any result, so the reply is written only after the method
         * returns.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean flag = true;
            byte[] data1;
            Intent intent;
            switch (code) {
                case 1:
                    data.enforceInterface("com.iflytek.framework.plugin.sdk.IRemotePlugin");
                    data1 = this.getPluginData();
                    reply.writeNoException();
                    reply.writeByteArray(data1);
                    break;
                case 2:
                    data.enforceInterface("com.iflytek.framework.plugin.sdk.IRemotePlugin");
                    // The boolean arrives as an int; any non-zero value means true.
                    boolean result = data.readInt() != 0;
                    this.onVersionCheck(result);
                    reply.writeNoException();
                    break;
                case 3:
                    data.enforceInterface("com.iflytek.framework.plugin.sdk.IRemotePlugin");
                    intent = this.getPluginIntent();
                    reply.writeNoException();
                    // An Intent is preceded by a 1 flag and an absent one is a lone 0, so the
                    // reader must check the int before reading an Intent.
                    if (intent != null) {
                        reply.writeInt(1);
                        intent.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    break;
                // Replies with the descriptor string, without an interface check.
                case 1598968902:
                    reply.writeString("com.iflytek.framework.plugin.sdk.IRemotePlugin");
                    break;
                default:
                    // Any other code falls through to Binder's own handling, and its result is
                    // returned.
                    flag = super.onTransact(code, data, reply, flags);
                    break;
            }
            return flag;
        }
    }
}
