/*
 * Draws integers as rows of digit textures with a 2D drawer. It has plain, zero-padded,
 * leading-glyph and trailing-glyph layouts, plus minutes:seconds, thousands separators and
 * fixed-point fractions. Most draw methods load any texture whose textureId is -1, call their
 * matching measure method for the total width, move the anchor by bit flags in iAlign, and then
 * draw. Sizes are quad sizes scaled by iScale as a percentage, with iSpace pixels between digits.
 * Digit runs are laid out from the lowest digit leftward, so drawAlignedDigits first turns its x
 * into the row's right end.
 */
package com.alrevio.game;

import com.solmerex.render.Gl2dDraw;
import com.solmerex.render.Texture;
import com.solmerex.util.MathUtil;

public class NumberDrawer
{
	public NumberDrawer()
	{
	}

	/**
	 * Counts the decimal digits of the magnitude, so -1234 gives 4. A value of 0 counts as one
	 * digit, because a single 0 is drawn for it.
	 */
	public static int countDigits(long nValue)
	{
		long value;
		int iCount;
		value = Math.abs(nValue);

		if (value == 0) {
			return 1;
		}

		iCount = 0;

		while (value > 0) {
			iCount++;
			value = value / 10;
		}

		return iCount;
	}

	/**
	 * Number of separators needed: 1234567 has 7 digits, and (7 - 1) / 3 = 2. Values of one to
	 * three digits give 0.
	 */
	public static long thousandsGroups(long nValue)
	{
		return ((countDigits(nValue) - 1) / 3);
	}

	/**
	 * Places each low digit at the highest remaining power of ten. For 120 that is 0*100, then
	 * 2*10, then 1*1, giving 21. A trailing zero is lost, so a caller that needs it must also know
	 * the digit count, as drawPadded does.
	 */
	public static long reverseDigits(long nValue)
	{
		long value;
		long reverseNum;
		long nDigitCount;

		reverseNum = 0;
		nDigitCount = countDigits(nValue);
		value = Math.abs(nValue);

		if (value > 0) {

			while (value > 0) {
				reverseNum += (value % 10) * Math.pow(10, nDigitCount - 1);
				value = value / 10;
				nDigitCount--;
			}

		}
		
		return reverseNum;
	}

	/**
	 * Adds each digit's scaled width, truncated to int, plus iSpaceU, then drops the last gap.
	 * Three digits 20 wide at scale 100 with space 2 give 3 * 22 - 2 = 64.
	 */
	public static int measureDigits(Gl2dDraw draw, long nValue, Texture[] arrDigits, int iScaleU, int iSpaceU)
	{
		int iWidth;
		long value;

		if (arrDigits == null) {
			return 0;
		}
		
		// Textures not yet loaded are loaded before their quad sizes are read.
		for (int i = 0; i < arrDigits.length; i++)
		{
			if (arrDigits[i] != null && arrDigits[i].textureId == -1) {
				arrDigits[i].loadTexture();
			}
		}
		
		value = Math.abs(nValue);
		iWidth = 0;

		if (value != 0) {
			while (value > 0) {
				iWidth = (int)(iWidth + arrDigits[(int)(value % 10)].quadWidth * iScaleU / 100.f) + iSpaceU;
				value = value / 10;
			}
		} else {
			iWidth += (int)(arrDigits[0].quadWidth * iScaleU / 100.f) + iSpaceU;
		}

		return (iWidth - iSpaceU);
	}

