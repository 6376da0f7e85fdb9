/*
 * Holds the game's skinned models in static arrays grouped by kind: base costumes, eight costume
 * sets, eight pets, stage props, object models and interface models. load builds each model once
 * from a .bar mesh file plus one value from a matching table class, guarded by the loaded flag.
 * releaseModels and unload then walk the same arrays; unload also clears the flag and drops every
 * array, so a later load rebuilds from scratch. The dispose methods call loadMeshes on chosen
 * groups and return quietly when their arrays are null, as after unload.
 */
package com.alrevio.tennisstar.assets;

import com.solmerex.render.SkinnedModel;
import com.alrevio.tennisstar.tables.BaseCostumeTable;
import com.alrevio.tennisstar.tables.SquirrelPetTable;
import com.alrevio.tennisstar.tables.AsiaTownStageTable;
import com.alrevio.tennisstar.tables.CookieStageTable;
import com.alrevio.tennisstar.tables.MushroomStageTable;
import com.alrevio.tennisstar.tables.SantoriniStageTable;
import com.alrevio.tennisstar.tables.GameObjectTable;
import com.alrevio.tennisstar.tables.BearCostumeTable;
import com.alrevio.tennisstar.tables.FarmCostumeTable;
import com.alrevio.tennisstar.tables.HeroCostumeTable;
import com.alrevio.tennisstar.tables.PigCostumeTable;
import com.alrevio.tennisstar.tables.RockCostumeTable;
import com.alrevio.tennisstar.tables.SantaCostumeTable;
import com.alrevio.tennisstar.tables.WaterCostumeTable;
import com.alrevio.tennisstar.tables.InterfaceTable;
import com.alrevio.tennisstar.tables.ObjectTable;
import com.alrevio.tennisstar.tables.BananaObjectTable;
import com.alrevio.tennisstar.tables.BombObjectTable;
import com.alrevio.tennisstar.tables.MoleObjectTable;
import com.alrevio.tennisstar.tables.PinObjectTable;
import com.alrevio.tennisstar.tables.SkullObjectTable;
import com.alrevio.tennisstar.tables.SmashPointObjectTable;
import com.alrevio.tennisstar.tables.SpiderObjectTable;
import com.alrevio.tennisstar.tables.TornadoObjectTable;
import com.alrevio.tennisstar.tables.BearPetTable;
import com.alrevio.tennisstar.tables.DogPetTable;
import com.alrevio.tennisstar.tables.ElephantPetTable;
import com.alrevio.tennisstar.tables.FoxPetTable;
import com.alrevio.tennisstar.tables.PenguinPetTable;
import com.alrevio.tennisstar.tables.RabbitPetTable;
import com.alrevio.tennisstar.tables.SheepPetTable;
import com.alrevio.tennisstar.tables.BaseballCostumeTable;

public class ModelAssets
{
	public static SkinnedModel[] heroModels;
	public static SkinnedModel[] ballModels;
	public static SkinnedModel[] baseCostumes;
	/**
	 * First index selects the costume set in load order: baseball, bear, farm, hero, pig, rock,
	 * santa, water; second index is the entry from that set's table, two per set.
	 */
	public static SkinnedModel[][] costumeModels;
	/**
	 * First index selects the pet in load order: dog, elephant, fox, squirrel, bear, penguin,
	 * rabbit, sheep; seven entries per pet.
	 */
	public static SkinnedModel[][] petModels;
	public static SkinnedModel[] objectModels;
	public static SkinnedModel[] bananaModels;
	public static SkinnedModel[] spiderModels;
	public static SkinnedModel[] bombModels;
	public static SkinnedModel[] skullModels;
	public static SkinnedModel[] moleModels;
	public static SkinnedModel[] pinModels;
	public static SkinnedModel[] tornadoModels;
	public static SkinnedModel[] smashPointModels;
	public static SkinnedModel[] gameObjectModels;
	public static SkinnedModel[] reservedModels;
	/**
	 * First index selects the stage in load order: santorini, mushroom, asiatown, cookie; two
	 * entries each.
	 */
	public static SkinnedModel[][] stageModels;
	public static SkinnedModel[] interfaceModels;
	
	/**
	 * Stops load from building models twice and gates releaseModels and unload; only unload sets
	 * it back to false.
	 */
	private static boolean loaded = false;
	
