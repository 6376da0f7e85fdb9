/*
 * Static helpers lay out a long value where digits[d] is the texture for decimal digit d, and each
 * width or height is the quad size times scale / 100, so scale 50 halves it. Each measure and draw
 * helper first calls loadTexture on textures whose textureId is -1. Draw methods take a total
 * width from the matching measure method, shift x and y by bits of align, then place pieces. Plain
 * and grouped numbers walk from the lowest digit leftwards, while the prefix, suffix, icon, padded
 * and time forms place parts left to right through the plain draws. Bits 16 and 4 move x right in
 * drawNumberAligned, drawScaledNumber and drawSpacedNumber, but 16 and 8 move x left in the
 * composite draws.
 */
package app.number;

import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.Texture;
import com.solmerex.util.MathUtil;

// Measures and draws numbers made of per-digit textures; sizes are scaled by a percentage.
public class NumberLayout {
   /**
    * Zero counts as one digit; otherwise the magnitude is divided by 10 until it reaches 0, so
    * 1234 gives 4.
    */
   public static int digitCount(long value) {
      int digits = 0;
      if(value != 0L) {
         for(value = Math.abs(value); value > 0L; ++digits) {
            value /= 10L;
         }

         return digits;
      } else {
         return 1;
      }
   }

   /**
    * Separators needed between three-digit groups: 999 gives 0, 1000 gives 1 and 1234567 gives 2.
    */
   public static long groupCount(long value) {
      return (long)(digitCount(value) - 1) / 3L;
   }

   /**
    * Puts each lowest digit at the highest remaining power of ten: for 123, 3*100 + 2*10 + 1*1
    * gives 321. Trailing zeros become leading zeros and vanish, so 120 gives 21.
    */
   public static long reverseDigits(long value) {
      long reversed = 0L;
      long power = (long)digitCount(value);

      for(value = Math.abs(value); value > 0L; --power) {
         reversed = (long)((double)reversed + (double)(value % 10L) * Math.pow(10.0D, (double)(power - 1L)));
         value /= 10L;
      }

      return reversed;
   }

   /**
    * Sums scaled digit widths, truncating to int after each digit; zero is measured as one 0 and
    * the sign is ignored. digits[0] and every digit in the value need a texture.
    */
   public static int measureNumber(Gl2dDraw g, long value, Texture[] digits, int scale) {
      if(digits == null) {
         return 0;
      } else {
         for(int i = 0; i < digits.length; ++i) {
            if(digits[i] != null && digits[i].textureId == -1) {
               digits[i].loadTexture();
            }
         }

         value = Math.abs(value);
         if(value == 0L) {
            return (int)((float)digits[0].quadWidth * (float)scale / 100.0F + 0.0F);
         } else {
            int width;
            for(width = 0; value > 0L; value /= 10L) {
               width = (int)((float)digits[(int)(value % 10L)].quadWidth * (float)scale / 100.0F + (float)width);
            }

            return width;
         }
      }
   }

