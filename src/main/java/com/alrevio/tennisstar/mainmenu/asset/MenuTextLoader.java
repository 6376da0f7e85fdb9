/*
 * Returns one menu text string for a group number and an index by resolving a .bar file name and
 * an offset, then passing both to AssetLoader.readString. For every group except 9, the saved
 * language picks the file and the table: language 0 uses the _kr file and the Kr table, and any
 * other value uses the _en pair. Group 9 has one file and one table. getTextFileName and
 * getTextIndex must stay in step, since each keeps its own switch over the same group numbers 1 to
 * 10.
 */
package com.alrevio.tennisstar.mainmenu.asset;

import com.solmerex.asset.AssetLoader;
import com.alrevio.tennisstar.mainmenu.asset.lookup.CostumeTextEnTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.CostumeTextKrTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.CouponTextEnTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.CouponTextKrTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.CrossshockTextTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.DialogTextEnTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.DialogTextKrTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.LotteryTextEnTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.LotteryTextKrTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.OptionTextEnTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.OptionTextKrTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.ResultTextEnTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.ResultTextKrTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.ShareTextEnTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.ShareTextKrTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.SkillTextEnTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.SkillTextKrTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.VideoTextEnTable;
import com.alrevio.tennisstar.mainmenu.asset.lookup.VideoTextKrTable;
import com.alrevio.tennisstar.mainmenu.save.OptionSave;

public class MenuTextLoader {
    /**
     * Worked example: group 3, index 2 and language 1 resolve to txt_menu_dialog_en.bar and
     * DialogTextEnTable.offsets[2]. The value read from the table, not index itself, is what
     * readString receives. An index outside that table throws ArrayIndexOutOfBoundsException while
     * resolving the offset.
     */
    public static String getText(int group, int index) {
        // Each helper reads the language on its own, so the file and the offset come from the same
        // language only if the option does not change between these two calls.
        String file = getTextFileName(group);
        int lineIndex = getTextIndex(group, index);
        // getText adds no caching and no null or range check of its own; every call reads the
        // option again and asks AssetLoader for the string.
        return AssetLoader.readString(file, lineIndex);
    }

    /**
     * Returns null for any group number outside 1 to 10, including 0, since file starts as null
     * and no case assigns it.
     */
    private static String getTextFileName(int groupIndex) {
        String file = null;

        switch (groupIndex) {
            case 1: // option
                // Only language 0 is matched explicitly; every other value, including ones not
                // handled anywhere in this class, falls to default and gets the _en file.
                switch (OptionSave.getInstance().getLanguage()) {
                    case 0:
                        file = "txt_menu_option_kr.bar";
                        break;

                    default:
                        file = "txt_menu_option_en.bar";
                        break;
                }
                break;

            case 2: // result
                switch (OptionSave.getInstance().getLanguage()) {
                    case 0:
                        file = "txt_menu_result_kr.bar";
                        break;

                    default:
                        file = "txt_menu_result_en.bar";
                        break;
                }
                break;

            case 3: // dialog
                switch (OptionSave.getInstance().getLanguage()) {
                    case 0:
                        file = "txt_menu_dialog_kr.bar";
                        break;

                    default:
                        file = "txt_menu_dialog_en.bar";
                        break;
                }
                break;

            case 4: // lottery
                switch (OptionSave.getInstance().getLanguage()) {
                    case 0:
                        file = "txt_menu_lottery_kr.bar";
                        break;

                    default:
                        file = "txt_menu_lottery_en.bar";
                        break;
                }
                break;

            case 5: // share
                switch (OptionSave.getInstance().getLanguage()) {
                    case 0:
                        file = "txt_menu_share_kr.bar";
                        break;

                    default:
                        file = "txt_menu_share_en.bar";
                        break;
                }
                break;

            case 6: // costume
                switch (OptionSave.getInstance().getLanguage()) {
                    case 0:
                        file = "txt_menu_costume_kr.bar";
                        break;

                    default:
                        file = "txt_menu_costume_en.bar";
                        break;
                }
                break;

            case 7: // video
                switch (OptionSave.getInstance().getLanguage()) {
                    case 0:
                        file = "txt_menu_video_kr.bar";
                        break;

                    default:
                        file = "txt_menu_video_en.bar";
                        break;
                }
                break;

            case 8: // coupon
                switch (OptionSave.getInstance().getLanguage()) {
                    case 0:
                        file = "txt_menu_coupon_kr.bar";
                        break;

                    default:
                        file = "txt_menu_coupon_en.bar";
                        break;
                }
                break;

            // Group 9 ignores the language setting and always uses this single file.
            case 9: // crossshock
                file = "txt_menu_crossshock.bar";
                break;

            case 10: // skill
                switch (OptionSave.getInstance().getLanguage()) {
                    case 0:
                        file = "txt_menu_skill_kr.bar";
                        break;

                    default:
                        file = "txt_menu_skill_en.bar";
                        break;
                }
                break;
        }

        return file;
    }

