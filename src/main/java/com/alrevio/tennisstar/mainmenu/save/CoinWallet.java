/*
 * Keeps one shared coin balance across sessions: save writes a header sized by computeSize and
 * then the balance, and load reads it back in the same order, taking the value only when the
 * stored version is 1 or later.
 */
package com.alrevio.tennisstar.mainmenu.save;

import com.solmerex.game.ByteStream;
import com.solmerex.value.LongValue;
import storage.SaveBase;

/**
 * Singleton holding the coin balance as a version 1 block of tennis.sav.
 */
public class CoinWallet extends SaveBase {

	private static CoinWallet instance = null;
	
	private LongValue balance = new LongValue();
	
	private final int version = 1;
	
	private CoinWallet() {
		
	}
	
	/**
	 * Created on the first call; every later call returns that same object.
	 */
	public static CoinWallet getInstance(){
		
		if(instance == null)
			instance = new CoinWallet();
		
		return instance;
	}
	
	public void setDefaults() {
		balance.setValue(0);
	}
	
	public long getBalance() {
		return balance.getValue();
	}
	
	/**
	 * Adds rather than assigns: callers pass a reward (+) or a price (-).
	 */
	public void addToBalance(long amount) {
		balance.add(amount);
	}
	
	public void load(ByteStream in) {
		
		if (in != null) {
			
			int dataVersion = header.readVersion(in);
			
			// An older block leaves the balance as it was, but finishRead still runs to close the
			// block.
			if(dataVersion >= 1) {
				balance.readFrom(in);
			}
			
			header.finishRead(in);
		}
	}
	
	public int computeSize() {
		
		header.reset();
		
		header.addField(balance.getByteSize());
		
		return header.size();
	}
	
	public void save(ByteStream out) {
		if (out != null) {
			header.writeHeader(out, computeSize(), version);
			
			balance.writeTo(out);
		}
	}
}