   /**
    * Returns the summed int widths of the drawn digits. Bit 16 moves x right by half the width, 32
    * moves y up by half the height, 4 or an align of exactly 0 moves x right by the whole width,
    * and 2 moves y up by the whole height.
    */
   public static int drawNumberAligned(Gl2dDraw g, long value, Texture[] digits, int x, int y, int align, int scale) {
      if(digits == null) {
         return 0;
      } else {
         for(int i = 0; i < digits.length; ++i) {
            if(digits[i] != null && digits[i].textureId == -1) {
               digits[i].loadTexture();
            }
         }

         float width = 0.0F;
         float height = (float)digits[0].quadHeight * (float)scale / 100.0F;
         long rest = LongMath.absoluteValue(value);
         if(rest != 0L) {
            while(rest > 0L) {
               width += (float)digits[(int)(rest % 10L)].quadWidth * (float)scale / 100.0F;
               rest /= 10L;
            }
         } else {
            width = 0.0F + (float)digits[0].quadWidth * (float)scale / 100.0F;
         }

         if((align & 16) == 16) {
            x = (int)((float)x + width / 2.0F);
         }

         if((align & 32) == 32) {
            y = (int)((float)y - height / 2.0F);
         }

         // After this shift each digit steps left by its own width, so with align 0 the highest
         // digit lands at the caller's x plus its own width.
         if((align & 4) == 4 || align == 0) {
            x = (int)(width + (float)x);
         }

         if((align & 2) == 2) {
            y = (int)((float)y - height);
         }

         // Digits are drawn from the lowest one leftwards.
         int drawn = 0;
         // Example: 305 at scale 50 with quadWidth 20 per digit gives 10 per digit; align 0 adds
         // 30, so 5, 0 and 3 go to the caller's x+30, x+20 and x+10, and 30 is returned.
         rest = LongMath.absoluteValue(value);
         if(rest == 0L) {
            float digitWidth = (float)digits[0].quadWidth * (float)scale / 100.0F;
            g.drawTextureRegion(digits[0], x, y, digitWidth, height, 9, 0.0F, 0.0F, 999.0F, 999.0F);
            drawn = (int)digitWidth + 0;
         } else {
            while(rest > 0L) {
               float digitWidth = (float)digits[(int)(rest % 10L)].quadWidth * (float)scale / 100.0F;
               g.drawTextureRegion(digits[(int)(rest % 10L)], x, y, digitWidth, height, 9, 0.0F, 0.0F, 999.0F, 999.0F);
               rest /= 10L;
               drawn += (int)digitWidth;
               x = (int)((float)x - digitWidth);
            }
         }

         return drawn;
      }
   }

   /**
    * Estimates a decimal width in which every digit slot is digit 0's width plus spacing. A
    * negative exponent splits value by pow into integer and fraction slots plus the point;
    * otherwise measureNumber is returned and spacing is ignored. Null digits or point gives -1.
    */
   public static int measureDecimal(Gl2dDraw g, long value, long exponent, Texture[] digits, Texture point, int scale, int spacing) {
      if(digits != null && point != null) {
         if(point.textureId == -1) {
            point.loadTexture();
         }

         for(int i = 0; i < digits.length; ++i) {
            if(digits[i].textureId == -1) {
               digits[i].loadTexture();
            }
         }

         int digitWidth = (int)((float)digits[0].quadWidth * (float)scale / 100.0F) + spacing;
         if(exponent < 0L) {
            double pow = Math.pow(10.0D, (double)MathUtil.abs(exponent));
            int integerWidth = 0 + (int)LongMath.countDigits((long)((int)(value / pow))) * digitWidth;
            // Fraction slots are pow's digits minus its leading 1. Example: value 12345, pow 100,
            // digit 0 width 20 at scale 100, spacing 2, point width 10 gives 3*22 + 2*22 + 10 + 2
            // = 122.
            int fractionWidth = digitWidth * (int)(LongMath.countDigits((long)((int)pow)) - 1L);
            return (int)((float)(fractionWidth + integerWidth) + (float)point.quadWidth * (float)scale / 100.0F) + spacing;
         } else {
            return measureNumber(g, value, digits, scale) + 0;
         }
      } else {
         return -1;
      }
   }

