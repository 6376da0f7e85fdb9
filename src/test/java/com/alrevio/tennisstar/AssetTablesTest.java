/*
 * Checks that every offset in the lookup tables points at a readable chunk of the asset file it is
 * paired with. Images must decode to a Bitmap, texts must read as a non-empty string, and models
 * must load at least one mesh. Each row pairs a file name with an int[] of offsets, whether the
 * table exposes them as values or as offsets. The tests cast entry[1] to int[], so a table of any
 * other type fails with a ClassCastException. AssetLoader is initialised before and reset after
 * every test, and the three tests share nothing else.
 */
package com.alrevio.tennisstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import com.alrevio.tennisstar.mainmenu.asset.lookup.*;
import com.alrevio.tennisstar.tables.*;
import com.solmerex.asset.AssetLoader;
import com.solmerex.asset.AssetReader;
import com.solmerex.render.SkinnedModel;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each asset file holds a chunk of its kind at every offset of the table its loader pairs it with. */
@RunWith(RobolectricTestRunner.class)
public class AssetTablesTest {
    /**
     * These are the image files and their tables. For each offset, the gap to the next offset in
     * the same table decides whether imageChunksDecode expects an empty chunk or a bitmap. Files
     * that come in two language versions are separate rows, each with its own table, so each
     * version is checked in full.
     */
    private static final Object[][] IMAGES = {
            {"Game_Img_Interface.bar", GameInterfaceRes.values},
            {"Game_Img_Number_Combo.bar", ComboNumberRes.values},
            {"Game_Img_Object.bar", GameObjectRes.values},
            {"Game_Img_Pause.bar", PauseRes.values},
            {"Game_Img_Pause_ENG.bar", PauseEngRes.values},
            {"Game_Img_Texture_Object.bar", TextureObjectRes.values},
            {"Game_Img_Title.bar", TitleRes.values},
            {"Img_Costume_Base.bar", CostumeBaseRes.values},
            {"Img_Costume_Baseball.bar", CostumeBaseballRes.values},
            {"Img_Costume_Bear.bar", CostumeBearRes.values},
            {"Img_Costume_Farm.bar", CostumeFarmRes.values},
            {"Img_Costume_Hero.bar", CostumeHeroRes.values},
            {"Img_Costume_Pig.bar", CostumePigRes.values},
            {"Img_Costume_Rock.bar", CostumeRockRes.values},
            {"Img_Costume_Santa.bar", CostumeSantaRes.values},
            {"Img_Costume_Water.bar", CostumeWaterRes.values},
            {"Img_Effect_BallGroundSpark.bar", BallGroundSparkRes.values},
            {"Img_Effect_Bomb.bar", BombEffectRes.values},
            {"Img_Effect_BoundPoint.bar", BoundPointRes.values},
            {"Img_Effect_Buff_Acc.bar", BuffAccRes.values},
            {"Img_Effect_Buff_Spd.bar", BuffSpdRes.values},
            {"Img_Effect_Buff_Sta.bar", BuffStaRes.values},
            {"Img_Effect_Buff_Str.bar", BuffStrRes.values},
            {"Img_Effect_Cheer.bar", CheerRes.values},
            {"Img_Effect_Electric.bar", ElectricEffectRes.values},
            {"Img_Effect_Emoticon.bar", EmoticonRes.values},
            {"Img_Effect_FallGroundSpark.bar", FallGroundSparkRes.values},
            {"Img_Effect_Fire.bar", FireEffectRes.values},
            {"Img_Effect_Focus.bar", FocusRes.values},
            {"Img_Effect_ItemReady.bar", ItemReadyRes.values},
            {"Img_Effect_Mole.bar", MoleEffectRes.values},
            {"Img_Effect_NormalHit.bar", NormalHitRes.values},
            {"Img_Effect_Particle.bar", ParticleRes.values},
            {"Img_Effect_Power.bar", PowerEffectRes.values},
            {"Img_Effect_RunSmog.bar", RunSmogRes.values},
            {"Img_Effect_ServeHit.bar", ServeHitRes.values},
            {"Img_Effect_Skull.bar", SkullEffectRes.values},
            {"Img_Effect_SmashHit.bar", SmashHitRes.values},
            {"Img_Effect_Stun.bar", StunRes.values},
            {"Img_Interface.bar", InterfaceRes.values},
            {"Img_Interface_Chara.bar", InterfaceCharaRes.values},
            {"Img_Interface_Country.bar", CountryRes.values},
            {"Img_Interface_GameResult_Champion.bar", ChampionKoRes.values},
            {"Img_Interface_GameResult_Champion_ENG.bar", ChampionEngRes.values},
            {"Img_Interface_GameResult_WorldTour.bar", WorldTourRes.values},
            {"Img_Interface_GameResult_WorldTour_ENG.bar", WorldTourEngRes.values},
            {"Img_Interface_Skill.bar", SkillRes.values},
            {"Img_Interface_Text.bar", TextRes.values},
            {"Img_Number_Point.bar", PointNumberRes.values},
            {"Img_Number_Ranking.bar", RankingNumberRes.values},
            {"Img_Number_Score.bar", ScoreNumberRes.values},
            {"Img_Object.bar", ObjectRes.values},
            {"Img_Object_Banana.bar", BananaRes.values},
            {"Img_Object_Bomb.bar", BombRes.values},
            {"Img_Object_Electric.bar", ElectricRes.values},
            {"Img_Object_Fire.bar", FireRes.values},
            {"Img_Object_Mole.bar", MoleRes.values},
            {"Img_Object_Pin.bar", PinRes.values},
            {"Img_Object_Power.bar", PowerRes.values},
            {"Img_Object_Skull.bar", SkullRes.values},
            {"Img_Object_SmashPoint.bar", SmashPointRes.values},
            {"Img_Object_Spider.bar", SpiderRes.values},
            {"Img_Object_Tornado.bar", TornadoRes.values},
            {"Img_Pet_Bear.bar", BearPetRes.values},
            {"Img_Pet_Dog.bar", DogPetRes.values},
            {"Img_Pet_Elephant.bar", ElephantPetRes.values},
            {"Img_Pet_Fox.bar", FoxPetRes.values},
            {"Img_Pet_Penguin.bar", PenguinPetRes.values},
            {"Img_Pet_Rabbit.bar", RabbitPetRes.values},
            {"Img_Pet_Sheep.bar", SheepPetRes.values},
            {"Img_Pet_Squirrel.bar", SquirrelPetRes.values},
            {"Img_ServiceGauge.bar", ServiceGaugeRes.values},
            {"Img_Stage_AsiaTown.bar", AsiaTownStageRes.values},
            {"Img_Stage_Cookie.bar", CookieStageRes.values},
            {"Img_Stage_Mushroom.bar", MushroomStageRes.values},
            {"Img_Stage_Santorini.bar", SantoriniStageRes.values},
            {"img_card_costume_baseball.bar", CostumeBaseballTable.offsets},
            {"img_card_costume_baseball_en.bar", CostumeBaseballEnTable.offsets},
            {"img_card_costume_bearman.bar", CostumeBearmanTable.offsets},
            {"img_card_costume_bearman_en.bar", CostumeBearmanEnTable.offsets},
            {"img_card_costume_farmboy.bar", CostumeFarmboyTable.offsets},
            {"img_card_costume_farmboy_en.bar", CostumeFarmboyEnTable.offsets},
            {"img_card_costume_hero.bar", CostumeHeroTable.offsets},
            {"img_card_costume_hero_en.bar", CostumeHeroEnTable.offsets},
            {"img_card_costume_pigman.bar", CostumePigmanTable.offsets},
            {"img_card_costume_pigman_en.bar", CostumePigmanEnTable.offsets},
            {"img_card_costume_rockstar.bar", CostumeRockstarTable.offsets},
            {"img_card_costume_rockstar_en.bar", CostumeRockstarEnTable.offsets},
            {"img_card_costume_santa.bar", CostumeSantaTable.offsets},
            {"img_card_costume_santa_en.bar", CostumeSantaEnTable.offsets},
            {"img_card_costume_waterboy.bar", CostumeWaterboyTable.offsets},
            {"img_card_costume_waterboy_en.bar", CostumeWaterboyEnTable.offsets},
            {"img_card_pet.bar", CardPetTable.offsets},
            {"img_card_pet_en.bar", CardPetEnTable.offsets},
            {"img_lottery_effect_boom.bar", LotteryEffectBoomTable.offsets},
            {"img_lottery_window.bar", LotteryWindowTable.offsets},
            {"img_menu_button.bar", MenuButtonTable.offsets},
            {"img_menu_coin.bar", MenuCoinTable.offsets},
            {"img_menu_google.bar", MenuGoogleTable.offsets},
            {"img_menu_logo.bar", MenuLogoTable.offsets},
            {"img_menu_menu.bar", MenuMenuTable.offsets},
            {"img_menu_menu_en.bar", MenuMenuEnTable.offsets},
            {"img_menu_number_skybluecolor_whiteborder.bar", NumberSkyBlueWhiteBorderTable.offsets},
            {"img_menu_number_whitecolor.bar", NumberWhiteTable.offsets},
            {"img_menu_number_whitecolor_brownborder.bar", NumberWhiteBrownBorderTable.offsets},
            {"img_menu_number_whitecolor_greenborder.bar", NumberWhiteGreenBorderTable.offsets},
            {"img_menu_number_yellowcolor_brownborder.bar", NumberYellowBrownBorderTable.offsets},
            {"img_menu_number_yellowcolor_whiteborder.bar", NumberYellowWhiteBorderTable.offsets},
            {"img_menu_present.bar", MenuPresentTable.offsets},
            {"img_menu_text.bar", MenuTextTable.offsets},
            {"img_menu_text_en.bar", MenuTextEnTable.offsets},
            {"img_menu_title.bar", MenuTitleTable.offsets},
            {"img_menu_window.bar", MenuWindowTable.offsets},
            {"img_menutop.bar", MenuTopTable.offsets},
            {"img_messagewindow.bar", MessageWindowTable.offsets},
            {"img_messagewindow_en.bar", MessageWindowEnTable.offsets},
            {"img_number_asset_big.bar", NumberAssetBigTable.offsets},
            {"img_number_asset_small.bar", NumberAssetSmallTable.offsets},
            {"img_window.bar", WindowTable.offsets},
    };
    /**
     * These are the text files. Every offset must give a non-empty string. Unlike the image test,
     * no gap exempts an entry, so a header-only slot here fails.
     */
    private static final Object[][] TEXTS = {
            {"Game_Txt_GameExtend.bar", GameExtendTextTable.values},
            {"Game_Txt_GameExtend_ENG.bar", GameExtendTextTableEng.values},
            {"Txt_Game.bar", GameTextTable.values},
            {"Txt_Game_Chi.bar", GameTextTableChi.values},
            {"Txt_Game_Eng.bar", GameTextTableEng.values},
            {"Txt_Game_Jap.bar", GameTextTableJap.values},
            {"txt_menu_costume_en.bar", CostumeTextEnTable.offsets},
            {"txt_menu_costume_kr.bar", CostumeTextKrTable.offsets},
            {"txt_menu_coupon_en.bar", CouponTextEnTable.offsets},
            {"txt_menu_coupon_kr.bar", CouponTextKrTable.offsets},
            {"txt_menu_crossshock.bar", CrossshockTextTable.offsets},
            {"txt_menu_dialog_en.bar", DialogTextEnTable.offsets},
            {"txt_menu_dialog_kr.bar", DialogTextKrTable.offsets},
            {"txt_menu_lottery_en.bar", LotteryTextEnTable.offsets},
            {"txt_menu_lottery_kr.bar", LotteryTextKrTable.offsets},
            {"txt_menu_option_en.bar", OptionTextEnTable.offsets},
            {"txt_menu_option_kr.bar", OptionTextKrTable.offsets},
            {"txt_menu_result_en.bar", ResultTextEnTable.offsets},
            {"txt_menu_result_kr.bar", ResultTextKrTable.offsets},
            {"txt_menu_share_en.bar", ShareTextEnTable.offsets},
            {"txt_menu_share_kr.bar", ShareTextKrTable.offsets},
            {"txt_menu_skill_en.bar", SkillTextEnTable.offsets},
            {"txt_menu_skill_kr.bar", SkillTextKrTable.offsets},
            {"txt_menu_video_en.bar", VideoTextEnTable.offsets},
            {"txt_menu_video_kr.bar", VideoTextKrTable.offsets},
    };
    /**
     * These are the model files. Rows whose name starts with G3d_Costume also get the part lookup
     * in modelChunksLoadAsMeshLists. Game_G3d_Object.bar does not start with that prefix, so like
     * the other rows it only needs meshes.
     */
    private static final Object[][] MODELS = {
            {"G3d_Costume_Base.bar", BaseCostumeTable.values},
            {"G3d_Costume_Baseball.bar", BaseballCostumeTable.values},
            {"G3d_Costume_Bear.bar", BearCostumeTable.values},
            {"G3d_Costume_Farm.bar", FarmCostumeTable.values},
            {"G3d_Costume_Hero.bar", HeroCostumeTable.values},
            {"G3d_Costume_Pig.bar", PigCostumeTable.values},
            {"G3d_Costume_Rock.bar", RockCostumeTable.values},
            {"G3d_Costume_Santa.bar", SantaCostumeTable.values},
            {"G3d_Costume_Water.bar", WaterCostumeTable.values},
            {"G3d_Interface.bar", InterfaceTable.values},
            {"G3d_Object.bar", ObjectTable.values},
            {"G3d_Object_Banana.bar", BananaObjectTable.values},
            {"G3d_Object_Bomb.bar", BombObjectTable.values},
            {"G3d_Object_Mole.bar", MoleObjectTable.values},
            {"G3d_Object_Pin.bar", PinObjectTable.values},
            {"G3d_Object_Skull.bar", SkullObjectTable.values},
            {"G3d_Object_SmashPoint.bar", SmashPointObjectTable.values},
            {"G3d_Object_Spider.bar", SpiderObjectTable.values},
            {"G3d_Object_Tornado.bar", TornadoObjectTable.values},
            {"G3d_Pet_Bear.bar", BearPetTable.values},
            {"G3d_Pet_Dog.bar", DogPetTable.values},
            {"G3d_Pet_Elephant.bar", ElephantPetTable.values},
            {"G3d_Pet_Fox.bar", FoxPetTable.values},
            {"G3d_Pet_Penguin.bar", PenguinPetTable.values},
            {"G3d_Pet_Rabbit.bar", RabbitPetTable.values},
            {"G3d_Pet_Sheep.bar", SheepPetTable.values},
            {"G3d_Pet_Squirrel.bar", SquirrelPetTable.values},
            {"G3d_Stage_AsiaTown.bar", AsiaTownStageTable.values},
            {"G3d_Stage_Cookie.bar", CookieStageTable.values},
            {"G3d_Stage_Mushroom.bar", MushroomStageTable.values},
            {"G3d_Stage_Santorini.bar", SantoriniStageTable.values},
            {"Game_G3d_Object.bar", GameObjectTable.values},
    };

