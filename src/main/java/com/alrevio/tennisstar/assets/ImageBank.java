/*
 * Keeps every game texture in public static arrays, grouped by kind: costumes, pets, court
 * objects, stages, effects, interface, country flags, numbers and the title. loadAll fills each
 * array from a packed asset file through loadBatch, or through loadLocalized for the three
 * language-dependent interface groups. The private loaded flag is shared by all methods: when
 * false, loadAll allocates the arrays and creates new Texture objects; when true, it rebinds the
 * existing objects with setAsset. recycleAll unloads the textures but keeps the objects and the
 * flag, so a later loadAll rebinds them. releaseAll disposes them and clears everything, so the
 * next loadAll starts from scratch.
 */
package com.alrevio.tennisstar.assets;

import android.content.Context;

import com.solmerex.asset.AssetLoader;
import com.solmerex.render.Texture;
import com.alrevio.tennisstar.match.GameStage;
import com.alrevio.tennisstar.tables.AsiaTownStageRes;
import com.alrevio.tennisstar.tables.BallGroundSparkRes;
import com.alrevio.tennisstar.tables.BananaRes;
import com.alrevio.tennisstar.tables.BearPetRes;
import com.alrevio.tennisstar.tables.BombEffectRes;
import com.alrevio.tennisstar.tables.BombRes;
import com.alrevio.tennisstar.tables.BoundPointRes;
import com.alrevio.tennisstar.tables.BuffAccRes;
import com.alrevio.tennisstar.tables.BuffSpdRes;
import com.alrevio.tennisstar.tables.BuffStaRes;
import com.alrevio.tennisstar.tables.BuffStrRes;
import com.alrevio.tennisstar.tables.ChampionEngRes;
import com.alrevio.tennisstar.tables.ChampionKoRes;
import com.alrevio.tennisstar.tables.CheerRes;
import com.alrevio.tennisstar.tables.ComboNumberRes;
import com.alrevio.tennisstar.tables.CookieStageRes;
import com.alrevio.tennisstar.tables.CostumeBaseRes;
import com.alrevio.tennisstar.tables.CostumeBaseballRes;
import com.alrevio.tennisstar.tables.CostumeBearRes;
import com.alrevio.tennisstar.tables.CostumeFarmRes;
import com.alrevio.tennisstar.tables.CostumeHeroRes;
import com.alrevio.tennisstar.tables.CostumePigRes;
import com.alrevio.tennisstar.tables.CostumeRockRes;
import com.alrevio.tennisstar.tables.CostumeSantaRes;
import com.alrevio.tennisstar.tables.CostumeWaterRes;
import com.alrevio.tennisstar.tables.CountryRes;
import com.alrevio.tennisstar.tables.DogPetRes;
import com.alrevio.tennisstar.tables.ElectricEffectRes;
import com.alrevio.tennisstar.tables.ElectricRes;
import com.alrevio.tennisstar.tables.ElephantPetRes;
import com.alrevio.tennisstar.tables.EmoticonRes;
import com.alrevio.tennisstar.tables.FallGroundSparkRes;
import com.alrevio.tennisstar.tables.FireEffectRes;
import com.alrevio.tennisstar.tables.FireRes;
import com.alrevio.tennisstar.tables.FocusRes;
import com.alrevio.tennisstar.tables.FoxPetRes;
import com.alrevio.tennisstar.tables.GameInterfaceRes;
import com.alrevio.tennisstar.tables.GameObjectRes;
import com.alrevio.tennisstar.tables.InterfaceCharaRes;
import com.alrevio.tennisstar.tables.InterfaceRes;
import com.alrevio.tennisstar.tables.ItemReadyRes;
import com.alrevio.tennisstar.tables.MoleEffectRes;
import com.alrevio.tennisstar.tables.MoleRes;
import com.alrevio.tennisstar.tables.MushroomStageRes;
import com.alrevio.tennisstar.tables.NormalHitRes;
import com.alrevio.tennisstar.tables.ObjectRes;
import com.alrevio.tennisstar.tables.ParticleRes;
import com.alrevio.tennisstar.tables.PauseEngRes;
import com.alrevio.tennisstar.tables.PauseRes;
import com.alrevio.tennisstar.tables.PenguinPetRes;
import com.alrevio.tennisstar.tables.PinRes;
import com.alrevio.tennisstar.tables.PointNumberRes;
import com.alrevio.tennisstar.tables.PowerEffectRes;
import com.alrevio.tennisstar.tables.PowerRes;
import com.alrevio.tennisstar.tables.RabbitPetRes;
import com.alrevio.tennisstar.tables.RankingNumberRes;
import com.alrevio.tennisstar.tables.RunSmogRes;
import com.alrevio.tennisstar.tables.SantoriniStageRes;
import com.alrevio.tennisstar.tables.ScoreNumberRes;
import com.alrevio.tennisstar.tables.ServeHitRes;
import com.alrevio.tennisstar.tables.ServiceGaugeRes;
import com.alrevio.tennisstar.tables.SheepPetRes;
import com.alrevio.tennisstar.tables.SkillRes;
import com.alrevio.tennisstar.tables.SkullEffectRes;
import com.alrevio.tennisstar.tables.SkullRes;
import com.alrevio.tennisstar.tables.SmashHitRes;
import com.alrevio.tennisstar.tables.SmashPointRes;
import com.alrevio.tennisstar.tables.SpiderRes;
import com.alrevio.tennisstar.tables.SquirrelPetRes;
import com.alrevio.tennisstar.tables.StunRes;
import com.alrevio.tennisstar.tables.TextRes;
import com.alrevio.tennisstar.tables.TextureObjectRes;
import com.alrevio.tennisstar.tables.TitleRes;
import com.alrevio.tennisstar.tables.TornadoRes;
import com.alrevio.tennisstar.tables.WorldTourEngRes;
import com.alrevio.tennisstar.tables.WorldTourRes;