	public static void load()
	{
		if (!loaded) {
			// Set before any model is built, so if a SkinnedModel constructor throws partway
			// through, the flag stays true and a later load call will not retry.
			loaded = true;
			
			// These sizes fix how many table values each loop reads: every loop bounded by an
			// array length needs its table to hold at least that many values, or
			// ArrayIndexOutOfBoundsException is thrown.
			heroModels = new SkinnedModel[2];
			ballModels = new SkinnedModel[3];
			baseCostumes = new SkinnedModel[16];
			costumeModels = new SkinnedModel[8][2];
			petModels = new SkinnedModel[8][7];
			objectModels = new SkinnedModel[2];
			bananaModels = new SkinnedModel[2];
			spiderModels = new SkinnedModel[1];
			bombModels = new SkinnedModel[1];
			skullModels = new SkinnedModel[1];
			moleModels = new SkinnedModel[3];
			pinModels = new SkinnedModel[3];
			tornadoModels = new SkinnedModel[8];
			smashPointModels = new SkinnedModel[2];
			gameObjectModels = new SkinnedModel[1];
			reservedModels = new SkinnedModel[2];
			stageModels = new SkinnedModel[4][2];
			interfaceModels = new SkinnedModel[2];
			
			// One counter is shared by every loop below and reset by each loop header.
			int du = 0;
			
			for (du = 0; du < baseCostumes.length; du ++) {
				// Each model pairs the shared mesh file with one table value at the same index, so
				// baseCostumes[5] uses BaseCostumeTable.values[5].
				baseCostumes[du] = new SkinnedModel("G3d_Costume_Base.bar", BaseCostumeTable.values[du]);
			}
			
			for (du = 0; du < costumeModels[0].length; du ++) {
				costumeModels[0][du] = new SkinnedModel("G3d_Costume_Baseball.bar", BaseballCostumeTable.values[du]);
			}
			
			for (du = 0; du < costumeModels[1].length; du ++) {
				costumeModels[1][du] = new SkinnedModel("G3d_Costume_Bear.bar", BearCostumeTable.values[du]);
			}
			
			for (du = 0; du < costumeModels[2].length; du ++) {
				costumeModels[2][du] = new SkinnedModel("G3d_Costume_Farm.bar", FarmCostumeTable.values[du]);
			}
			
			for (du = 0; du < costumeModels[3].length; du ++) {
				costumeModels[3][du] = new SkinnedModel("G3d_Costume_Hero.bar", HeroCostumeTable.values[du]);
			}
			
			for (du = 0; du < costumeModels[4].length; du ++) {
				costumeModels[4][du] = new SkinnedModel("G3d_Costume_Pig.bar", PigCostumeTable.values[du]);
			}
			
			for (du = 0; du < costumeModels[5].length; du ++) {
				costumeModels[5][du] = new SkinnedModel("G3d_Costume_Rock.bar", RockCostumeTable.values[du]);
			}
			
			for (du = 0; du < costumeModels[6].length; du ++) {
				costumeModels[6][du] = new SkinnedModel("G3d_Costume_Santa.bar", SantaCostumeTable.values[du]);
			}
			
			for (du = 0; du < costumeModels[7].length; du ++) {
				costumeModels[7][du] = new SkinnedModel("G3d_Costume_Water.bar", WaterCostumeTable.values[du]);
			}
			
			for (du = 0; du < petModels[0].length; du ++) {
				petModels[0][du] = new SkinnedModel("G3d_Pet_Dog.bar", DogPetTable.values[du]);
			}
			
			for (du = 0; du < petModels[1].length; du ++) {
				petModels[1][du] = new SkinnedModel("G3d_Pet_Elephant.bar", ElephantPetTable.values[du]);
			}
			
			for (du = 0; du < petModels[2].length; du ++) {
				petModels[2][du] = new SkinnedModel("G3d_Pet_Fox.bar", FoxPetTable.values[du]);
			}
			
			for (du = 0; du < petModels[3].length; du ++) {
				petModels[3][du] = new SkinnedModel("G3d_Pet_Squirrel.bar", SquirrelPetTable.values[du]);
			}
			
			for (du = 0; du < petModels[4].length; du ++) {
				petModels[4][du] =  new SkinnedModel("G3d_Pet_Bear.bar", BearPetTable.values[du]);
			}
					
			for (du = 0; du < petModels[5].length; du ++) {
				petModels[5][du] =  new SkinnedModel("G3d_Pet_Penguin.bar", PenguinPetTable.values[du]);
			}
			
			for (du = 0; du < petModels[6].length; du ++) {
				petModels[6][du] =  new SkinnedModel("G3d_Pet_Rabbit.bar", RabbitPetTable.values[du]);
			}
			
			for (du = 0; du < petModels[7].length; du ++) {
				petModels[7][du] =  new SkinnedModel("G3d_Pet_Sheep.bar", SheepPetTable.values[du]);
			}
			
			for (du = 0; du < objectModels.length; du ++) {
				objectModels[du] =  new SkinnedModel("G3d_Object.bar", ObjectTable.values[du]);
			}
			
			for (du = 0; du < bananaModels.length; du ++) {
				bananaModels[du] =  new SkinnedModel("G3d_Object_Banana.bar", BananaObjectTable.values[du]);
			}
			
			for (du = 0; du < spiderModels.length; du ++) {
				spiderModels[du] =  new SkinnedModel("G3d_Object_Spider.bar", SpiderObjectTable.values[du]);
			}
			
			for (du = 0; du < bombModels.length; du ++) {
				bombModels[du] =  new SkinnedModel("G3d_Object_Bomb.bar", BombObjectTable.values[du]);
			}
			
			for (du = 0; du < skullModels.length; du ++) {
				skullModels[du] =  new SkinnedModel("G3d_Object_Skull.bar", SkullObjectTable.values[du]);
			}
			
			for (du = 0; du < moleModels.length; du ++) {
				moleModels[du] =  new SkinnedModel("G3d_Object_Mole.bar", MoleObjectTable.values[du]);
			}
			
			for (du = 0; du < pinModels.length; du ++) {
				pinModels[du] =  new SkinnedModel("G3d_Object_Pin.bar", PinObjectTable.values[du]);
			}
			
			for (du = 0; du < tornadoModels.length; du ++) {
				tornadoModels[du] =  new SkinnedModel("G3d_Object_Tornado.bar", TornadoObjectTable.values[du]);
			}
			
			for (du = 0; du < smashPointModels.length; du ++) {
				smashPointModels[du] =  new SkinnedModel("G3d_Object_SmashPoint.bar", SmashPointObjectTable.values[du]);
			}
			
			// Here the table length sets the count, the reverse of the loops above: the array has
			// one slot, so GameObjectTable.values must hold at most one value.
			loadModels(gameObjectModels, "Game_G3d_Object.bar", GameObjectTable.values, GameObjectTable.values.length);
			
			for (du = 0; du < stageModels[0].length; du ++) {
				stageModels[0][du] = new SkinnedModel("G3d_Stage_Santorini.bar", SantoriniStageTable.values[du]);
			}
			
			// Row 1 has two slots, so MushroomStageTable.values must hold no more than two values;
			// the same holds for the next two stages, while stage 0 uses a loop bounded by the row
			// length instead.
			loadModels(stageModels[1], "G3d_Stage_Mushroom.bar", MushroomStageTable.values, MushroomStageTable.values.length);
			
			loadModels(stageModels[2], "G3d_Stage_AsiaTown.bar", AsiaTownStageTable.values, AsiaTownStageTable.values.length);
			
			loadModels(stageModels[3], "G3d_Stage_Cookie.bar", CookieStageTable.values, CookieStageTable.values.length);
				
			loadModels(interfaceModels, "G3d_Interface.bar", InterfaceTable.values, InterfaceTable.values.length);
		}
	}
	
