/*
 * Holds a public offsets array whose steps vary widely, from 1098 (218271 - 217173) to 28403
 * (311455 - 283052); the last step is 314213 - 311455 = 2758, and the first is 11027.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class MenuButtonTable{
	/**
	 * Starts at 0 and rises throughout; 58 entries, so valid indexes are 0 to 57. The array is
	 * shared, so writing an element changes it for every reader.
	 */
	public static final int[] offsets = {
		0, 11027, 18568, 23595, 26846, 39283, 45792, 51161, 55942, 66996, 69227, 72527, 74667, 78930, 82255, 88148, 92556, 97684, 102796, 106551, 110835, 117553, 123215, 128355, 133514, 136788, 139680, 142649, 147291, 151811, 155225, 161674, 168771, 173935, 181164, 187252, 191873, 196656, 201688, 206753, 214677, 217173, 218271, 224210, 232427, 240878, 243199, 246686, 252199, 257555, 263948, 267326, 272147, 273972, 278890, 283052, 311455, 314213,
	};
}