	/**
	 * Draws nValue's magnitude, with the sign dropped, after moving x and y by iAlign. Flag 0x10
	 * adds half the width to x, and flag 4 or an iAlign of 0 adds the whole width, making x the
	 * right end from which digits grow leftward. Flags 0x20 and 2 subtract half or all of the
	 * height from y.
	 */
	public static void drawAlignedDigits(
		Gl2dDraw		draw,
		long			nValue,
		Texture[]		arrDigits,
		int				x,
		int				y,		
		int				iAlign,
		int				iScaleU,
		int				iSpaceU)
	{
		if (arrDigits == null)
			return;

		float width, height;
		long value;

		for (int i = 0; i < arrDigits.length; i++)
		{
			if (arrDigits[i] != null && arrDigits[i].textureId == -1) {
				arrDigits[i].loadTexture();
			}
		}

		width = measureDigits(draw, nValue, arrDigits, iScaleU, iSpaceU);
		// The height comes from the 0 glyph, so every digit is drawn at that height.
		height = (float)arrDigits[0].quadHeight * iScaleU / 100.f;
	
		if ((iAlign & 0x10) == 16) {
			x = (int)(x + width / 2);
		}
	
		if ((iAlign & 0x20) == 32) {
			y = (int)(y - height / 2);
		}
	
		if (((iAlign & 4) == 4) || iAlign == 0) {
			x = (int)(width + x);
		}
	
		if ((iAlign & 2) == 2) {
			y = (int)(y - height);
		}

		value = SystemUtils.absolute(nValue);
	
		// Zero would skip the loop below, so a single 0 glyph is drawn instead.
		if (value == 0) {
			float dstWidth = (float)arrDigits[0].quadWidth * iScaleU / 100.f;
			draw.drawTextureRegion(arrDigits[0], x, y, dstWidth, height, 9, 0, 0, 999, 999);
		} else {
			
			// digits are drawn from the lowest one, moving left from x
			while (value > 0) {
				float dstWidth = (float)arrDigits[(int)(value % 10)].quadWidth * iScaleU / 100.f;
				draw.drawTextureRegion(arrDigits[(int)(value % 10)], x, y, dstWidth, height, 9, 0, 0, 999, 999);
				value = value / 10;
				x -= iSpaceU + dstWidth;
			}
	
		}
	}

	/**
	 * Returns the digit width, then iSuffixSpaceU, then the scaled suffix width, or -1 when the
	 * digit array or suffix is null.
	 */
	public static int measureWithSuffix(
		Gl2dDraw	draw,
		long		nValue,
		Texture[]	arrDigits,
		Texture		TexSuffix,
		int			iScaleU,
		int			iSpaceU,
		int			iSuffixSpaceU)
	{
		if (arrDigits == null || TexSuffix == null)
			return -1;

		int i;

		if (TexSuffix.textureId == -1) {
			TexSuffix.loadTexture();
		}

		for (i = 0; i < arrDigits.length; i++)
		{
			if (arrDigits[i].textureId == -1) {
				arrDigits[i].loadTexture();
			}
		}

		int width;

		width = 0;
		width += measureDigits(draw, nValue, arrDigits, iScaleU, iSpaceU);
		width += iSuffixSpaceU;
		width += TexSuffix.quadWidth * iScaleU / 100.f;

		return width;
	}

	/**
	 * Draws the number followed by the suffix glyph. Here flag 0x10 centres and flag 8
	 * right-aligns by moving x left, so iX starts as the left edge. The digits are then drawn with
	 * iAlign 0, which turns that left edge into the right end they grow from.
	 */
	public static void drawWithSuffix(
		Gl2dDraw	draw,
		long		nValue,
		Texture[]	arrDigits,
		Texture		TexSuffix,
		int			iX,
		int			iY,
		int			iAlign,
		int			iScaleU,
		int			iSpaceU,
		int			iSuffixSpaceU)
	{
		if (arrDigits == null || TexSuffix == null)
			return;

		int i;

		if (TexSuffix.textureId == -1) {
			TexSuffix.loadTexture();
		}

		for (i = 0; i < arrDigits.length; i++)
		{
			if (arrDigits[i].textureId == -1) {
				arrDigits[i].loadTexture();
			}
		}

		int x, y;
		int width, height;
		int dstWidth, dstHeight;

		x = iX;
		y = iY;
		width = measureWithSuffix(draw, nValue, arrDigits, TexSuffix, iScaleU, iSpaceU, iSuffixSpaceU);
		// Alignment height comes from the suffix glyph, while the digits use the 0 glyph's height.
		height = (int)TexSuffix.quadHeight * iScaleU / 100;
	
		if ((iAlign & 0x10) == 16) {
			x -= width >> 1;
		}
	
		if ((iAlign & 8) == 8) {
			x -= width;
		}
	
		if ((iAlign & 0x20) == 32) {
			y -= height >> 1;
		}
	
		if ((iAlign & 2) == 2) {
			y -= height;
		}

		drawAlignedDigits(draw, nValue, arrDigits, x, y, 0, iScaleU, iSpaceU);
		x = x + measureDigits(draw, nValue, arrDigits, iScaleU, iSpaceU) + iSuffixSpaceU;
		dstWidth = (int)TexSuffix.quadWidth * iScaleU / 100;
		dstHeight = (int)TexSuffix.quadHeight * iScaleU / 100;
		// The suffix is centred on the digit height: a 40-high digit row and a 20-high suffix
		// place it 10 below y.
		draw.drawTextureRegion(TexSuffix, x, y + ((int)arrDigits[0].quadHeight * iScaleU / 100 - dstHeight) / 2, dstWidth, dstHeight, 0, 0, 0, 999, 999);
	}