public class ImageBank
{
	/**
	 * Slot i holds the texture for entry i of the matching resource table, so callers index these
	 * arrays with that table's order.
	 */
	public static Texture[] objectImages;
	public static Texture[] bananaImages;
	public static Texture[] spiderImages;
	public static Texture[] bombImages;
	public static Texture[] fireImages;
	public static Texture[] electricImages;
	public static Texture[] skullImages;
	public static Texture[] moleImages;
	public static Texture[] powerImages;
	public static Texture[] pinImages;
	public static Texture[] tornadoImages;
	public static Texture[] smashPointImages;
	public static Texture[] textureObjectImages;
	public static Texture[] gameObjectImages;
	public static Texture[] serviceGaugeImages;
	public static Texture[] countryImages;
	public static Texture[] titleImages;
	
	/**
	 * Indexed by costume theme in the order loadAll fills it: 0 Baseball, 1 Bear, 2 Farm, 3 Hero,
	 * 4 Pig, 5 Rock, 6 Santa, 7 Water; each row has 6 slots.
	 */
	public static Texture[][] costumeSets;
	/**
	 * Indexed by pet: 0 Dog, 1 Elephant, 2 Fox, 3 Squirrel, 4 Bear, 5 Penguin, 6 Rabbit, 7 Sheep;
	 * each row has 2 slots.
	 */
	public static Texture[][] petSets;
	/**
	 * Row 0 Santorini, 1 Mushroom, 2 AsiaTown, 3 Cookie; every row is allocated with 39 slots
	 * whether or not its table fills them all, and recycleStage takes this row index.
	 */
	public static Texture[][] stageImages;
	/**
	 * 23 effect groups in the order of the loadBatch calls in loadAll, from BallGroundSpark at 0
	 * to Cheer at 22, each with up to 32 frames.
	 */
	public static Texture[][] effectImages;
	/**
	 * Rows 2, 3 and 4 (champion result, world tour result, pause) are the ones that switch to
	 * localized assets when the language is not 0.
	 */
	public static Texture[][] interfaceImages;
	/**
	 * Row 0 point, 1 ranking, 2 score, 3 combo digits, 12 slots each.
	 */
	public static Texture[][] numberImages;
	
	/**
	 * Kept outside costumeSets; loaded before any themed costume and holds 6 slots.
	 */
	public static Texture[] baseCostumes;
	
	/**
	 * Set true only at the end of loadAll and false only by releaseAll; loadBatch and
	 * loadLocalized read it to choose between creating Texture objects and rebinding existing
	 * ones.
	 */
	private static boolean loaded = false;
	