    /**
     * Returns the entry at index in the group's table, or 0 for a group without a case; in that
     * case index is not checked at all.
     */
    private static int getTextIndex(int groupIndex, int index) {
        int offset = 0;

        switch (groupIndex) {
            case 1: // option
                // This language split mirrors the one in getTextFileName for the same group, so a
                // _kr file is read with the Kr table and an _en file with the En table.
                switch (OptionSave.getInstance().getLanguage()) {
                    case 0:
                        offset = OptionTextKrTable.offsets[index];
                        break;

                    default:
                        offset = OptionTextEnTable.offsets[index];
                        break;
                }
                break;

            case 2: // result
                switch (OptionSave.getInstance().getLanguage()) {
                    case 0:
                        offset = ResultTextKrTable.offsets[index];
                        break;

                    default:
                        offset = ResultTextEnTable.offsets[index];
                        break;
                }
                break;

            case 3: // dialog
                switch (OptionSave.getInstance().getLanguage()) {
                    case 0:
                        offset = DialogTextKrTable.offsets[index];
                        break;

                    default:
                        offset = DialogTextEnTable.offsets[index];
                        break;
                }
                break;

            case 4: // lottery
                switch (OptionSave.getInstance().getLanguage()) {
                    case 0:
                        offset = LotteryTextKrTable.offsets[index];
                        break;

                    default:
                        offset = LotteryTextEnTable.offsets[index];
                        break;
                }
                break;

            case 5: // share
                switch (OptionSave.getInstance().getLanguage()) {
                    case 0:
                        offset = ShareTextKrTable.offsets[index];
                        break;

                    default:
                        offset = ShareTextEnTable.offsets[index];
                        break;
                }
                break;

            case 6: // costume
                switch (OptionSave.getInstance().getLanguage()) {
                    case 0:
                        offset = CostumeTextKrTable.offsets[index];
                        break;

                    default:
                        offset = CostumeTextEnTable.offsets[index];
                        break;
                }
                break;

            case 7: // video
                switch (OptionSave.getInstance().getLanguage()) {
                    case 0:
                        offset = VideoTextKrTable.offsets[index];
                        break;

                    default:
                        offset = VideoTextEnTable.offsets[index];
                        break;
                }
                break;

            case 8: // coupon
                switch (OptionSave.getInstance().getLanguage()) {
                    case 0:
                        offset = CouponTextKrTable.offsets[index];
                        break;

                    default:
                        offset = CouponTextEnTable.offsets[index];
                        break;
                }
                break;

            // Like its file name, group 9's table is the same whatever the language.
            case 9: // crossshock
                offset = CrossshockTextTable.offsets[index];
                break;

            case 10: // skill
                switch (OptionSave.getInstance().getLanguage()) {
                    case 0:
                        offset = SkillTextKrTable.offsets[index];
                        break;

                    default:
                        offset = SkillTextEnTable.offsets[index];
                        break;
                }
                break;
        }

        return offset;
    }
}
