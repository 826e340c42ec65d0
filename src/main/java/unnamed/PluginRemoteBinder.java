/*
 * Serves the plugin binder calls: getPluginData returns the bytes of the asset plugin.ini, while
 * onVersionCheck and getPluginIntent pass through to the PluginCommunication registered in
 * PluginManager, doing nothing or returning null when none is registered.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PluginRemoteBinder extends RemotePlugin.RemotePluginStub {

    private PluginManager pluginManager;
    private Context context;

    public PluginRemoteBinder(Context context) {
        this.context = context;
        pluginManager = PluginManager.getInstance();
    }

    @Override
    public byte[] getPluginData() throws RemoteException {
        return readPluginIni();
    }

    /**
     * Copies the asset in 4 KB chunks; for example, a 10,000-byte file is read as 4096, 4096 and
     * 1808 bytes. If opening or reading throws, the exception is only printed and null is
     * returned, because data is still null.
     */
    private byte[] readPluginIni() {
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        byte[] data = null;
        try {
            inputStream = context
                    .getAssets()
                    .open("plugin.ini");
            if (inputStream != null) {
                outputStream = new ByteArrayOutputStream(1024 * 4);
                byte[] buffer = new byte[1024 * 4];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                data = outputStream.toByteArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed on success and on failure; a close error is only printed,
            // and bytes already collected are still returned.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    @Override
    public void onVersionCheck(boolean checkResult) throws RemoteException {
        Log.d("PluginRemoteBinder", "onVersionCheck check result = " + checkResult);
        if (pluginManager.getCommunication() != null) {
            pluginManager.getCommunication().onVersionCheck(checkResult);
        }
    }

    @Override
    public Intent getPluginIntent() throws RemoteException {
        // A null result goes back to the caller, and RemotePluginStub sends it as a lone 0 flag.
        if (pluginManager.getCommunication() != null) {
            return pluginManager.getCommunication().getIntent();
        }
        return null;
    }

}
