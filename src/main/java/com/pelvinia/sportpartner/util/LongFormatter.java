/*
 * Formats a long as its plain decimal string, with a leading minus for negatives and no digit
 * grouping.
 */
package com.pelvinia.sportpartner.util;

public final class LongFormatter {
  public static String formatLong(long time) {
    return String.valueOf(time);
  }
}
