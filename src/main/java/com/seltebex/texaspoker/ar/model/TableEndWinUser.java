package com.seltebex.texaspoker.ar.model;

/** A player at the hand's end: what he won and, after a showdown, his cards and hand type (0 otherwise). */
public class TableEndWinUser {
	private int userId;
	private byte seatNo;
	private long winMoney;
	private byte pokerType;
	private byte card1;
	private byte card2;

	public TableEndWinUser(int userId, byte seatNo, long winMoney, byte pokerType, byte card1, byte card2) {
		this.userId = userId;
		this.seatNo = seatNo;
		this.winMoney = winMoney;
		this.pokerType = pokerType;
		this.card1 = card1;
		this.card2 = card2;
	}
	public int getUserId() {
		return userId;
	}
	public byte getSeatNo() {
		return seatNo;
	}
	public long getWinMoney() {
		return winMoney;
	}
	public byte getPokerType() {
		return pokerType;
	}
	public byte getCard1() {
		return card1;
	}
	public byte getCard2() {
		return card2;
	}
}
