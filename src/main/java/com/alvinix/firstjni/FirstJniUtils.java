package com.alvinix.firstjni;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * CRC-32 checksums the cloud upload request carries (of the whole file and of its SHA-1).
 */
public final class FirstJniUtils {

  private FirstJniUtils() {
  }

  /** CRC-32 of everything left in the stream; the stream is not closed. */
  public static int computeChecksum(InputStream in) throws IOException {
    CRC32 crc = new CRC32();
    byte[] buffer = new byte[64 * 1024];
    int n;
    // The loop stops at end of stream, when read returns -1. What was read stays consumed.
    while ((n = in.read(buffer)) > 0) {
      crc.update(buffer, 0, n);
    }
    // CRC32 keeps the unsigned value in a long. The cast keeps the same 32 bits, so values above
    // 2^31-1 turn negative, e.g. 0xFFFFFFFF gives -1.
    return (int) crc.getValue();
  }

  public static int computeChecksum(byte[] data) {
    CRC32 crc = new CRC32();
    crc.update(data);
    return (int) crc.getValue();
  }
}
