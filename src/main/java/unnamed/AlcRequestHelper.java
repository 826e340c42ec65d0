/*
 * Sends account requests off the caller's thread. send hands out an increasing ID and schedules
 * the work on a shared single worker. The worker picks the login or the verify-code call from the
 * request's ALC_REQUEST extra and reports the reply or an error to the listener under that same
 * ID.
 */
package unnamed;

import android.content.Context;

import com.iflytek.ossp.alc.AlcService;
import com.iflytek.ossp.alc.common.LoginParam;
import com.iflytek.ossp.alc.common.Resppkg;
import com.iflytek.ossp.alc.common.SendVerifyParam;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 帐号服务请求器：按请求的ALC_REQUEST标记调用帐号客户端（101/-101登录，106获取短信验证码），
 * 应答在工作线程回调。
 */
public class AlcRequestHelper implements RequestSender {

    /**
     * Seeded with the current time, so the first ID is that value plus one. Atomic increments keep
     * IDs unique across calling threads.
     */
    private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

    /**
     * A static single-thread executor, so requests from every instance run one at a time in
     * submission order.
     */
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public AlcRequestHelper(Context context) {
    }

    @Override
    public long send(final ServerRequestData data, final ResultListener2 listener) {
        final long id = ids.incrementAndGet();
        // 稍后执行，使调用方先登记请求ID
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only an Integer equal to 106 selects the verify-code call. Any other tag,
                    // including -101, 101 or a missing one, falls through to login.
                    Object tag = data.getExtraInfo().get("ALC_REQUEST");
                    AlcService service = AlcService.getInstance(data.getUrl());
                    Resppkg resp;
                    if (Integer.valueOf(106).equals(tag)) {
                        resp = service.sendVerify((SendVerifyParam) data.getData());
                    } else {
                        // The payload must be a LoginParam; anything else throws
                        // ClassCastException, which is reported as an error below.
                        resp = service.login((LoginParam) data.getData());
                    }
                    listener.onResult(0, id, resp);
                } catch (Exception e) {
                    GuardLogger.logWarn("AlcRequestHelper", "request failed: " + e);
                    listener.onError(-1, id);
                }
            }
        }, 10, TimeUnit.MILLISECONDS);
        return id;
    }
}