	/**
	 * Can be called again after recycleAll: the arrays are then already allocated and loaded is
	 * true, so each batch calls setAsset on the existing textures rather than creating new ones.
	 * The call order below fixes which resource table goes into which array slot.
	 */
	public static void loadAll(Context context)
	{
		// Arrays are allocated only on a fresh start, the first call or the first after
		// releaseAll. Calling loadAll twice without a release reuses the same arrays and Texture
		// objects.
		if (!loaded)
		{
			// Each size must be at least the length of the resource table loaded into it, because
			// loadBatch writes textureNumber slots without checking the array length.
			baseCostumes = new Texture[6];
			costumeSets = new Texture[8][6];
			
			petSets = new Texture[8][2];
			objectImages = new Texture[6];
			bananaImages = new Texture[2];
			spiderImages = new Texture[2];
			bombImages = new Texture[4];
			fireImages = new Texture[16];
			electricImages = new Texture[12];
			skullImages = new Texture[10];
			moleImages = new Texture[2];
			powerImages = new Texture[8];
			pinImages = new Texture[2];
			tornadoImages = new Texture[4];
			smashPointImages = new Texture[2];
			textureObjectImages = new Texture[1];
			gameObjectImages = new Texture[1];
			
			stageImages = new Texture[4][39];
			effectImages = new Texture[23][32];
			interfaceImages = new Texture[8][46];
			countryImages = new Texture[249];
			numberImages = new Texture[4][12];
			titleImages = new Texture[1];
			serviceGaugeImages = new Texture[5];
		}
				
		// The base costume set goes into its own array, not into a costumeSets row.
		loadBatch(baseCostumes, "Img_Costume_Base.bar", CostumeBaseRes.values, CostumeBaseRes.values.length); 
		loadBatch(costumeSets[0], "Img_Costume_Baseball.bar", CostumeBaseballRes.values, CostumeBaseballRes.values.length);
		loadBatch(costumeSets[1], "Img_Costume_Bear.bar", CostumeBearRes.values, CostumeBearRes.values.length);
		loadBatch(costumeSets[2], "Img_Costume_Farm.bar", CostumeFarmRes.values, CostumeFarmRes.values.length);
		loadBatch(costumeSets[3], "Img_Costume_Hero.bar", CostumeHeroRes.values, CostumeHeroRes.values.length);
		loadBatch(costumeSets[4], "Img_Costume_Pig.bar", CostumePigRes.values, CostumePigRes.values.length);
		loadBatch(costumeSets[5], "Img_Costume_Rock.bar", CostumeRockRes.values, CostumeRockRes.values.length);
		loadBatch(costumeSets[6], "Img_Costume_Santa.bar", CostumeSantaRes.values, CostumeSantaRes.values.length);
		loadBatch(costumeSets[7], "Img_Costume_Water.bar", CostumeWaterRes.values, CostumeWaterRes.values.length);
		
		loadBatch(petSets[0], "Img_Pet_Dog.bar", DogPetRes.values, DogPetRes.values.length);
		loadBatch(petSets[1], "Img_Pet_Elephant.bar", ElephantPetRes.values, ElephantPetRes.values.length);
		loadBatch(petSets[2], "Img_Pet_Fox.bar", FoxPetRes.values, FoxPetRes.values.length);
		loadBatch(petSets[3], "Img_Pet_Squirrel.bar", SquirrelPetRes.values, SquirrelPetRes.values.length); 
		loadBatch(petSets[4], "Img_Pet_Bear.bar", BearPetRes.values, BearPetRes.values.length);
		loadBatch(petSets[5], "Img_Pet_Penguin.bar", PenguinPetRes.values, PenguinPetRes.values.length);
		loadBatch(petSets[6], "Img_Pet_Rabbit.bar", RabbitPetRes.values, RabbitPetRes.values.length);
		loadBatch(petSets[7], "Img_Pet_Sheep.bar", SheepPetRes.values, SheepPetRes.values.length);
		
		loadBatch(objectImages, "Img_Object.bar", ObjectRes.values, ObjectRes.values.length);
		loadBatch(bananaImages, "Img_Object_Banana.bar", BananaRes.values, BananaRes.values.length);
		loadBatch(spiderImages, "Img_Object_Spider.bar", SpiderRes.values, SpiderRes.values.length);
		loadBatch(bombImages, "Img_Object_Bomb.bar", BombRes.values, BombRes.values.length);
		loadBatch(fireImages, "Img_Object_Fire.bar", FireRes.values, FireRes.values.length);
		loadBatch(electricImages, "Img_Object_Electric.bar", ElectricRes.values, ElectricRes.values.length);
		loadBatch(skullImages, "Img_Object_Skull.bar", SkullRes.values, SkullRes.values.length);
		loadBatch(moleImages, "Img_Object_Mole.bar", MoleRes.values, MoleRes.values.length);
		loadBatch(powerImages, "Img_Object_Power.bar", PowerRes.values, PowerRes.values.length);
		loadBatch(pinImages, "Img_Object_Pin.bar", PinRes.values, PinRes.values.length);
		loadBatch(tornadoImages, "Img_Object_Tornado.bar", TornadoRes.values, TornadoRes.values.length);
		loadBatch(smashPointImages, "Img_Object_SmashPoint.bar", SmashPointRes.values, SmashPointRes.values.length);
		loadBatch(textureObjectImages, "Game_Img_Texture_Object.bar", TextureObjectRes.values, TextureObjectRes.values.length);
		loadBatch(gameObjectImages, "Game_Img_Object.bar", GameObjectRes.values, GameObjectRes.values.length);
		
		// The mipmap setup below runs on every loadAll, not only the first, so a rebind through
		// setAsset also restores the mipmap flags.
		loadBatch(stageImages[0], "Img_Stage_Santorini.bar", SantoriniStageRes.values, SantoriniStageRes.values.length);
		// Every Santorini stage texture except these four gets mipmaps
		for (int i = 0; i < stageImages[0].length; i++)
			switch (i)
			{
				// Indices 1, 3, 14 and 29 are left without a mipmap request; for example, slot 2
				// gets setMipmap(true) and slot 3 does not.
				case 1:
				case 3:
				case 14:
				case 29:
					break;
				default:
					stageImages[0][i].setMipmap(true);
					break;
			}
		loadBatch(stageImages[1], "Img_Stage_Mushroom.bar", MushroomStageRes.values, MushroomStageRes.values.length);
		loadBatch(stageImages[2], "Img_Stage_AsiaTown.bar", AsiaTownStageRes.values, AsiaTownStageRes.values.length);
		// Only slot 2 of the AsiaTown stage asks for mipmaps; the Mushroom and Cookie stages set
		// none.
		stageImages[2][2].setMipmap(true);
		loadBatch(stageImages[3], "Img_Stage_Cookie.bar", CookieStageRes.values, CookieStageRes.values.length);
		
		loadBatch(serviceGaugeImages, "Img_ServiceGauge.bar", ServiceGaugeRes.values, ServiceGaugeRes.values.length);
		
		loadBatch(effectImages[0], "Img_Effect_BallGroundSpark.bar", BallGroundSparkRes.values, BallGroundSparkRes.values.length);
		loadBatch(effectImages[1], "Img_Effect_NormalHit.bar", NormalHitRes.values, NormalHitRes.values.length);
		loadBatch(effectImages[2], "Img_Effect_SmashHit.bar", SmashHitRes.values, SmashHitRes.values.length);
		loadBatch(effectImages[3], "Img_Effect_ServeHit.bar", ServeHitRes.values, ServeHitRes.values.length);
		loadBatch(effectImages[4], "Img_Effect_FallGroundSpark.bar", FallGroundSparkRes.values, FallGroundSparkRes.values.length);
		loadBatch(effectImages[5], "Img_Effect_RunSmog.bar", RunSmogRes.values, RunSmogRes.values.length);
		loadBatch(effectImages[6], "Img_Effect_BoundPoint.bar", BoundPointRes.values, BoundPointRes.values.length);
		loadBatch(effectImages[7], "Img_Effect_Buff_Str.bar", BuffStrRes.values, BuffStrRes.values.length);
		loadBatch(effectImages[8], "Img_Effect_Buff_Spd.bar", BuffSpdRes.values, BuffSpdRes.values.length);
		loadBatch(effectImages[9], "Img_Effect_Buff_Acc.bar", BuffAccRes.values, BuffAccRes.values.length);
		loadBatch(effectImages[10], "Img_Effect_Buff_Sta.bar", BuffStaRes.values, BuffStaRes.values.length);
		loadBatch(effectImages[11], "Img_Effect_Particle.bar", ParticleRes.values, ParticleRes.values.length);
		loadBatch(effectImages[12], "Img_Effect_ItemReady.bar", ItemReadyRes.values, ItemReadyRes.values.length);
		loadBatch(effectImages[13], "Img_Effect_Stun.bar", StunRes.values, StunRes.values.length);
		loadBatch(effectImages[14], "Img_Effect_Bomb.bar", BombEffectRes.values, BombEffectRes.values.length);
		loadBatch(effectImages[15], "Img_Effect_Fire.bar", FireEffectRes.values, FireEffectRes.values.length);
		loadBatch(effectImages[16], "Img_Effect_Electric.bar", ElectricEffectRes.values, ElectricEffectRes.values.length);
		loadBatch(effectImages[17], "Img_Effect_Skull.bar", SkullEffectRes.values, SkullEffectRes.values.length);
		loadBatch(effectImages[18], "Img_Effect_Mole.bar", MoleEffectRes.values, MoleEffectRes.values.length);
		loadBatch(effectImages[19], "Img_Effect_Power.bar", PowerEffectRes.values, PowerEffectRes.values.length);
		loadBatch(effectImages[20], "Img_Effect_Emoticon.bar", EmoticonRes.values, EmoticonRes.values.length);
		loadBatch(effectImages[21], "Img_Effect_Focus.bar", FocusRes.values, FocusRes.values.length);
		loadBatch(effectImages[22], "Img_Effect_Cheer.bar", CheerRes.values, CheerRes.values.length); 
 		
		loadBatch(interfaceImages[0], "Img_Interface.bar", InterfaceRes.values, InterfaceRes.values.length);
		loadBatch(interfaceImages[1], "Img_Interface_Chara.bar", InterfaceCharaRes.values, InterfaceCharaRes.values.length);
		
		// Language 0 reads only the regular asset. Any other value goes through loadLocalized,
		// which takes most entries from the _ENG asset and falls back to the regular asset for
		// skipped ones.
		if (GameStage.getLanguage() == 0) 
        	loadBatch(interfaceImages[2], "Img_Interface_GameResult_Champion.bar", ChampionKoRes.values, ChampionKoRes.values.length);
		else 
			loadLocalized(context, interfaceImages[2], "Img_Interface_GameResult_Champion.bar", ChampionKoRes.values, ChampionKoRes.values.length, "Img_Interface_GameResult_Champion_ENG.bar", ChampionEngRes.values, ChampionEngRes.values.length);
		
		if (GameStage.getLanguage() == 0) 
			loadBatch(interfaceImages[3], "Img_Interface_GameResult_WorldTour.bar", WorldTourRes.values, WorldTourRes.values.length);
		else 
			loadLocalized(context, interfaceImages[3], "Img_Interface_GameResult_WorldTour.bar", WorldTourRes.values, WorldTourRes.values.length, "Img_Interface_GameResult_WorldTour_ENG.bar", WorldTourEngRes.values, WorldTourEngRes.values.length);
		    
		if (GameStage.getLanguage() == 0)
			loadBatch(interfaceImages[4], "Game_Img_Pause.bar", PauseRes.values, PauseRes.values.length);
		else 
			loadLocalized(context, interfaceImages[4], "Game_Img_Pause.bar", PauseRes.values, PauseRes.values.length, "Game_Img_Pause_ENG.bar", PauseEngRes.values, PauseEngRes.values.length);
		
     	// These groups and everything after them have no localized variant and load the same asset
     	// for every language.
     	loadBatch(interfaceImages[5], "Img_Interface_Text.bar", TextRes.values, TextRes.values.length);
     	loadBatch(interfaceImages[6], "Img_Interface_Skill.bar", SkillRes.values, SkillRes.values.length);
     	loadBatch(interfaceImages[7], "Game_Img_Interface.bar", GameInterfaceRes.values, GameInterfaceRes.values.length);
     	loadBatch(countryImages, "Img_Interface_Country.bar", CountryRes.values, CountryRes.values.length);
     	
     	loadBatch(numberImages[0], "Img_Number_Point.bar", PointNumberRes.values, PointNumberRes.values.length);
     	loadBatch(numberImages[1], "Img_Number_Ranking.bar", RankingNumberRes.values, RankingNumberRes.values.length);
     	loadBatch(numberImages[2], "Img_Number_Score.bar", ScoreNumberRes.values, ScoreNumberRes.values.length);
     	loadBatch(numberImages[3], "Game_Img_Number_Combo.bar", ComboNumberRes.values, ComboNumberRes.values.length);
     	loadBatch(titleImages, "Game_Img_Title.bar", TitleRes.values, TitleRes.values.length);
     	
		// Set only after every batch has run, so all batches in the first call create their
		// textures.
		loaded = true;
	}
	
