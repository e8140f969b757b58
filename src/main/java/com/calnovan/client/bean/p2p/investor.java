/*
 * Empty public type with no fields, constructors beyond the default, or methods.
 */
package com.calnovan.client.bean.p2p;

public class investor {
}
