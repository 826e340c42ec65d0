/*
 * Holds the standard Base64 alphabet and its '=' padding character as package-level statics.
 */
package com.iflytek.ossp.alc.util;

class Shared {
  static String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
  static char pad = '=';
}
