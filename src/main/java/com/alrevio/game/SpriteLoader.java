/*
 * Fills a Texture array from asset offsets. It either creates new Texture objects or, when
 * reuseObjects is set, points the existing ones at new assets with setAsset. loadSpriteFrames
 * prefers the second domain and falls back to the first for entries whose size marks them as
 * skipped. fillSpriteArray maps a single domain directly.
 */
package com.alrevio.game;

import android.app.Activity;

public class SpriteLoader
{
    private static boolean reuseObjects;

    static public void setReuseObjects(boolean reuse)
    {
        reuseObjects = reuse;
    }

    static public void loadSpriteFrames(Activity activity, com.solmerex.render.Texture sprites[], String domain1, int sprites1[], int count1, String domain2, int sprites2[], int count2)
    {
        int size;
        int size2;

        com.solmerex.asset.AssetLoader.init(activity);

        size2 = com.solmerex.asset.AssetLoader.sizeOf(domain2);

        for (int i = 0; i < count2; i++)
        {
            if (i == count2 - 1)
            {
                // An entry's size is the gap to the next offset, and the last entry runs to the
                // end of the domain. Offsets 0, 40 and 50 in a domain of size 186 give sizes 40,
                // 10 and 136.
                size = size2 - sprites2[i];
            }
            else
            {
                size = sprites2[i + 1] - sprites2[i];
            }

            // Entries of size 10 or 136 are skipped and filled from the first domain below
            if (size == 10 || size == 136)
            {
                // In reuse mode, skipped slots keep their existing Texture, and the fallback loop
                // below does not run.
                if (!reuseObjects) sprites[i] = null;
            }
            else
            {
                if (!reuseObjects)
                {
                    sprites[i] = new com.solmerex.render.Texture(domain2, sprites2[i]);
                }
                else
                {
                    sprites[i].setAsset(domain2, sprites2[i]);
                }
            }
        }

        if (!reuseObjects)
        {
            for (int i = 0; i < count1; i++)
            {
                if (sprites[i] == null)
                {
                    sprites[i] = new com.solmerex.render.Texture(domain1, sprites1[i]);
                }
            }
        }
    }

    static public void fillSpriteArray(com.solmerex.render.Texture sprites[], String domain, int offset[], int count)
    {
        // local advances together with i, so offset must hold at least count entries, and in reuse
        // mode sprites must already hold count objects.
        for (int i = 0, local = 0; i < count; i++)
        {
            if (!reuseObjects)
            {
                sprites[i] = new com.solmerex.render.Texture(domain, offset[local++]);
            }
            else
            {
                sprites[i].setAsset(domain, offset[local++]);
            }

        }
    }
}
