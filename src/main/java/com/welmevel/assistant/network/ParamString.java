/*
 * Lets a request format one parameter value as body text; a null or empty result falls back to
 * String.valueOf.
 */
package com.welmevel.assistant.network;

public interface ParamString {
    String getParamString(String key, Object value);
}
