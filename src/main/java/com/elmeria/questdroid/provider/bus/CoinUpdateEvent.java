/*
 * Immutable bus event carrying a coin count set once at construction.
 */
package com.elmeria.questdroid.provider.bus;

public class CoinUpdateEvent {

	public final int coins;


    public CoinUpdateEvent(int coins){
    	this.coins = coins;
    	
     }
}
