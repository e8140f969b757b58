/*
 * Holds a response pairing a ResponseHeader with a body that carries a single url string.
 */
package com.calnovan.client.bean;

import com.calnovan.client.bean.p2p.ResponseHeader;

public class UrlResponse {
    public ResponseHeader header;
    
    public Body body;
    
    public class Body {
        public String url;
    }
}
