package com.seltebex.texaspoker.ar.model;

/** A settled pot. */
public class TableEndPot {
	private byte potId;
	private long potMoney;

	public TableEndPot(byte potId, long potMoney) {
		this.potId = potId;
		this.potMoney = potMoney;
	}

	public byte getPotId() {
		return potId;
	}

	public long getPotMoney() {
		return potMoney;
	}
}
