package com.dalsalia.protostar.bean;

/**
 * An image code: the picture (Base64 PNG) and the key the typed code is checked under.
 */
public class VerifyImageCodeDataBean {
    public String codeImage;
    public String codeKey;
}