    @Before
    public void init() {
        // AssetLoader's static read methods are used only after this init with the test
        // application.
        AssetLoader.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void reset() {
        // Undoes init after every test, so there is exactly one init and one reset per test.
        AssetLoader.reset();
    }

    @Test
    public void imageChunksDecode() {
        // All files are checked in one test, so the first failure stops the rest. The message
        // names the file and the index k to locate it.
        for (Object[] entry : IMAGES) {
            String file = (String) entry[0];
            int[] offsets = (int[]) entry[1];
            for (int k = 0; k < offsets.length; k++) {
                // k is the position in the table, not the offset; k + 1 is used below to look at
                // the following offset.
                byte[] chunk = AssetLoader.readBytes(file, offsets[k]);
                // A 10-byte entry is the loaders' mark for "missing in this language": header only.
                if (k + 1 < offsets.length && offsets[k + 1] - offsets[k] == 10) {
                    assertEquals(file + " " + k, 0, chunk.length);
                } else {
                    // BitmapFactory.decodeByteArray returns null when the bytes are not an image
                    // it can decode, so this null check is the decode test.
                    assertNotNull(file + " " + k, BitmapFactory.decodeByteArray(chunk, 0, chunk.length));
                }
            }
        }
    }

    @Test
    public void textChunksReadAsStrings() {
        for (Object[] entry : TEXTS) {
            int[] offsets = (int[]) entry[1];
            for (int offset : offsets) {
                // The message uses the offset itself rather than the table index, unlike the image
                // test.
                String text = AssetLoader.readString((String) entry[0], offset);
                // A null and an empty string both fail, so an offset that lands on an empty slot
                // is caught.
                assertTrue(entry[0] + " " + offset, text != null && !text.isEmpty());
            }
        }
    }

    /** Every model chunk loads its mesh list through SkinnedModel, costume models with the parts looked up. */
    @Test
    public void modelChunksLoadAsMeshLists() {
        // setLoader is a static call on SkinnedModel, so it is set once here before any model is
        // built. reset only clears AssetLoader, so this loader stays in place after the test.
        SkinnedModel.setLoader(new AssetReader(RuntimeEnvironment.getApplication()));
        for (Object[] entry : MODELS) {
            for (int offset : (int[]) entry[1]) {
                // Each model is built from the file name and one offset and must hold at least one
                // mesh.
                SkinnedModel model = new SkinnedModel((String) entry[0], offset);
                assertTrue(entry[0] + " " + offset, model.getMeshes().length > 0);
                if (((String) entry[0]).startsWith("G3d_Costume")) {
                    // Every costume model must find all seven base meshes by these exact names. A
                    // null from findBaseMesh fails, with the file and the part in the message.
                    for (String part : List.of("head", "hair", "body", "hands", "shoes", "racket", "Cylinder02")) {
                        assertNotNull(entry[0] + " " + part, model.findBaseMesh(part));
                    }
                }
            }
        }
    }
}