	/**
	 * Gives the same total as measureWithSuffix, for layouts where the glyph comes before the
	 * digits.
	 */
	public static int measureWithTrailingSuffix(
		Gl2dDraw	draw,			
		long		nValue,
		Texture[]	arrDigits,
		Texture		TexSuffix,
		int			iScaleU,
		int			iSpaceU,
		int			iSuffixSpaceU)
	{
		if (arrDigits == null || TexSuffix == null)
			return -1;

		int i;

		if (TexSuffix.textureId == -1) {
			TexSuffix.loadTexture();
		}

		for (i = 0; i < arrDigits.length; i++)
		{
			if (arrDigits[i].textureId == -1) {
				arrDigits[i].loadTexture();
			}
		}

		int width;

		width = 0;
		width += measureDigits(draw, nValue, arrDigits, iScaleU, iSpaceU);
		width += TexSuffix.quadWidth * iScaleU / 100.f;

		return (width + iSuffixSpaceU);
	}

	/**
	 * Draws the suffix glyph at the aligned left edge, then the digits after it, offset by its
	 * scaled width plus iSuffixSpaceU. Alignment flags work as in drawWithSuffix.
	 */
	public static void drawWithTrailingSuffix(
		Gl2dDraw	draw,
		long		nValue,
		Texture[]	arrDigits,
		Texture		TexSuffix,
		int			iX,
		int			iY,
		int			iAlign,
		int			iScaleU,
		int			iSpaceU,
		int			iSuffixSpaceU)
	{
		if (arrDigits == null || TexSuffix == null)
			return;

		int i;

		if (TexSuffix.textureId == -1) {
			TexSuffix.loadTexture();
		}

		for (i = 0; i < arrDigits.length; i++)
		{
			if (arrDigits[i].textureId == -1) {
				arrDigits[i].loadTexture();
			}
		}

		int x, y;
		int width, height;
		int dstWidth, dstHeight;

		x = iX;
		y = iY;
		width = measureWithTrailingSuffix(draw, nValue, arrDigits, TexSuffix, iScaleU, iSpaceU, iSuffixSpaceU);
		height = (int)(arrDigits[0].quadHeight * iScaleU) / 100;
	
		if ((iAlign & 0x10) == 16) {
			x -= width >> 1;
		}
	
		if ((iAlign & 8) == 8) {
			x -= width;
		}
	
		if ((iAlign & 0x20) == 32) {
			y -= height >> 1;
		}
	
		if ((iAlign & 2) == 2) {
			y -= height;
		}

		dstWidth = (int)TexSuffix.quadWidth * iScaleU / 100;
		dstHeight = (int)TexSuffix.quadHeight * iScaleU / 100;
		draw.drawTextureRegion(TexSuffix, x, y + ((int)arrDigits[0].quadHeight * iScaleU / 100 - dstHeight) / 2, dstWidth, dstHeight, 0, 0, 0, 999, 999);
		drawAlignedDigits(draw, nValue, arrDigits, x + dstWidth + iSuffixSpaceU, y, 0, iScaleU, iSpaceU);
	}