	/**
	 * Leaves the arrays, the Texture objects and the loaded flag in place, so a later loadAll goes
	 * down the setAsset path and refills the same objects. Does nothing if nothing was loaded.
	 */
	public static void recycleAll()
	{
		if (loaded)
		{
			Texture.unloadAll(baseCostumes);
			Texture.unloadAll(costumeSets);
			Texture.unloadAll(petSets);
			Texture.unloadAll(objectImages);
			Texture.unloadAll(bananaImages);
			Texture.unloadAll(spiderImages);
			Texture.unloadAll(bombImages);
			Texture.unloadAll(fireImages);
			Texture.unloadAll(electricImages);
			Texture.unloadAll(skullImages);
			Texture.unloadAll(moleImages);
			Texture.unloadAll(powerImages);
			Texture.unloadAll(pinImages);
			Texture.unloadAll(tornadoImages);
			Texture.unloadAll(smashPointImages);
			Texture.unloadAll(textureObjectImages);
			Texture.unloadAll(gameObjectImages);
			Texture.unloadAll(stageImages);
			Texture.unloadAll(serviceGaugeImages);
			Texture.unloadAll(effectImages);
			Texture.unloadAll(interfaceImages);
			Texture.unloadAll(countryImages);
			Texture.unloadAll(numberImages);
			Texture.unloadAll(titleImages);

			// Requests a collection after all groups are unloaded, to help reclaim their memory.
			System.gc();
		}
	}
	
