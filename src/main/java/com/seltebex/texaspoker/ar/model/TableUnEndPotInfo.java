package com.seltebex.texaspoker.ar.model;

/** The pots of the hand in play. */
public class TableUnEndPotInfo {
	private long allPotMoney;

	public long getAllPotMoney() {
		return allPotMoney;
	}
}
