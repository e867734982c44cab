/*
 * Holds one settled pot's amount, fixed at construction and read through its getter.
 */
package com.seltebex.texaspoker.ar.model;

/** A settled pot. */
public class TableEndPot {
	private long potMoney;

	public TableEndPot(long potMoney) {
		this.potMoney = potMoney;
	}

	public long getPotMoney() {
		return potMoney;
	}
}