	/**
	 * Unlike recycleAll, this clears loaded and nulls every field even when loaded was already
	 * false. The next loadAll therefore reallocates every array and creates new textures.
	 */
	public static void releaseAll()
	{
		if (loaded)
		{
			Texture.disposeAll(baseCostumes);
			Texture.disposeAll(costumeSets);
			Texture.disposeAll(petSets);
			Texture.disposeAll(objectImages);
			Texture.disposeAll(bananaImages);
			Texture.disposeAll(spiderImages);
			Texture.disposeAll(bombImages);
			Texture.disposeAll(fireImages);
			Texture.disposeAll(electricImages);
			Texture.disposeAll(skullImages);
			Texture.disposeAll(moleImages);
			Texture.disposeAll(powerImages);
			Texture.disposeAll(pinImages);
			Texture.disposeAll(tornadoImages);
			Texture.disposeAll(smashPointImages);
			Texture.disposeAll(textureObjectImages);
			Texture.disposeAll(gameObjectImages);
			Texture.disposeAll(stageImages);
			Texture.disposeAll(serviceGaugeImages);
			Texture.disposeAll(effectImages);
			Texture.disposeAll(interfaceImages);
			Texture.disposeAll(countryImages);
			Texture.disposeAll(numberImages);
			Texture.disposeAll(titleImages);
		}
		
		// Reset outside the if, so this method also leaves a clean state when called before any
		// load.
		loaded = false;
	
		baseCostumes = null;
		costumeSets = null;
		petSets = null;
		objectImages = null;
		bananaImages = null;
		spiderImages = null;
		bombImages = null;
		fireImages = null;
		electricImages = null;
		skullImages = null;
		moleImages = null;
		powerImages = null;
		pinImages = null;
		tornadoImages = null;
		smashPointImages = null;
		textureObjectImages = null;
		gameObjectImages = null;
		stageImages = null;
		serviceGaugeImages = null;
		effectImages = null;
		interfaceImages = null;
		countryImages = null;
		numberImages = null;
		titleImages = null;
	}
	
