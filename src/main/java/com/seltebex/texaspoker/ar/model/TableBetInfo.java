package com.seltebex.texaspoker.ar.model;

/** One action of the hand: the seat, the TablePlayer status it set and the chips it put in. */
public class TableBetInfo {
	private byte seatNo;
	private byte status;
	private int value;

	public TableBetInfo(byte seatNo, byte status, int value) {
		this.seatNo = seatNo;
		this.status = status;
		this.value = value;
	}
	public byte getSeatNo() {
		return seatNo;
	}
	public byte getStatus() {
		return status;
	}
	public int getValue() {
		return value;
	}
}
