/*
 * The method name tells the parser which response model to build.
 */
package com.orange.eden.data.parser;

import com.orange.eden.data.model.Response;

/**
 * Turns the body of an EDEN method's answer into its response model.
 */
public interface IParser {

    public Response parse(String stringResponse, String method);
}