   /**
    * A negative exponent draws the magnitude's fraction digits, the point, then the integer
    * digits, each step moving left by its width plus spacing, and returns that drawn total.
    * Alignment uses the measureDecimal estimate with drawNumberAligned's right-moving flags.
    * Otherwise drawNumberAligned is used and spacing is ignored; null digits or point returns 0.
    */
   public static int drawScaledNumber(Gl2dDraw g, long value, int exponent, Texture[] digits, Texture point, int x, int y, int align, int scale, int spacing) {
      if(digits != null && point != null) {
         if(exponent < 0) {
            value = Math.abs(value);
            if(point.textureId == -1) {
               point.loadTexture();
            }

            for(int i = 0; i < digits.length; ++i) {
               if(digits[i].textureId == -1) {
                  digits[i].loadTexture();
               }
            }

            int width = measureDecimal(g, value, (long)exponent, digits, point, scale, spacing);
            int height = (int)digits[0].quadHeight * scale / 100;
            if((align & 16) == 16) {
               x += width / 2;
            }

            if((align & 32) == 32) {
               y -= height / 2;
            }

            if((align & 4) == 4 || align == 0) {
               x += width;
            }

            if((align & 2) == 2) {
               y -= height;
            }

            double pow = Math.pow(10.0D, (double)MathUtil.abs(exponent));
            // The fraction loop runs once per slot rather than until the fraction is 0, so value 5
            // with pow 100 draws 5 then 0, reading .05.
            int remaining = (int)LongMath.countDigits((long)pow) - 1;
            int fraction = (int)(value % pow);
            int drawnWidth = 0;

            while(remaining > 0) {
               int digitWidth = (int)digits[fraction % 10].quadWidth * scale / 100;
               g.drawTextureRegion(digits[fraction % 10], x, y, digitWidth, height, 9, 0.0F, 0.0F, 999.0F, 999.0F);
               fraction /= 10;
               --remaining;
               drawnWidth = digitWidth + spacing + drawnWidth;
               x -= digitWidth + spacing;
            }

            int pointWidth = (int)point.quadWidth * scale / 100;
            int pointHeight = (int)point.quadHeight * scale / 100;
            g.drawTextureRegion(point, x, y + height - pointHeight / 2, pointWidth, pointHeight, 9, 0.0F, 0.0F, 999.0F, 999.0F);
            int total = drawnWidth + (pointWidth + spacing);
            // Example: 12345 with pow 100 draws 5, 4, the point, then 3, 2, 1, reading 123.45; an
            // integer part of 0 still draws one 0 because countDigits(0) is 1.
            int integer = (int)(value / pow);
            int integerDigits = (int)LongMath.countDigits((long)integer);
            int digitX = x - pointWidth - spacing;

            while(integerDigits > 0) {
               int digitWidth = (int)digits[integer % 10].quadWidth * scale / 100;
               g.drawTextureRegion(digits[integer % 10], digitX, y, digitWidth, height, 9, 0.0F, 0.0F, 999.0F, 999.0F);
               integer /= 10;
               total += digitWidth + spacing;
               --integerDigits;
               digitX -= digitWidth + spacing;
            }

            return total;
         } else {
            return drawNumberAligned(g, value, digits, x, y, align, scale);
         }
      } else {
         return 0;
      }
   }

   /**
    * Number width plus scaled suffix width plus spacing; -1 when digits or suffix is null.
    */
   public static int measureWithSuffix(Gl2dDraw g, long value, Texture[] digits, Texture suffix, int scale, int spacing) {
      if(digits != null && suffix != null) {
         if(suffix.textureId == -1) {
            suffix.loadTexture();
         }

         for(int i = 0; i < digits.length; ++i) {
            if(digits[i].textureId == -1) {
               digits[i].loadTexture();
            }
         }

         return (int)((float)measureNumber(g, value, digits, scale) + 0.0F + (float)suffix.quadWidth * (float)scale / 100.0F) + spacing;
      } else {
         return -1;
      }
   }

   /**
    * Bits 16 and 8 move x left by half or all of the width, 32 and 2 move y up by half or all of
    * the suffix height. The number is drawn with align 0, whose rightward shift lays it out to the
    * right of x, and the suffix follows after the number width and spacing.
    */
   public static void drawWithSuffix(Gl2dDraw g, long value, Texture[] digits, Texture suffix, int x, int y, int align, int scale, int spacing) {
      if(digits != null && suffix != null) {
         if(suffix.textureId == -1) {
            suffix.loadTexture();
         }

         for(int i = 0; i < digits.length; ++i) {
            if(digits[i].textureId == -1) {
               digits[i].loadTexture();
            }
         }

         int width = measureWithSuffix(g, value, digits, suffix, scale, spacing);
         int height = (int)suffix.quadHeight * scale / 100;
         if((align & 16) == 16) {
            x -= width / 2;
         }

         if((align & 8) == 8) {
            x -= width;
         }

         if((align & 32) == 32) {
            y -= height >> 1;
         }

         if((align & 2) == 2) {
            y -= height;
         }

         drawNumberAligned(g, value, digits, x, y, 0, scale);
         int suffixX = measureNumber(g, value, digits, scale) + x + spacing;
         int suffixWidth = (int)suffix.quadWidth * scale / 100;
         int suffixHeight = (int)suffix.quadHeight * scale / 100;
         // The suffix is offset down by half the height difference to the digit-0 height: digits
         // 40 high and a suffix 20 high give an offset of 10.
         g.drawTextureRegion(suffix, suffixX, y + ((int)digits[0].quadHeight * scale / 100 - suffixHeight) / 2, suffixWidth, suffixHeight, 0, 0.0F, 0.0F, 999.0F, 999.0F);
      }

   }

