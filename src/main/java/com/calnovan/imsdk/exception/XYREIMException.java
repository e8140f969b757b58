/*
 * Defines a checked exception hierarchy: one base type plus five nested subclasses, each with the
 * same three constructors taking a cause, a message or nothing. Because every subclass extends the
 * base, a caller can catch the base type to handle all of them, or catch a single subclass for one
 * case.
 */
package com.calnovan.imsdk.exception;

/**
 * Extends Exception rather than RuntimeException, so any method that throws these must declare or
 * catch them.
 */
public class XYREIMException extends Exception{
    
    /**
     * Each nested class declares its own serialVersionUID, which keeps serialized instances of
     * every type distinct.
     */
    private static final long serialVersionUID = -6950454360338141169L;

    public XYREIMException(String errMsg) {
        super(errMsg);
    }
    
    /**
     * Through Exception(Throwable), the message becomes the cause's toString(), or null when the
     * cause is null.
     */
    public XYREIMException(Throwable err){
    	super(err);
    }
    
    public static class NoConnectionException extends XYREIMException{

        private static final long serialVersionUID = 825230628654101081L;
        
        public NoConnectionException(Throwable err){
            super(err);
        }
        
        public NoConnectionException(String errMsg) {
            super(errMsg);
        }
        
        /**
         * Passes an empty string rather than null, so getMessage() returns "" instead of null.
         */
        public NoConnectionException() {
            super("");
        }
    }
    
    public static class WrongReceiptIDException extends XYREIMException{

        private static final long serialVersionUID = -4427489306041206843L;

        public WrongReceiptIDException(Throwable err){
            super(err);
        }
        
        public WrongReceiptIDException(String errMsg) {
            super(errMsg);
        }
        
        public WrongReceiptIDException() {
            super("");
        }
    }
    
    public static class ParameterLengthException extends XYREIMException{
        
        private static final long serialVersionUID = 7113262920286745295L;

        public ParameterLengthException(Throwable err){
            super(err);
        }
        
        public ParameterLengthException(String errMsg) {
            super(errMsg);
        }
        
        public ParameterLengthException() {
            super("");
        }
    }
    
    public static class WrongFileMessageException extends XYREIMException{
        
        private static final long serialVersionUID = -7473870307549596661L;

        public WrongFileMessageException(Throwable err){
            super(err);
        }
        
        public WrongFileMessageException(String errMsg) {
            super(errMsg);
        }
        
        public WrongFileMessageException() {
            super("");
        }
    }
    
    public static class MessageTypeException extends XYREIMException{
        
        private static final long serialVersionUID = 4243403608040524505L;

        public MessageTypeException(Throwable err){
            super(err);
        }
        
        public MessageTypeException(String errMsg) {
            super(errMsg);
        }
        
        public MessageTypeException() {
            // Like the other no-argument constructors, this one yields an empty message.
            super("");
        }
    }
 
}