	/**
	 * IDs in both tables serve as byte offsets into their assets: the size of entry i is the next
	 * ID minus this one, and for the last entry it is the asset size minus its ID. Example:
	 * localized IDs 0, 500, 510 with an asset size of 900 give sizes 500, 10 and 390. Entry 1 is
	 * skipped, and on a first load it is filled from the regular asset with resgularTextureIDs[1].
	 */
	public static void loadLocalized(Context ctx, Texture[] textures, String resgularAssetName, int[] resgularTextureIDs, int resgularTextureNumber, String localizedAssetName, int[]  localizedTextureIDs, int localizedTextureNumber)
	{
		// AssetLoader must be initialized with a Context before sizeOf can measure the localized
		// asset.
		AssetLoader.init(ctx);
		// Measured once because only the last entry needs the total size to work out its length.
		final int localizedResourceLength = AssetLoader.sizeOf(localizedAssetName);
		for (int i = 0; i < localizedTextureNumber; i++)
		{
			int resourceLength;
			if (i == localizedTextureNumber - 1)
				resourceLength = localizedResourceLength - localizedTextureIDs[i];
			else
				resourceLength = localizedTextureIDs[i + 1] - localizedTextureIDs[i];
			
			// Localized entries of 10 or 136 bytes are skipped and later filled from the regular asset
			if (resourceLength == 10 || resourceLength == 136)
			{
				// On a first load the slot is cleared so the fallback loop below knows to fill it.
				// On a reload it is left alone and keeps the regular-asset texture it got on the
				// first load.
				if (!loaded)
					textures[i] = null;
			}
			else
			{
				// A texture created from the localized asset keeps that asset, and reloads rebind
				// it to the same localized entry.
				if (!loaded)
					textures[i] = new Texture(localizedAssetName, localizedTextureIDs[i]);
				else
					textures[i].setAsset(localizedAssetName, localizedTextureIDs[i]);
			}
		}
		
		// The fallback runs only on a first load, because a reload keeps the objects set up the
		// first time. It fills every null slot up to resgularTextureNumber, including slots past
		// the end of the localized table, which are still null in a freshly allocated array.
		if (!loaded)
		{
			for (int i = 0; i < resgularTextureNumber; i++)
			{
				if (textures[i] != null)
					continue;
				
				textures[i] = new Texture(resgularAssetName, resgularTextureIDs[i]);
			}
		}
	}
	
