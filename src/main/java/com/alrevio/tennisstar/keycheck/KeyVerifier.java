/*
 * Decides whether a 15-character key fits a seed: checkKey has mixSeed refill the shared static
 * scratch array, subtracts it from the key's digit values modulo 10, then tests five chained digit
 * relations. Each call overwrites scratch before reading it.
 */
package com.alrevio.tennisstar.keycheck;

public class KeyVerifier {

	private static int[] scratch = new int[15];

	// Fills scratch with the fixed mask plus the first 15 characters of the seed;
	// leaves it all zero when the seed is null or empty.
	private static void mixSeed(String seed) {
		for (int i = 0; i < 15; i++)
			scratch[i] = 0;
		if (seed == null)
			return;
		int len = seed.length();
		if (len > 15)
			len = 15;
		if (len <= 0)
			return;
		// The mask is added only for a non-empty seed, so null or empty seeds compare the key's
		// raw digits.
		for (int i = 0; i < "^pU#bli_(CkE$Y*".length(); i++)
			scratch[i] = "^pU#bli_(CkE$Y*".charAt(i);
		for (int i = 0; i < len; i++)
			scratch[i] += seed.charAt(i);
	}

	// The key must have 15 characters; after removing the seed mask its digits
	// have to satisfy a chain of checksum relations.
	public static boolean checkKey(String seed, String key) {
		if (key.length() != 15)
			return false;
		mixSeed(seed);
		int[] s = new int[15];
		for (int i = 0; i < 15; i++)
			s[i] = digitValue(key.charAt(i));
		// For example, digit 3 with scratch 60 gives -57, which toDigitChar turns into 3, so the
		// digit comes back as 3.
		for (int i = 0; i < 15; i++)
			s[i] = digitValue(toDigitChar(s[i] - scratch[i]));
		boolean ok = true;

		// Only the last digit of each sum matters. All five checks run without an early return.
		if (toDigitChar(s[9]) != toDigitChar(s[4] + s[14] + 93480584))
			ok = false;
		if (toDigitChar(s[7]) != toDigitChar(s[6] + s[13] + 46073952
				+ s[9]))
			ok = false;
		if (toDigitChar(s[5]) != toDigitChar(s[2] + s[12] + 35864869
				+ s[7]))
			ok = false;
		if (toDigitChar(s[3]) != toDigitChar(s[0] + s[11] + 79841237
				+ s[5]))
			ok = false;
		if (toDigitChar(s[1]) != toDigitChar(s[3] + s[8] + s[10]
				+ 13047259))
			ok = false;
		return ok;
	}

	// Value of an ASCII digit, otherwise the code modulo 10.
	private static int digitValue(int c) {
		if (c >= 48 && c <= 57)
			return c - 48;
		// For example, 'A' (65) gives 5.
		return c % 10;
	}

	// Non-negative remainder modulo 10 as an ASCII digit character code.
	private static int toDigitChar(int n) {
		n %= 10;
		if (n < 0)
			n += 10;
		// After the adjustment n is always 0 to 9, so this branch is always taken.
		if (n >= 0 && n <= 9)
			return n + 48;
		return n;
	}
}
