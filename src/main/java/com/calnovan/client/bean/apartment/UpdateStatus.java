/*
 * Status change request for one property, with the new status, a type and a stop reason, all
 * strings.
 */
package com.calnovan.client.bean.apartment;

import java.io.Serializable;

/**
 * 修改状态
 * 
 */
public class UpdateStatus implements Serializable {

	public String propertyId;
	public String status;
	public String type;
	public String stopReason;
}