	/**
	 * The loop requires textureNumber to be no larger than both textures.length and
	 * textureIDs.length; slots past textureNumber are never touched. i and j always advance
	 * together, so slot i always receives textureIDs[i].
	 */
	public static void loadBatch(Texture[] textures, String assetName, int[] textureIDs, int textureNumber)
	{
		for (int i = 0, j = 0; i < textureNumber; i++)
			if (!loaded)
				textures[i] = new Texture(assetName, textureIDs[j++]);
			else
				textures[i].setAsset(assetName, textureIDs[j++]);
	}
	
	/**
	 * Calls loadTexture on each non-null texture in one group. A null array or null slots, such as
	 * unused trailing capacity, are skipped rather than failing.
	 */
	public static void recycleArray(Texture[] array)
	{
		if (array == null)
			return;

		for (int i = 0; i < array.length; ++i)
		{
			if (array[i] == null)
				continue;

			array[i].loadTexture();
		}
	}
	
	/**
	 * Reloads every effect group; returns without doing anything after releaseAll or before the
	 * first loadAll, when effectImages is null.
	 */
	public static void recycleEffects()
	{ 
		if (ImageBank.effectImages == null)
			return;
		
		// Each row goes through recycleArray, which also tolerates null slots in rows longer than
		// their effect table.
		for (int i = 0; i < effectImages.length; ++i)
			recycleArray(effectImages[i]);
	}
	
	/**
	 * Covers the 14 object arrays filled in loadAll; recycleArray's null check makes this a no-op
	 * after releaseAll.
	 */
	public static void recycleObjects()
	{
		recycleArray(ImageBank.objectImages);
		recycleArray(ImageBank.bananaImages);
		recycleArray(ImageBank.spiderImages);
		recycleArray(ImageBank.bombImages);
		recycleArray(ImageBank.fireImages);
		recycleArray(ImageBank.electricImages);
		recycleArray(ImageBank.skullImages);
		recycleArray(ImageBank.moleImages);
		recycleArray(ImageBank.powerImages);
		recycleArray(ImageBank.pinImages);
		recycleArray(ImageBank.tornadoImages);
		recycleArray(ImageBank.smashPointImages);
		recycleArray(ImageBank.textureObjectImages);
		recycleArray(ImageBank.gameObjectImages);
	}
	
	/**
	 * stageID is a row of stageImages and must be 0 to 3 (Santorini, Mushroom, AsiaTown, Cookie);
	 * any other value throws ArrayIndexOutOfBoundsException. Only that stage is reloaded, and
	 * nothing happens when the stage arrays have been released.
	 */
	public static void recycleStage(int stageID)
	{
		if (ImageBank.stageImages == null)
			return;
		
		recycleArray(ImageBank.stageImages[stageID]);
	
	}
}
