package com.dalsalia.protostar.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone number prefixes (e.g. "138", "1701") that the SMS login accepts.
 */
public class ValidphoneDataBean {
    private List<String> phones = new ArrayList<>();

    public List<String> getPhones() {
        return phones;
    }
}
