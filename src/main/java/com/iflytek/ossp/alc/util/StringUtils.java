/*
 * Offers string helpers: blank checks, pulling the text between a simple XML-style tag pair, and
 * MD5-based password digests that mix the user name with the password.
 */
package com.iflytek.ossp.alc.util;

public class StringUtils
{
    /**
     * 将<$node>$value</$node>的$node值提取出来
     *
     * @param content 待处理内容
     * @param node    查找节点名称
     * @return 查找结果
     */
    public static String getNodeValue(String content, String node) {
        String result = "";

        int startIndex = content.indexOf("<" + node + ">");
        int lastIndex = content.indexOf("</" + node + ">");
        if (startIndex != -1 && lastIndex > startIndex) {
            // The value starts past '<', the node name and '>': for "<a>xy</a>" and node "a",
            // substring(0+1+2, 5) gives "xy"; a missing tag or a closing tag before the opening
            // one returns "", and only the first pair counts.
            result = content.substring(node.length() + startIndex + 2, lastIndex);
        }

        return result;
    }

    /**
     * 使用用户名和未加密密码new一个加密后的密码
     *
     * @param userName     用户名
     * @param password     密码
     * @return 加密后的密码
     */
    public static String encryptPassword(String userName, String password)
    {
        if ((isBlank(userName)) || (isBlank(password))) {
            throw new java.lang.IllegalArgumentException("使用userName和password加密密码失败，参数不能为空！");
        }
        StringBuffer builder = new StringBuffer();
        builder.append(userName);
        builder.append(MD5Utils.md5Hex(password.getBytes()));

        StringBuffer reverseUserName = new StringBuffer(userName);
        builder.append(reverseUserName.reverse());

        // Hashes userName + md5Hex(password) + reversed userName, then reverses the hex digest.
        String digestCode = MD5Utils.md5Hex(builder.toString().getBytes());

        return new StringBuffer(digestCode).reverse().toString();
    }

    /**
     * 使用用户名和密码new一个md5sign后的密码（密码本身不再做MD5）
     *
     * @param userName     用户名
     * @param password     密码
     * @return 加密后的密码
     */
    public static String encryptMD5Password(String userName, String password)
    {
        if ((isBlank(userName)) || (isBlank(password))) {
            throw new java.lang.IllegalArgumentException("使用userName和password加密密码失败，参数不能为空！");
        }
        StringBuffer builder = new StringBuffer();
        builder.append(userName);
        // The password is appended as given, so encryptMD5Password(u, md5Hex(p)) equals
        // encryptPassword(u, p).
        builder.append(password);

        StringBuffer reverseUserName = new StringBuffer(userName);
        builder.append(reverseUserName.reverse());

        String digestCode = MD5Utils.md5Hex(builder.toString().getBytes());

        return new StringBuffer(digestCode).reverse().toString();
    }

    /**
     * 判断目标字符串是否为null、""、" "
     */
    public static boolean isBlank(String str) {
        int strLen;
        if ((str == null) || ((strLen = str.length()) == 0)) {
            return true;
        }
        // Null, empty or all-whitespace input counts as blank, so " \t" is blank and " a" is not.
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
