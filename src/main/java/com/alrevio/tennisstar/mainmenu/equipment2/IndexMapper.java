/*
 * Static lookups between skill ids and the image and text entry numbers used by the equipment
 * screens.
 */
package com.alrevio.tennisstar.mainmenu.equipment2;

public class IndexMapper {
    /**
     * Ids 2 to 9 map to id - 1, 11 to 10, 12 to 11 and 14 to 13; any other id, including 1, gives
     * 0. Callers add 2 to reach the icon in image group 6.
     */
    public static int skillIdToImageIndex(int skillId) {
        int idx = 0;
        switch (skillId) {
            case 2: idx = 1; break;
            case 3: idx = 2; break;
            case 4: idx = 3; break;
            case 5: idx = 4; break;
            case 6: idx = 5; break;
            case 7: idx = 6; break;
            case 8: idx = 7; break;
            case 9: idx = 8; break;
            case 11: idx = 10; break;
            case 12: idx = 11; break;
            case 14: idx = 13; break;
            default: idx = 0; break;
        }
        return idx;
    }
    /**
     * Matches skillIdToImageIndex up to id 9, then packs the rest: 11 to 9, 12 to 10 and 14 to 11,
     * so results stay within 0..11.
     */
    public static int skillIdToTextIndex(int skillId) {
        int idx = 0;
        switch (skillId) {
            case 2: idx = 1; break;
            case 3: idx = 2; break;
            case 4: idx = 3; break;
            case 5: idx = 4; break;
            case 6: idx = 5; break;
            case 7: idx = 6; break;
            case 8: idx = 7; break;
            case 9: idx = 8; break;
            case 11: idx = 9; break;
            case 12: idx = 10; break;
            case 14: idx = 11; break;
            default: idx = 0; break;
        }
        return idx;
    }
    /**
     * Uses its own order and is not the inverse of skillIdToImageIndex: image 10 gives id 8, while
     * id 11 gives image 10. Inputs outside 0..11 give 0.
     */
    public static int imageIndexToSkillId(int imageIndex) {
        int id = 0;
        switch (imageIndex) {
            case 0: id = 1; break;
            case 1: id = 11; break;
            case 2: id = 4; break;
            case 3: id = 2; break;
            case 4: id = 7; break;
            case 5: id = 12; break;
            case 6: id = 5; break;
            case 7: id = 6; break;
            case 8: id = 14; break;
            case 9: id = 9; break;
            case 10: id = 8; break;
            case 11: id = 3; break;
            default: id = 0; break;
        }
        return id;
    }
}