	/**
	 * Adds one 0-glyph width and one nSpaceU for each missing position up to iSize, so 7 padded to
	 * 3 adds two zero slots. Nothing is added when the value already has iSize digits or more.
	 */
	public static int measurePadded(
		Gl2dDraw	draw,
		long		nValue,
		Texture[]	arrDigits,
		int			iSize,
		int			nScaleU,
		int			nSpaceU)
	{
		int iDigitCount;

		iDigitCount = countDigits(nValue);

		if (arrDigits == null) {
			return -1;
		}

		int i;

		for (i = 0; i < arrDigits.length; i++)
		{
			if (arrDigits[i].textureId == -1) {
				arrDigits[i].loadTexture();
			}
		}

		int width;

		width = 0;
		width += measureDigits(draw, nValue, arrDigits, nScaleU, nSpaceU);

		// leading zeros fill the value up to iSize digits
		if (iSize - iDigitCount > 0)
		{
			width += (int)(arrDigits[0].quadWidth * nScaleU / 100.f) * (iSize - iDigitCount);
			width += (iSize - iDigitCount) * nSpaceU;
		}

		return width;
	}

	/**
	 * Pads nValue with leading 0 glyphs up to iSize digits and left-aligns it by default, using
	 * the flags of drawWithSuffix. Each glyph is drawn on its own through drawAlignedDigits with
	 * no spacing. x then moves by that glyph's width plus iSpaceU.
	 */
	public static void drawPadded(
		Gl2dDraw	draw,
		long		nValue,
		Texture[]	arrDigits,
		int			iSize,
		int			iX,
		int			iY,
		int			iAlign,
		int			iScaleU,
		int			iSpaceU)
	{
		int iDigitCount;

		iDigitCount = countDigits(nValue);

		if (arrDigits == null) {
			return;
		}

		int i;

		for (i = 0; i < arrDigits.length; i++)
		{
			if (arrDigits[i].textureId == -1) {
				arrDigits[i].loadTexture();
			}
		}
	
		int x, y;
		int width = 0, height;

		x = iX;
		y = iY;
		width  = measurePadded(draw, nValue, arrDigits, iSize, iScaleU, iSpaceU);
		height = (int)(arrDigits[0].quadHeight * iScaleU) / 100;

		if ((iAlign & 0x10) == 16) {
			x -= width >> 1;
		}

		if ((iAlign & 8) == 8) {
			x -= width;
		}

		if ((iAlign & 0x20) == 32) {
			y -= height >> 1;
		}
	
		if ((iAlign & 2) == 2) {
			y -= height;
		}

		if (iSize > iDigitCount)
		{
			int reverseValue;

			for (int j = iDigitCount; j < iSize; j++)
			{
				drawAlignedDigits(draw, 0, arrDigits, x, y, 0, iScaleU, 0);
				x += measureDigits(draw, 0, arrDigits, iScaleU, 0) + iSpaceU;
			}

			// reversed so the digits can be taken left to right with % 10
			reverseValue = (int)reverseDigits((int)nValue);

			// Looping iDigitCount times brings back zeros lost by reversal: 120 reverses to 21,
			// and the loop draws 1, 2 and then 0 from the emptied value.
			for (int j = 0; j < iDigitCount; j++)
			{
				drawAlignedDigits(draw, reverseValue % 10, arrDigits, x, y, 0, iScaleU, 0);
				x += measureDigits(draw, reverseValue % 10, arrDigits, iScaleU, 0) + iSpaceU;
				reverseValue = reverseValue / 10;
			}

		} else {
			// When no padding is needed, the whole number is drawn at once, spaced by iSpaceU.
			drawAlignedDigits(draw, nValue, arrDigits, x, y, 0, iScaleU, iSpaceU);
		}
	}

	/**
	 * lValue is in milliseconds: 125000 gives 125 seconds, which is 2 minutes and 5 seconds. The
	 * width is the minutes plus the colon, then iSuffixSpaceU, then the seconds padded to two
	 * digits, so 5 shows as 05.
	 */
	public static int measureTime(
		Gl2dDraw        draw,
		long			lValue,
		Texture[]		arrDigits,
		Texture         TexColon,
		int				iScaleU,
		int				iSpaceU,
		int				iSuffixSpaceU)
	{
		int iValue;
		int iMinute, iSecond;

		iValue = (int)lValue / 1000;
		iMinute = iValue / 60;
		iSecond = iValue % 60;

		int i;

		for (i = 0; i < arrDigits.length; i++)
		{
			if (arrDigits[i].textureId == -1) {
				arrDigits[i].loadTexture();
			}
		}

		if (TexColon.textureId == -1) {
			TexColon.loadTexture();
		}

		return ((measureWithSuffix(draw, iMinute, arrDigits, TexColon, iScaleU, iSpaceU, iSuffixSpaceU) + measurePadded(draw, iSecond, arrDigits, 2, iScaleU, iSpaceU)) + iSuffixSpaceU);
	}

