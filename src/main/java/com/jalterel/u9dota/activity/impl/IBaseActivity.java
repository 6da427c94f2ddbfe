/*
 * Declares two setup hooks, findView and fillData, for activities.
 */
package com.jalterel.u9dota.activity.impl;

public interface IBaseActivity {

	public void findView();

	public void fillData();

}
