/*
 * Describes one multiple-choice question with up to four answers, A to D. Each answer is paired
 * with a score string, and pId names the test the question belongs to.
 */
package com.galvonex.bean;

public class Questions {
	
	private String sbId; //测试题编号
	public String getSbId() {
		return sbId;
	}
	public void setSbId(String sbId) {
		this.sbId = sbId;
	}
	public String getSbSubject() {
		return sbSubject;
	}
	public void setSbSubject(String sbSubject) {
		this.sbSubject = sbSubject;
	}
	/**
	 * Declared after its accessors, which Java permits; like every field here, it is null until
	 * set.
	 */
	private String sbSubject; // 问题
	private String sbAnswerA;//答案
	/**
	 * Each score pairs with the answer of the same letter. Scores are text, so totalling a test
	 * means parsing them, and an unset pair stays null.
	 */
	private String sbAnswerScoreA;//分值
	private String sbAnswerB;//答案
	private String sbAnswerScoreB;//分值
	private String sbAnswerC;//答案
	private String sbAnswerScoreC;//分值
	private String sbAnswerD;//答案
	private String sbAnswerScoreD;//分值
	/**
	 * Per its own comment, this refers to the psychology test's PId in a linking table, so
	 * grouping questions by test means grouping by this value.
	 */
	private String pId;//焦虑、恐惧社交单题测试编号 心理测试编号PId(关联表)
	public String getSbAnswerA() {
		return sbAnswerA;
	}
	public void setSbAnswerA(String sbAnswerA) {
		this.sbAnswerA = sbAnswerA;
	}
	public String getSbAnswerScoreA() {
		return sbAnswerScoreA;
	}
	public void setSbAnswerScoreA(String sbAnswerScoreA) {
		this.sbAnswerScoreA = sbAnswerScoreA;
	}
	public String getSbAnswerB() {
		return sbAnswerB;
	}
	public void setSbAnswerB(String sbAnswerB) {
		this.sbAnswerB = sbAnswerB;
	}
	public String getSbAnswerScoreB() {
		return sbAnswerScoreB;
	}
	public void setSbAnswerScoreB(String sbAnswerScoreB) {
		this.sbAnswerScoreB = sbAnswerScoreB;
	}
	public String getSbAnswerC() {
		return sbAnswerC;
	}
	public void setSbAnswerC(String sbAnswerC) {
		this.sbAnswerC = sbAnswerC;
	}
	public String getSbAnswerScoreC() {
		return sbAnswerScoreC;
	}
	public void setSbAnswerScoreC(String sbAnswerScoreC) {
		this.sbAnswerScoreC = sbAnswerScoreC;
	}
	public String getSbAnswerD() {
		return sbAnswerD;
	}
	public void setSbAnswerD(String sbAnswerD) {
		this.sbAnswerD = sbAnswerD;
	}
	public String getSbAnswerScoreD() {
		return sbAnswerScoreD;
	}
	public void setSbAnswerScoreD(String sbAnswerScoreD) {
		this.sbAnswerScoreD = sbAnswerScoreD;
	}
	public String getpId() {
		return pId;
	}
	public void setpId(String pId) {
		this.pId = pId;
	}
}