	/**
	 * Draws minutes:seconds from milliseconds, aligned with the same flags as drawWithSuffix.
	 */
	public static void drawTime(
		Gl2dDraw draw, 
		long			lValue, 
		Texture[]		arrDigits, 
		Texture         TexColon, 
		int				iX, 
		int				iY, 
		int				iAlign, 
		int				iScaleU, 
		int				iSpaceU, 
		int				iSuffixSpaceU)
	{
		int iValue;
		int iMinute, iSecond;

		iValue = (int)lValue / 1000;
		iMinute = iValue / 60;
		iSecond = iValue % 60;

		int i;

		for (i = 0; i < arrDigits.length; i++)
		{
			if (arrDigits[i].textureId == -1) {
				arrDigits[i].loadTexture();
			}
		}

		if (TexColon.textureId == -1) {
			TexColon.loadTexture();
		}

		int x, y;
		int width, height;

		x = iX;
		y = iY;
		width  = measureTime(draw, lValue, arrDigits, TexColon, iScaleU, iSpaceU, iSuffixSpaceU);
		height = (int)(arrDigits[0].quadHeight * iScaleU) / 100;
	
		if ((iAlign & 0x10) == 16) {
			x -= width >> 1;
		}
	
		if ((iAlign & 8) == 8) {
			x -= width;
		}
	
		if ((iAlign & 0x20) == 32) {
			y -= height >> 1;
		}
	
		if ((iAlign & 2) == 2) {
			y -= height;
		}

		// Minutes and colon start at the aligned left edge. The seconds begin after that measured
		// width plus iSuffixSpaceU, matching measureTime.
		drawWithSuffix(draw, iMinute, arrDigits, TexColon, x, y, 0, iScaleU, iSpaceU, iSuffixSpaceU);
    drawPadded(draw, 
			iSecond,
			arrDigits,
			2,
			x + measureWithSuffix(draw, iMinute, arrDigits, TexColon, iScaleU, iSpaceU, iSuffixSpaceU) + iSuffixSpaceU,
			y,
			0,
			iScaleU,
			iSpaceU);
	}

	/**
	 * For each thousands group, adds the separator's scaled width plus two iSuffixSpaceU gaps to
	 * the plain digit width, so 1234567 gets two separators.
	 */
	public static int measureGrouped(
		Gl2dDraw		draw, 
		long			nValue, 
		Texture[]		arrDigits, 
		Texture			TexNSeparator, 
		int				iScaleU, 
		int				iSpaceU, 
		int				iSuffixSpaceU)
	{
		if (TexNSeparator.textureId == -1) {
			TexNSeparator.loadTexture();
		}

		int i;

		for (i = 0; i < arrDigits.length; i++)
		{
			if (arrDigits[i].textureId == -1) {
				arrDigits[i].loadTexture();
			}
		}

		return ((int)(thousandsGroups(nValue) * (TexNSeparator.quadWidth * iScaleU / 100.f + iSuffixSpaceU * 2)) + measureDigits(draw, nValue, arrDigits, iScaleU, iSpaceU));
	}