	/**
	 * Passes every array, including the two-dimensional ones, to SkinnedModel.releaseAll but keeps
	 * the arrays and the loaded flag, so no new load call is needed afterwards; does nothing
	 * before load.
	 */
	public static void releaseModels()
	{
		if (loaded) {			
			SkinnedModel.releaseAll(heroModels);
			SkinnedModel.releaseAll(ballModels);
			SkinnedModel.releaseAll(baseCostumes);
			SkinnedModel.releaseAll(costumeModels);
			SkinnedModel.releaseAll(petModels);
			SkinnedModel.releaseAll(objectModels);
			SkinnedModel.releaseAll(bananaModels);
			SkinnedModel.releaseAll(spiderModels);
			SkinnedModel.releaseAll(bombModels);
			SkinnedModel.releaseAll(skullModels);
			SkinnedModel.releaseAll(moleModels);
			SkinnedModel.releaseAll(pinModels);
			SkinnedModel.releaseAll(tornadoModels);
			SkinnedModel.releaseAll(smashPointModels);
			SkinnedModel.releaseAll(gameObjectModels);
			SkinnedModel.releaseAll(reservedModels);
			SkinnedModel.releaseAll(stageModels);
			SkinnedModel.releaseAll(interfaceModels);
		}
	}
	
	/**
	 * Calls resetAll on the arrays only when loaded, then clears the flag and nulls every field in
	 * every case, so a second call is harmless and the next load allocates fresh arrays.
	 */
	public static void unload()
	{
		if (loaded) {		
			SkinnedModel.resetAll(heroModels);
			SkinnedModel.resetAll(ballModels);
			SkinnedModel.resetAll(baseCostumes);
			SkinnedModel.resetAll(costumeModels);
			SkinnedModel.resetAll(petModels);
			SkinnedModel.resetAll(objectModels);
			SkinnedModel.resetAll(bananaModels);
			SkinnedModel.resetAll(spiderModels);
			SkinnedModel.resetAll(bombModels);
			SkinnedModel.resetAll(skullModels);
			SkinnedModel.resetAll(moleModels);
			SkinnedModel.resetAll(pinModels);
			SkinnedModel.resetAll(tornadoModels);
			SkinnedModel.resetAll(smashPointModels);
			SkinnedModel.resetAll(gameObjectModels);
			SkinnedModel.resetAll(reservedModels);
			SkinnedModel.resetAll(stageModels);
			SkinnedModel.resetAll(interfaceModels);
		}
		
		loaded = false;
		
		heroModels = null;
		ballModels = null;
		baseCostumes = null;
		costumeModels = null;
		petModels = null;
		objectModels = null;
		bananaModels = null;
		spiderModels = null;
		bombModels = null;
		skullModels = null;
		moleModels = null;
		pinModels = null;
		tornadoModels = null;
		smashPointModels = null;
		gameObjectModels = null;
		reservedModels = null;
		stageModels = null;
		interfaceModels = null;
	}
	
