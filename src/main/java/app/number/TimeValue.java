/*
 * Holds a long value, read by NumberSprite for its mode 4 display.
 */
package app.number;

public class TimeValue {
   private long value;

   public long getValue() {
      return this.value;
   }
}