	/**
	 * Draws the magnitude right to left with a separator every three digits, and returns the
	 * measured width. Alignment follows drawAlignedDigits, so iAlign 0 or flag 4 makes x the right
	 * end.
	 */
	public static int drawGrouped(
		Gl2dDraw		draw,
		long			nValue,
		Texture[]		arrDigits,
		Texture			TexNSeparator,
		int				iX,
		int				iY,
		int				iAlign,
		int				iScaleU,
		int				iSpaceU,
		int				iSuffixSpaceU)
	{
		if (arrDigits == null || TexNSeparator == null) {
			return 0;
		}

		if (TexNSeparator.textureId == -1) {
			TexNSeparator.loadTexture();
		}

		int i;

		for (i = 0; i < arrDigits.length; i++)
		{
			if (arrDigits[i].textureId == -1) {
				arrDigits[i].loadTexture();
			}
		}
		
		int x, y;
		int width, height;
		long value;

		x = iX;
		y = iY;
		width = measureGrouped(draw, nValue, arrDigits, TexNSeparator, iScaleU, iSpaceU, iSuffixSpaceU);
		height = (int)arrDigits[0].quadHeight * iScaleU / 100;
	
		if ((iAlign & 0x10) == 16)  {
			x += width >> 1;
		}
		
		if ((iAlign & 0x20) == 32) {
			y -= height >> 1;
		}
		
		if (((iAlign & 4) == 4) || iAlign == 0) {
			x += width;
		}
		
		if ((iAlign & 2) == 2) {
			y -= height;
		}
		
		int iCount;

		iCount = 0;
		value = Math.abs(nValue);

		if (value != 0) {
			
			while (value > 0) {
				iCount++;
	
				// a separator goes before every group of three digits
				if (iCount == 4) {

					if (value > 0) {
						// The separator goes to drawGlyph at y + height minus half its scaled
						// height, near the bottom of the digit row.
						drawGlyph(draw, TexNSeparator, x, (int)(y + height - (TexNSeparator.quadHeight * iScaleU / 100.f) / 2.f), 9, iScaleU);
						// x moves left by the separator width and one iSuffixSpaceU.
						x -= TexNSeparator.quadWidth * iScaleU / 100.f + iSuffixSpaceU;
					}

					// Resetting to 1 counts the digit about to be drawn as the first of the next
					// group. For 1234567 the order is 7 6 5, separator, 4 3 2, separator, 1.
					iCount = 1;
				}

				int nWidth = (int)arrDigits[(int)(value % 10)].quadWidth * iScaleU / 100;
				draw.drawTextureRegion(arrDigits[(int)(value % 10)], x, y, nWidth, height, 9, 0, 0, 999, 999);
				x -= nWidth + iSpaceU;
				value = value / 10;
			}
			
		} else {
			int nWidth = (int)arrDigits[0].quadWidth * iScaleU / 100;
			draw.drawTextureRegion(arrDigits[0], x, y, nWidth, height, 9, 0, 0, 999, 999);
		}
		
		return width;
	}

	/**
	 * Draws one texture at its quad size scaled by iScaleU percent, so a 30 by 40 quad at 50
	 * becomes 15 by 20. iAlign is passed straight to drawTextureRegion.
	 */
	public static void drawGlyph(
		Gl2dDraw	draw,
		Texture		TexGlyph,
		int			iX,
		int			iY,
		int			iAlign,
		int			iScaleU)
	{
		if (TexGlyph.textureId == -1) {
			TexGlyph.loadTexture();
		}

		draw.drawTextureRegion(TexGlyph,
				iX,
				iY,
				(float)TexGlyph.quadWidth * iScaleU / 100.f,
				(float)TexGlyph.quadHeight * iScaleU / 100.f,
				iAlign, 0, 0, 999, 999);
	}

	/**
	 * Returns the grouped digit width plus the leading glyph's scaled width plus iSuffixSpaceF, or
	 * -1 if any texture argument is null. iSuffixSpaceU only spaces the separators.
	 */
	public static int measureWithTwoSuffixes(
		Gl2dDraw		draw,
		long			nValue,
		Texture[]		arrDigits,
		Texture			TexNSeparator,
		Texture			TexSuffix,
		int				iScaleU,
		int				iSpaceU,
		int				iSuffixSpaceF,
		int				iSuffixSpaceU)
	{
		if (arrDigits == null || TexNSeparator == null || TexSuffix == null) {
			return -1;
		}

		if (TexSuffix.textureId == -1) {
			TexSuffix.loadTexture();
		}
	
		int width = 0;

		width += measureGrouped(draw, nValue, arrDigits, TexNSeparator, iScaleU, iSpaceU, iSuffixSpaceU);
		width += TexSuffix.quadWidth * iScaleU / 100.f;

		return (width + iSuffixSpaceF);
	}

