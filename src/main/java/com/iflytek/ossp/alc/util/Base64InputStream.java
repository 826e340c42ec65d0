/*
 * Decodes Base64 text from a wrapped stream one byte at a time: read hands out bytes from a
 * decoded buffer and, when that buffer is used up, calls acquire to read one four-character group
 * and turn it into one to three bytes. An empty buffer marks the end of data, and the eof flag
 * stops further reads once the stream has ended or a padded final group has been read.
 */
package com.iflytek.ossp.alc.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * This class implements a <tt>InputStream</tt> which decodes Base64 data read from the underlying stream.
 * As each chunk of data is read from the underlying stream, it is decoded in to a buffer. The bytes are read from the buffer, until it is consumed.
 * </p>
 * <p>
 * Line breaks ("\r", "\n") are skipped. Padding is only accepted at the very end of the stream.
 * </p>
 */
public class Base64InputStream extends InputStream {
  private int[] buffer;
  private int bufferCounter = 0;
  private InputStream inputStream;
  private boolean eof = false;

  public Base64InputStream(InputStream stream) {
    inputStream = stream;
  }

  @Override
  public int read() throws IOException {
    int value = -1;
    // Refill when no group has been decoded yet or every byte of the last group has been returned.
    if (buffer == null || bufferCounter == buffer.length) {
      if (eof) return value;
      acquire();
      // An empty buffer means the underlying stream ended exactly on a group boundary.
      if (buffer.length == 0) {
        buffer = null;
        return value;
      }
      bufferCounter = 0;
    }
    value = buffer[bufferCounter++];
    return value;
  }

  private void acquire() throws IOException {
    char ch;
    char[] quad = new char[4];
    int count = 0;
    do {
      int input = inputStream.read();
      if (input == -1) {
        if (count != 0) throw new IOException("Bad base64 stream");
        buffer = new int[0];
        eof = true;
        return;
      } else {
        ch = (char)input;
      }
      // Any character that is neither in the alphabet, the pad nor a line break fails the whole
      // read.
      if (Shared.chars.indexOf(ch) != -1 || ch == Shared.pad) {
        quad[count++] = ch;
        if (count == 4) break;
      } else if (ch == '\r' || ch == '\n') {
        // line breaks are skipped
      } else {
        throw new IOException("Bad base64 stream");
      }
    } while (true);
    // once a pad char has been seen, no data char may follow it
    ch = 0;
    int i = 0;
    // ch acts as a flag here: it is set at the first pad, and any later non-pad character in the
    // group is rejected.
    for (; i < 4; i++) {
      if (quad[i] != Shared.pad) {
        if (ch != 0) throw new IOException("Bad base64 stream");
      } else if (ch == 0) ch = 1;
    }
    // A padded group must be the last one, so only line breaks may follow it before end of stream;
    // two pads yield one byte, one pad yields two.
    if (quad[3] == Shared.pad) {
      int next;
      do {
        next = inputStream.read();
      } while (next == '\r' || next == '\n');
      if (next != -1) throw new IOException("Bad base64 stream");
      eof = true;
      ch = (quad[2] == Shared.pad) ? (char)1 : (char)2;
    } else {
      ch = 3;
    }
    int result = 0;
    for (i = 0; i < 4; i++) {
      if (quad[i] != Shared.pad) {
        // Each character adds six bits, the first at the top, filling the low 24 bits; an alphabet
        // index of 1 in position 0 adds 1 << 18.
        result |= Shared.chars.indexOf(quad[i]) << (3 - i) * 6;
      }
    }
    buffer = new int[ch];
    for (i = 0; i < ch; i++) {
      // Bytes are taken from the top of the 24 bits downward.
      buffer[i] = (result >>> (2 - i) * 8) & 0xFF;
    }
  }

  @Override
  public void close() throws IOException {
    inputStream.close();
  }
}
