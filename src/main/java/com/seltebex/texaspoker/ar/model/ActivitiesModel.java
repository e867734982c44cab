/*
 * Holds one hall activity: its start and end dates as text and its counters as floats, read and
 * written through plain getters and setters.
 */
package com.seltebex.texaspoker.ar.model;

/** A hall activity and its lottery progress; numbers come from the gateway as floats. */
public class ActivitiesModel {
	/**
	 * Ids and counts stay floats as received, so a whole number such as 3 prints as 3.0.
	 */
	private float id;
	/**
	 * Dates are kept as text and never parsed here.
	 */
	private String startDate;
	private String endDate;
	private float rounds;
	private float lotteryRounds;
	private float dailyTimes;
	private float awardTimes;
	private float returnNo;

	public float getId() {
		return id;
	}
	public void setId(float id) {
		this.id = id;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public float getRounds() {
		return rounds;
	}
	public void setRounds(float rounds) {
		this.rounds = rounds;
	}
	public float getLotteryRounds() {
		return lotteryRounds;
	}
	public void setLotteryRounds(float lotteryRounds) {
		this.lotteryRounds = lotteryRounds;
	}
	public float getDailyTimes() {
		return dailyTimes;
	}
	public void setDailyTimes(float dailyTimes) {
		this.dailyTimes = dailyTimes;
	}
	public float getAwardTimes() {
		return awardTimes;
	}
	public void setAwardTimes(float awardTimes) {
		this.awardTimes = awardTimes;
	}
	public float getReturnNo() {
		return returnNo;
	}
	public void setReturnNo(float returnNo) {
		this.returnNo = returnNo;
	}

	/**
	 * Puts the dates together as start-end, e.g. id 3.0 with rounds 5.0 prints
	 * "ActivitiesModel{id=3.0, ...rounds=5.0...}".
	 */
	@Override
	public String toString() {
		return "ActivitiesModel{id=" + id + ", " + startDate + "-" + endDate + ", rounds=" + rounds + ", lotteryRounds="
				+ lotteryRounds + ", dailyTimes=" + dailyTimes + ", awardTimes=" + awardTimes + ", returnNo=" + returnNo + "}";
	}
}