	/**
	 * Draws TexSuffix at the aligned left edge, centred on the digit height, then the grouped
	 * number at x + glyph width + iSuffixSpaceF.
	 */
	public static void drawWithTwoSuffixes(
		Gl2dDraw		draw,
		long			nValue,
		Texture[]		arrDigits,
		Texture			TexNSeparator,
		Texture			TexSuffix,
		int				iX,
		int				iY,
		int				iAlign,
		int				iScaleU,
		int				iSpaceU,
		int				iSuffixSpaceF,
		int				iSuffixSpaceU)
	{
		if (arrDigits == null || TexNSeparator == null ||TexSuffix == null) {
			return;
		}

		if (TexSuffix.textureId == -1) {
			TexSuffix.loadTexture();
		}

		if (TexNSeparator.textureId == -1) {
			TexNSeparator.loadTexture();
		}

		int i;

		for (i = 0; i < arrDigits.length; i++)
		{
			if (arrDigits[i].textureId == -1) {
				arrDigits[i].loadTexture();
			}
		}
	
		int x, y;
		int width, height;
		int dstWidth, dstHeight;

		x = iX;
		y = iY;
		width = measureWithTwoSuffixes(draw, nValue, arrDigits, TexNSeparator, TexSuffix, iScaleU, iSpaceU, iSuffixSpaceF, iSuffixSpaceU);
		height = (int)TexSuffix.quadHeight * iScaleU / 100;
	
		if ((iAlign & 0x10) == 16) {
			x -= width >> 1;
		}

		if ((iAlign & 8) == 8) {
			x -= width;
		}

		if ((iAlign & 0x20) == 32) {
			y -= height >> 1;
		}

		if ((iAlign & 2) == 2) {
			y -= height;
		}
	
		dstWidth = (int)TexSuffix.quadWidth * iScaleU / 100;
		dstHeight = (int)TexSuffix.quadHeight * iScaleU / 100;
		draw.drawTextureRegion(TexSuffix, x, y + ((int)arrDigits[0].quadHeight * iScaleU / 100 - dstHeight) / 2, dstWidth, dstHeight, 0, 0, 0, 999, 999);
		// drawGrouped gets iAlign 0, so it moves this left edge to the row's right end before
		// drawing.
		drawGrouped(draw, nValue, arrDigits, TexNSeparator, x + (dstWidth + iSuffixSpaceF), y, 0, iScaleU, iSpaceU, iSuffixSpaceU);
	}

	/**
	 * A negative iPrecision marks nValue as fixed-point with |iPrecision| fraction digits.
	 * Otherwise nValue is measured as a plain integer.
	 */
	public static int measureFraction(
		Gl2dDraw        draw, 
		long			nValue, 
		int				iPrecision, 
		Texture[]		arrDigits, 
		Texture			TexPoint, 
		int				iScaleU, 
		int				iSpaceU, 
		int				iFractionSpaceU)
	{	
		if (arrDigits == null || TexPoint == null) {
			return -1;
		}

		int i;

		if (TexPoint.textureId == -1) {
			TexPoint.loadTexture();
		}

		for (i = 0; i < arrDigits.length; i++)
		{
			if (arrDigits[i].textureId == -1) {
				arrDigits[i].loadTexture();
			}
		}

		// nScaleX is one digit slot: the 0 glyph's scaled width plus iSpaceU, used for every
		// digit.
		int width = 0,
			nScaleX = (int)(arrDigits[0].quadWidth * iScaleU / 100.f) + iSpaceU;

		// a negative precision gives the number of digits after the point
		if (iPrecision < 0)
		{
			// For 12345 with -2, nPrecision is 100 and the integer part 123 takes three digit
			// slots.
			double nPrecision = Math.pow(10, MathUtil.abs(iPrecision));
			int nIntVal = (int)(nValue / nPrecision);
			// An integer part of 0 still adds one digit's width, matching the 0 that drawFraction draws.
			if (nIntVal >= 0)
				width += nScaleX * (int)SystemUtils.digitCount(nIntVal) - iSpaceU;
			if (nPrecision > 0) {
				// digitCount(100) - 1 gives the 2 fraction slots. The point's scaled width and two
				// iFractionSpaceU gaps are added around them.
				width += nScaleX * ((int)SystemUtils.digitCount((int)nPrecision) - 1) - iSpaceU + TexPoint.quadWidth * iScaleU / 100.f;
				width += 2 * iFractionSpaceU;
			}

		} else {
			width += measureDigits(draw, nValue, arrDigits, iScaleU, iSpaceU);
		}
	
		return width;
	}

