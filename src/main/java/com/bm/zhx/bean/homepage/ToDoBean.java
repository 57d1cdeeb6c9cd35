/*
 * Carries to-do counts as six int fields with plain getters and setters; a count that is never set
 * reads as 0.
 */
package com.bm.zhx.bean.homepage;

import com.bm.zhx.bean.BaseBean;

public class ToDoBean extends BaseBean {
	
	private int call_num;
	private int report_num;
	private int appoint_num;
	private int order_num;

    public int getCall_num() {
		return call_num;
	}


	public void setCall_num(int call_num) {
		this.call_num = call_num;
	}


	public int getReport_num() {
		return report_num;
	}


	public void setReport_num(int report_num) {
		this.report_num = report_num;
	}


	public int getAppoint_num() {
		return appoint_num;
	}


	public void setAppoint_num(int appoint_num) {
		this.appoint_num = appoint_num;
	}


	public int getOrder_num() {
		return order_num;
	}


	public void setOrder_num(int order_num) {
		this.order_num = order_num;
	}


	public int getInquiry_num() {
		return inquiry_num;
	}


	public void setInquiry_num(int inquiry_num) {
		this.inquiry_num = inquiry_num;
	}


	public int getTeam_num() {
		return team_num;
	}


	public void setTeam_num(int team_num) {
		this.team_num = team_num;
	}

	/**
	 * These two fields are declared after their accessors, which Java allows; they also default to
	 * 0.
	 */
	private int inquiry_num;
	private int team_num;
	
	
	
}
