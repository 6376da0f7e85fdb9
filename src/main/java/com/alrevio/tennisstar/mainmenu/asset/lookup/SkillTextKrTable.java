/*
 * Holds a public offsets array with the same count as SkillTextEnTable; after the step noted below
 * comes 301 - 247 = 54, and the last step is 884 - 860 = 24.
 */
package com.alrevio.tennisstar.mainmenu.asset.lookup;

public final class SkillTextKrTable
{
   /**
    * Twenty-seven values rising from 0; gaps widen later, e.g. 247 - 184 = 63.
    */
   public static final int[] offsets = new int[]
   {
      0,
      16,
      30,
      44,
      60,
      76,
      90,
      106,
      120,
      136,
      154,
      168,
      184,
      247,
      301,
      344,
      400,
      455,
      515,
      568,
      615,
      675,
      737,
      788,
      841,
      860,
      884
   };
}