	/**
	 * Fills models[0..size-1] from subs[0..size-1]; su and du always move together, so size must
	 * not exceed either array's length, and a size of zero leaves models untouched.
	 */
	public static void loadModels(SkinnedModel[] models, String meshSource,
			int[] subs, int size)
	{
		int su = 0;
		int du = 0;
		
		for (du = 0; du < size; du ++, su ++) {
			models[du] = new SkinnedModel(meshSource, subs[su]);
		}
	}
	
	/**
	 * Calls loadMeshes on each non-null model; a null array and null slots are skipped, so it does
	 * nothing after unload.
	 */
	public static void disposeModels(SkinnedModel[] models)
	{
		if (models != null) {
			for (int i = 0; i < models.length; i ++) {
				if (models[i] != null) {
					models[i].loadMeshes();
				}
			}
		}
	}
	
	/**
	 * Covers the object and game-object groups only; costumes, pets, stages and interface models
	 * are left alone.
	 */
	public static void disposeObjects()
	{
		disposeModels(objectModels);
		disposeModels(bananaModels);
		disposeModels(spiderModels);
		disposeModels(bombModels);
		disposeModels(skullModels);
		disposeModels(moleModels);
		disposeModels(pinModels);
		disposeModels(tornadoModels);
		disposeModels(smashPointModels);
		disposeModels(gameObjectModels);
	}
	
	/**
	 * Starts at index 1, so baseCostumes[0] is not touched; entries are not null-checked, so it
	 * expects load to have filled all sixteen.
	 */
	public static void disposeBaseCostumes()
	{
		if (baseCostumes != null) {
			for (int i = 1; i < baseCostumes.length; i ++) {
				baseCostumes[i].loadMeshes();
			}
		}
	}
	
	/**
	 * The argument indexes petModels: 0 picks dog and 7 sheep. Negative values are ignored, but 8
	 * or more throws ArrayIndexOutOfBoundsException.
	 */
	public static void disposePets(int stage)
	{
		if (stage >= 0 && petModels != null) {
			disposeModels(petModels[stage]);
		}
	}
	
	/**
	 * Unlike disposePets there is no lower-bound check, so stageID must be 0 to 3 or the array
	 * access throws.
	 */
	public static void disposeStages(int stageID)
	{
		if (stageModels != null) {
			disposeModels(stageModels[stageID]);
		}
	}
}
