/*
 * Holds a serializable wrapper that lets a String-to-String map travel in an Intent or Bundle,
 * because the Map interface itself is not Serializable.
 */
package com.iflytek.guardstationlib.blc;

import java.io.Serializable;
import java.util.Map;

/**
 * 异步BLC请求在Intent中传递的参数。
 */
public class Async {

    /** 可放入Bundle的字符串映射。 */
    public static class SerializableMap implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Serialization succeeds only if the concrete map set here is serializable; HashMap, for
         * example, is.
         */
        private Map<String, String> map;

        public Map<String, String> getMap() {
            return map;
        }

        public void setMap(Map<String, String> map) {
            this.map = map;
        }
    }
}
