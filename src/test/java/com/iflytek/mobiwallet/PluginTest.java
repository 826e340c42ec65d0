/*
 * Drives PluginRemoteBinder straight through Binder.transact with hand-built parcels, as a host
 * process would. It checks three answers: call 1 returns a UTF-8 info string naming the app's
 * package, call 2 accepts an int, and call 3 returns a flag followed by an Intent that points at
 * SplashActivity. The call helper owns the parcel protocol, so the test only picks codes and
 * arguments.
 */
package com.iflytek.mobiwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import unnamed.PluginRemoteBinder;

/**
 * The host app's part, which no service of the code hands the binder to: its three calls, sent
 * as the host sends them, are answered through the communication MainApp registers.
 */
public class PluginTest extends AppTest {

    private static final String DESCRIPTOR = "com.iflytek.framework.plugin.sdk.IRemotePlugin";

    /**
     * The interface token goes first because the stub checks it before reading arguments, and a
     * null arg sends no payload. transact must return true, which means the code was handled. The
     * reply is rewound to 0, and readException consumes the status header, rethrowing any reported
     * exception, so callers read the payload from the right offset.
     */
    private static Parcel call(PluginRemoteBinder binder, int code, Integer arg) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        if (arg != null) {
            data.writeInt(arg);
        }
        assertTrue(binder.transact(code, data, reply, 0));
        reply.setDataPosition(0);
        reply.readException();
        return reply;
    }

    @Test
    public void theHostsCallsAreAnswered() throws Exception {
        PluginRemoteBinder binder = new PluginRemoteBinder(RuntimeEnvironment.getApplication());
        String info = new String(call(binder, 1, null).createByteArray(), StandardCharsets.UTF_8);
        assertTrue(info.contains("package=com.iflytek.mobiwallet"));
        call(binder, 2, 1);
        Parcel reply = call(binder, 3, null);
        assertEquals("an entry intent follows", 1, reply.readInt());
        Intent entry = Intent.CREATOR.createFromParcel(reply);
        assertEquals(SplashActivity.class.getName(), entry.getComponent().getClassName());
    }
}
