/*
 * Adds nothing to AgreeResultResponse; it gives the same shape a separate type name.
 */
package com.calnovan.client.bean.o2o;

public class likeResultResponse extends AgreeResultResponse {
}
