/*
 * Holds a URI string and a key together as the first and second slots of one Pair.
 */
package com.quasatro.core.utils;

public class UriKeyPair {
    Pair<String,String> pair;
    public UriKeyPair(String uriString, String key){
        this.pair = new Pair<>(uriString,key);
    }
    public String getKey(){
        return pair.second;
    }
    public String getUriString(){
        return pair.first;
    }
}
