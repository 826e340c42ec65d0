/*
 * Stand-in for the account server (the ALC server can't be had). It speaks the account client's
 * protocol: POST ?c=cmd&t=yyyyMMddHHmmss with the XML request as the body, AES/ECB with the time
 * key (prefix + t, its first 32 UTF-8 bytes) for cmd 105, RSA with its own key pair for the login
 * (cmd 101; the public key is published in the mobiwallet.alc.key system property, which the
 * client's login reads) and the AES key sent in <aeskey> for the login's reply. Users are the
 * gateway's accounts, found by phone number. Cmd 105 makes a 6-digit code and sends it to the
 * phone as an SMS, which is printed; cmd 101 checks it (100004 when wrong, 100021 for an unknown
 * number) and answers with the user's info. The one-tap login (cmd 101, mode 4) sends no code: it
 * is accepted when the request's imsi is the SIM the gateway's data holds for that number.
 */
package standin;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AccountServer {

    private static final String PREFIX = "YOUR_PREFIX_KEY";

    private final Gateway gateway;
    private final KeyPair keys;
    private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    private final SecureRandom random = new SecureRandom();

    AccountServer(Gateway gateway) throws Exception {
        this.gateway = gateway;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        System.setProperty("mobiwallet.alc.key", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
    }

    /** The last code sent to this phone, as its SMS would show it. */
    public String lastCode(String phone) {
        return codes.get(phone);
    }

    byte[] answer(String cmd, String t, byte[] body) throws Exception {
        if ("105".equals(cmd)) {
            byte[] timeKey = key(PREFIX + t);
            String phone = node(new String(aes(Cipher.DECRYPT_MODE, body, timeKey), StandardCharsets.UTF_8), "username");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            System.out.println("[account] SMS to " + phone + ": 【示例应用】您的验证码是" + code);
            return aes(Cipher.ENCRYPT_MODE, reply("000000", "成功", ""), timeKey);
        }
        if ("101".equals(cmd)) {
            String xml = new String(rsaDecrypt(body), StandardCharsets.UTF_8);
            byte[] loginKey = Base64.getDecoder().decode(node(xml, "aeskey"));
            String phone = node(xml, "username");
            String userId = gateway.userIdOf(phone);
            byte[] reply;
            if (userId == null) {
                reply = reply("100021", "号码错误", "");
            } else if ("4".equals(node(xml, "mode"))
                    ? !node(xml, "imsi").equals(gateway.account(userId).optString("imsi", null))
                    : !node(xml, "code").equals(codes.get(phone))) {
                reply = reply("100004", "4".equals(node(xml, "mode")) ? "本机号码验证失败" : "验证码错误", "");
            } else {
                codes.remove(phone);
                JSONObject a = gateway.account(userId);
                reply = reply("000000", "成功", "<userinfo><userid>" + userId + "</userid><sid>" + a.getString("sid")
                        + "</sid><nickname>" + a.optString("nickname") + "</nickname><phone>" + phone + "</phone></userinfo>");
            }
            return aes(Cipher.ENCRYPT_MODE, reply, loginKey);
        }
        return reply("200002", "不支持的请求", "");
    }

    private static byte[] reply(String status, String desc, String more) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><response><status>" + status + "</status><descinfo>" + desc
                + "</descinfo>" + more + "</response>").getBytes(StandardCharsets.UTF_8);
    }

    private static String node(String xml, String name) {
        int start = xml.indexOf("<" + name + ">");
        int end = xml.indexOf("</" + name + ">");
        return start < 0 || end < start ? "" : xml.substring(start + name.length() + 2, end);
    }

    private static byte[] key(String s) {
        byte[] key = new byte[32];
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, key, 0, Math.min(32, bytes.length));
        return key;
    }

    private static byte[] aes(int mode, byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    private byte[] rsaDecrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += 128) {
            out.write(cipher.doFinal(data, offset, Math.min(128, data.length - offset)));
        }
        return out.toByteArray();
    }
}