   /**
    * Plain width plus one digit-0 width per missing digit, so value 7 with minDigits 2 adds one 0
    * width.
    */
   public static int measureScaled(Gl2dDraw g, long value, Texture[] digits, int minDigits, int scale) {
      int digitTotal = digitCount(value);
      if(digits != null) {
         for(int i = 0; i < digits.length; ++i) {
            if(digits[i].textureId == -1) {
               digits[i].loadTexture();
            }
         }

         return (int)((float)measureNumber(g, value, digits, scale) + 0.0F + (float)digits[0].quadWidth * (float)scale / 100.0F * (float)(minDigits - digitTotal));
      } else {
         return -1;
      }
   }

   // Draws the value padded with leading zeros up to minDigits.
   public static void drawScaled(Gl2dDraw g, long value, Texture[] digits, int minDigits, int x, int y, int align, int spacing, int scale) {
      int digitTotal = digitCount(value);
      if(digits != null) {
         for(int i = 0; i < digits.length; ++i) {
            if(digits[i].textureId == -1) {
               digits[i].loadTexture();
            }
         }

         int width = measureScaled(g, value, digits, minDigits, scale);
         int height = (int)(digits[0].quadHeight * scale) / 100;
         if((align & 16) == 16) {
            x -= width / 2;
         }

         if((align & 8) == 8) {
            x -= width;
         }

         if((align & 32) == 32) {
            y -= height >> 1;
         }

         if((align & 2) == 2) {
            y -= height;
         }

         // With padding, each zero and each digit is drawn as a one-digit number followed by
         // spacing; without padding, the number is drawn whole and spacing has no effect.
         if(minDigits > digitTotal) {
            for(int i = digitTotal; i < minDigits; ++i) {
               drawNumberAligned(g, 0L, digits, x, y, 0, scale);
               x += measureNumber(g, 0L, digits, scale) + spacing;
            }

            // reverseDigits drops trailing zeros, but the loop still runs digitTotal times: 120
            // reverses to 21, and taking 21 % 10 three times yields 1, 2, 0, restoring the order.
            int reversed = (int)reverseDigits((long)((int)value));

            for(int i = 0; i < digitTotal; ++i) {
               drawNumberAligned(g, (long)(reversed % 10), digits, x, y, 0, scale);
               x += measureNumber(g, (long)(reversed % 10), digits, scale) + spacing;
               reversed /= 10;
            }
         } else {
            drawNumberAligned(g, value, digits, x, y, 0, scale);
            x = measureNumber(g, value, digits, scale) + spacing + x;
         }
      }

   }

   /**
    * millis is narrowed to int before dividing by 1000. Example: 125000 gives 125 seconds, so
    * minutes 2 and seconds 5 draw as 2:05, with the seconds padded to two digits. Nothing here
    * checks digits or colon for null.
    */
   public static void drawTime(Gl2dDraw g, long millis, Texture[] digits, Texture colon, int x, int y, int align, int scale, int spacing) {
      int minutes = (int)millis / 1000;
      minutes /= 60;
      int seconds = (int)millis / 1000;
      seconds %= 60;

      for(int i = 0; i < digits.length; ++i) {
         if(digits[i].textureId == -1) {
            digits[i].loadTexture();
         }
      }

      if(colon.textureId == -1) {
         colon.loadTexture();
      }

      int minutesWidth = measureWithSuffix(g, (long)minutes, digits, colon, scale, spacing);
      // The seconds start after the minutes-plus-colon width, which already holds the colon and
      // its spacing; they are drawn with spacing 0.
      int width = measureScaled(g, (long)seconds, digits, 2, scale) + minutesWidth;
      int height = (int)(digits[0].quadHeight * scale) / 100;
      if((align & 16) == 16) {
         x -= width / 2;
      }

      if((align & 8) == 8) {
         x -= width;
      }

      if((align & 32) == 32) {
         y -= height >> 1;
      }

      if((align & 2) == 2) {
         y -= height;
      }

      drawWithSuffix(g, (long)minutes, digits, colon, x, y, 0, scale, spacing);
      drawScaled(g, (long)seconds, digits, 2, x + minutesWidth, y, 0, 0, scale);
   }

