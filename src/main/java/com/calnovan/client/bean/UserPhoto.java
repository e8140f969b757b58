/*
 * Declares an empty serializable class with no fields or methods.
 */
package com.calnovan.client.bean;

import java.io.Serializable;

public class UserPhoto implements Serializable {
	}
