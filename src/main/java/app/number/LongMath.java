/*
 * Computes a long's magnitude by two's-complement negation, ~value + 1, and counts its decimal
 * digits, with zero counting as one.
 */
package app.number;

public class LongMath {
   public static long absoluteValue(long value) {
      return value <= 0L?(long)(~value) + 1L:value;
   }

   public static long countDigits(long value) {
      long digits = 1L;
      if(value != 0L) {
         digits = 0L;
         for(value = absoluteValue(value); value > 0L; digits += 1L) {
            value /= 10L;
         }
      }

      return digits;
   }
}