   /**
    * Adds one separator plus spacing per group, the plain number width, and spacing per digit only
    * for values above 9. Example: 1234567 with digits 10 wide, separator 4 and spacing 1 gives 2*5
    * + 70 + 7 = 87.
    */
   public static int measureCounted(Gl2dDraw g, long value, Texture[] digits, Texture separator, int scale, int spacing) {
      if(separator.textureId == -1) {
         separator.loadTexture();
      }

      for(int i = 0; i < digits.length; ++i) {
         if(digits[i].textureId == -1) {
            digits[i].loadTexture();
         }
      }

      int separatorsWidth = (int)((float)groupCount(value) * ((float)separator.quadWidth * (float)scale / 100.0F + (float)spacing));
      int gaps = 0;
      if(value > 9L) {
         gaps = digitCount(value) * spacing;
      }

      return separatorsWidth + measureNumber(g, value, digits, scale) + gaps;
   }

   // Draws the value with a separator between each group of three digits.
   public static int drawSpacedNumber(Gl2dDraw g, long value, Texture[] digits, Texture separator, int x, int y, int align, int scale, int spacing) {
      if(digits != null && separator != null) {
         if(separator.textureId == -1) {
            separator.loadTexture();
         }

         for(int i = 0; i < digits.length; ++i) {
            if(digits[i].textureId == -1) {
               digits[i].loadTexture();
            }
         }

         int width = measureCounted(g, value, digits, separator, scale, spacing);
         int height = (int)digits[0].quadHeight * scale / 100;
         if((align & 16) == 16) {
            x += width >> 1;
         }

         if((align & 32) == 32) {
            y -= height >> 1;
         }

         if((align & 4) == 4 || align == 0) {
            x += width;
         }

         if((align & 2) == 2) {
            y -= height;
         }

         // groupIndex reaching 4 means three digits have been placed, so a separator is drawn and
         // counting restarts at 1 for the current digit. 1234567 draws 7, 6, 5, separator, 4, 3,
         // 2, separator, 1; the loop ends before a separator could precede the highest digit.
         int groupIndex = 0;
         long rest = Math.abs(value);
         if(rest != 0L) {
            while(rest > 0L) {
               ++groupIndex;
               if(groupIndex == 4) {
                  if(rest > 0L) {
                     float separatorWidth = (float)separator.quadWidth * (float)scale / 100.0F;
                     // Its y is taken from the digit row bottom, y + height, less half the
                     // unscaled quadHeight, while drawSeparator scales its size.
                     drawSeparator(g, separator, x, (int)((float)(y + height) - (float)separator.quadHeight / 2.0F), 9, scale);
                     x = (int)((float)x - (separatorWidth + (float)spacing));
                  }

                  groupIndex = 1;
               }

               int digitWidth = (int)digits[(int)(rest % 10L)].quadWidth * scale / 100;
               g.drawTextureRegion(digits[(int)(rest % 10L)], x, y, digitWidth, height, 9, 0.0F, 0.0F, 999.0F, 999.0F);
               rest /= 10L;
               x -= digitWidth + spacing;
            }

            return width;
         } else {
            int digitWidth = (int)digits[0].quadWidth * scale / 100;
            g.drawTextureRegion(digits[0], x, y, digitWidth, height, 9, 0.0F, 0.0F, 999.0F, 999.0F);
            return width;
         }
      } else {
         return 0;
      }
   }

   public static void drawSeparator(Gl2dDraw g, Texture texture, int x, int y, int anchor, int scale) {
      if(texture.textureId == -1) {
         texture.loadTexture();
      }

      g.drawTextureRegion(texture, x, y, (float)texture.quadWidth * (float)scale / 100.0F, (float)texture.quadHeight * (float)scale / 100.0F, anchor, 0.0F, 0.0F, 999.0F, 999.0F);
   }

   /**
    * Icon width plus spacing plus the grouped number width; -1 if digits, separator or icon is
    * null.
    */
   public static int measureWithExtra(Gl2dDraw g, long value, Texture[] digits, Texture separator, Texture icon, int scale, int spacing) {
      if(digits != null && separator != null && icon != null) {
         if(icon.textureId == -1) {
            icon.loadTexture();
         }

         return (int)((float)(0 + measureCounted(g, value, digits, separator, scale, spacing)) + (float)icon.quadWidth * (float)scale / 100.0F) + spacing;
      } else {
         return -1;
      }
   }

