package com.seltebex.texaspoker.ar.model;

/** The deal of the hand in play: the dealer's seat and the player's own two cards (0 until dealt). */
public class TableCardInfo {
	private byte dealerSeat;
	private byte card1;
	private byte card2;

	public byte getDealerSeat() {
		return dealerSeat;
	}
	public void setDealerSeat(byte dealerSeat) {
		this.dealerSeat = dealerSeat;
	}
	public byte getCard1() {
		return card1;
	}
	public byte getCard2() {
		return card2;
	}
	public void setCards(byte card1, byte card2) {
		this.card1 = card1;
		this.card2 = card2;
	}
}
