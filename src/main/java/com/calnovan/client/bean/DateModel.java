/*
 * Two public fields and no logic; content is not derived from date here.
 */
package com.calnovan.client.bean;

import java.util.Date;

/**
 * One month tab of the wallet detail: its date and the label shown.
 */
public class DateModel {
	public Date date;
	public String content;
}