   /**
    * The icon goes first, offset down by half the height difference to the digit-0 height, then
    * the grouped number after iconWidth + spacing; x and y shift as in drawWithSuffix, using the
    * icon height. drawSpacedNumber gets align 0, which moves its right-to-left walk so the number
    * extends rightward from about the given x.
    */
   public static void drawWithExtra(Gl2dDraw g, long value, Texture[] digits, Texture separator, Texture icon, int x, int y, int align, int scale, int spacing) {
      if(digits != null && separator != null && icon != null) {
         if(icon.textureId == -1) {
            icon.loadTexture();
         }

         if(separator.textureId == -1) {
            separator.loadTexture();
         }

         for(int i = 0; i < digits.length; ++i) {
            if(digits[i].textureId == -1) {
               digits[i].loadTexture();
            }
         }

         int width = measureWithExtra(g, value, digits, separator, icon, scale, spacing);
         int height = (int)icon.quadHeight * scale / 100;
         if((align & 16) == 16) {
            x -= width >> 1;
         }

         if((align & 8) == 8) {
            x -= width;
         }

         if((align & 32) == 32) {
            y -= height >> 1;
         }

         if((align & 2) == 2) {
            y -= height;
         }

         int iconWidth = (int)icon.quadWidth * scale / 100;
         int iconHeight = (int)icon.quadHeight * scale / 100;
         g.drawTextureRegion(icon, x, y + ((int)digits[0].quadHeight * scale / 100 - iconHeight) / 2, iconWidth, iconHeight, 0, 0.0F, 0.0F, 999.0F, 999.0F);
         x += iconWidth + spacing;
         drawSpacedNumber(g, value, digits, separator, x, y, 0, scale, spacing);
         x = measureCounted(g, value, digits, separator, scale, spacing) + x;
      }

   }

   public static int measureWithPrefix(Gl2dDraw g, long value, Texture[] digits, Texture prefix, int scale, int spacing) {
      if(digits != null && prefix != null) {
         if(prefix.textureId == -1) {
            prefix.loadTexture();
         }

         for(int i = 0; i < digits.length; ++i) {
            if(digits[i].textureId == -1) {
               digits[i].loadTexture();
            }
         }

         return (int)((float)measureNumber(g, value, digits, scale) + 0.0F + (float)prefix.quadWidth * (float)scale / 100.0F) + spacing;
      } else {
         return -1;
      }
   }

   /**
    * Vertical bits differ here: 2 moves y up and 1 moves it down, each by half the digit height.
    * 36 is bits 32 and 4, so drawNumberAligned moves y up by half the digit height and x right by
    * the number width, starting the digits after the prefix; the prefix is drawn with anchor 36 as
    * well.
    */
   public static void drawWithPrefix(Gl2dDraw g, long value, Texture[] digits, Texture prefix, int x, int y, int align, int scale, int spacing) {
      if(digits != null && prefix != null) {
         if(prefix.textureId == -1) {
            prefix.loadTexture();
         }

         for(int i = 0; i < digits.length; ++i) {
            if(digits[i].textureId == -1) {
               digits[i].loadTexture();
            }
         }

         int width = measureWithPrefix(g, value, digits, prefix, scale, spacing);
         int height = (int)(digits[0].quadHeight * scale) / 100;
         if((align & 16) == 16) {
            x -= width >> 1;
         }

         if((align & 8) == 8) {
            x -= width;
         }

         if((align & 2) == 2) {
            y -= height >> 1;
         }

         if((align & 1) == 1) {
            y += height >> 1;
         }

         int prefixWidth = (int)(prefix.quadWidth * scale) / 100;
         g.drawTextureRegion(prefix, x, y, prefixWidth, (int)(prefix.quadHeight * scale) / 100, 36, 0.0F, 0.0F, 999.0F, 999.0F);
         x += prefixWidth + spacing;
         drawNumberAligned(g, value, digits, x, y, 36, scale);
         x = measureNumber(g, value, digits, scale) + x;
      }

   }
}