	/**
	 * When iPrecision is negative, draws the magnitude as fixed-point from right to left: the
	 * fraction digits, then the point, then the integer part. Alignment works as in
	 * drawAlignedDigits, so iAlign 0 turns x into the right end. A non-negative iPrecision draws a
	 * plain integer.
	 */
	public static void drawFraction(
		Gl2dDraw	draw, 
		long		nValue, 
		int			iPrecision, 
		Texture[]	arrDigits, 
		Texture		TexPoint, 
		int			iX, 
		int			iY, 
		int			iAlign, 
		int			iScaleU, 
		int			iSpaceU, 
		int			iFractionSpaceU)
	{
		if (arrDigits == null || TexPoint == null) {
			return;
		}

		if (iPrecision < 0)
		{	
			if (TexPoint.textureId == -1) {
				TexPoint.loadTexture();
			}

			int i;

			for (i = 0; i < arrDigits.length; i++)
			{
				if (arrDigits[i].textureId == -1) {
					arrDigits[i].loadTexture();
				}
			}
			
			int i8Sum, i8Ex;
			int x, y;
			int width, height;
			int dstWidth, dstHeight;
			double nPrecision;

			nValue = Math.abs(nValue);
			x = iX;
			y = iY;
			width = measureFraction(draw, nValue, iPrecision, arrDigits, TexPoint, iScaleU, iSpaceU, iFractionSpaceU);
			height = (int)arrDigits[0].quadHeight * iScaleU / 100;
		
			if ((iAlign & 0x10) == 16) {
				x += width / 2;
			}
		
			if ((iAlign & 0x20) == 32) {
				y -= height / 2;
			}
		
			if (((iAlign & 4) == 4) || iAlign == 0) {
				x += width;
			}
		
			if ((iAlign & 2) == 2) {
				y -= height;
			}

			nPrecision = Math.pow(10, MathUtil.abs(iPrecision));
			i8Sum = (int)SystemUtils.digitCount((long)nPrecision) - 1;
			// For 12345 with -2 this gives 45, drawn as 5 then 4. The loop runs a fixed i8Sum
			// times, so fraction zeros stay: 12305 shows 05.
			i8Ex = (int)(nValue % nPrecision);
	
			while (i8Sum > 0) {
				int nWidth = (int)arrDigits[i8Ex % 10].quadWidth * iScaleU / 100;
				draw.drawTextureRegion(arrDigits[i8Ex % 10], x, y, nWidth, height, 9, 0, 0, 999, 999);
				x -= nWidth + iSpaceU;
				i8Ex = i8Ex / 10;
				--i8Sum;
			}
	
			if (nValue % nPrecision > 0) {
				// Only when the fraction is non-zero is the last digit gap taken back and
				// iFractionSpaceU used before the point instead.
				x = (x + iSpaceU) - iFractionSpaceU;
			}
	
			dstWidth = (int)TexPoint.quadWidth * iScaleU / 100;
			dstHeight = (int)TexPoint.quadHeight * iScaleU / 100;
			// The point sits at y + height minus half its height, near the bottom of the digit
			// row.
			draw.drawTextureRegion(TexPoint, x, y + height - dstHeight / 2, dstWidth, dstHeight, 9, 0, 0, 999, 999);
			i8Ex = (int)(nValue / nPrecision);
			// digitCount returns 1 for 0, so an integer part of 0 still draws one 0 glyph.
			i8Sum = (int)SystemUtils.digitCount(i8Ex);
			x -= dstWidth + iFractionSpaceU;
	
			while (i8Sum > 0) {
				int nWidth = (int)arrDigits[i8Ex % 10].quadWidth * iScaleU / 100;
				draw.drawTextureRegion(arrDigits[i8Ex % 10], x, y, nWidth, height, 9, 0, 0, 999, 999);
				i8Ex = i8Ex / 10;
				--i8Sum;
				x -= nWidth + iSpaceU;
			}

		} else {
			drawAlignedDigits(draw, nValue, arrDigits, iX, iY, iAlign, iScaleU, iSpaceU);
		}
	}
}
