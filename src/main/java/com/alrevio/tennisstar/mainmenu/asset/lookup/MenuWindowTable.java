/*
 * Holds a public offsets array; the first step is 7269, the narrowest is 21272 - 21106 = 166, and
 * the last is 46171 - 44266 = 1905.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class MenuWindowTable
{
   /**
    * Thirty values rising from 0 with uneven gaps; the widest is 39931 - 30700 = 9231.
    */
   public static final int[] offsets = new int[]
   {
      0,
      7269,
      9779,
      10742,
      13140,
      13450,
      13722,
      14057,
      15775,
      16238,
      17869,
      18420,
      18937,
      19218,
      19791,
      20346,
      20733,
      21106,
      21272,
      21651,
      22021,
      22646,
      23922,
      26481,
      27915,
      30700,
      39931,
      42499,
      44266,
      46171
   };
}
