/*
 * Answer to the init call; its only content is the method name "init", set when the object is
 * built.
 */
package com.orange.eden.data.parser.gson;

import com.orange.eden.EdenResponse;
import com.orange.eden.data.model.Response;

/**
 * Gson model for init, which carries nothing that the app reads.
 */
public class GsonInitResponse extends EdenResponse implements Response {

    public GsonInitResponse() {
        super();
        setMethod("init");
    }
}
