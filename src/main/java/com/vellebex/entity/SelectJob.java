/*
 * Pairs a job category name and id with a background colour resource picked from the name when the
 * object is built.
 */
package com.vellebex.entity;

import com.vellebex.R;

public class SelectJob extends Entity {
	/**
	 * Colour resource id; it stays 0 when the name matches none of the listed strings.
	 */
	int textBg;
	String name;
	String id;
	String jobName;

	public SelectJob(String name, String id, String jobName) {
		this.name = name;
		this.id = id;
		this.jobName = jobName;
		// name must be non-null because equals is called on it; for example "医" fails the first
		// two branches and gets R.color.bg_job_cyan from the third.
		if (name.equals("待") || name.equals("农") || name.equals("木") || name.equals("矿")) {
			setTextBg(R.color.bg_job_blue);
		} else if (name.equals("输") || name.equals("筑") || name.equals("工") || name.equals("文")) {
			setTextBg(R.color.bg_job_yellow);
		} else if (name.equals("医") || name.equals("娱") || name.equals("教") || name.equals("公")) {
			setTextBg(R.color.bg_job_cyan);
		} else if (name.equals("学") || name.equals("零") || name.equals("服") || name.equals("检") || name.equals("军") || name.equals("运")) {
			setTextBg(R.color.bg_job_violet);
		}
	}

	public int getTextBg() {
		return textBg;
	}

	public void setTextBg(int textBg) {
		this.textBg = textBg;
	}

	public String getName() {
		return name;
	}

	/**
	 * Does not recompute textBg, which keeps the colour picked for the constructor's name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}
}
