/*
 * Holds one EDEN call's state from request to result: the transport fills the status, body,
 * messages and cache headers, then parseStringResponse turns the body into a model.
 * retrieveContentFromCache is the fallback after a failure, reusing the body already stored or the
 * bundled raw copy for the method.
 */
package com.orange.eden;

import com.orange.eden.data.model.Response;
import com.orange.eden.data.parser.gson.GsonParser;
import com.orange.eden.net.NetworkConnection;

import java.util.Properties;

/**
 * Result of an EDEN call: a status (0 OK, 1 not modified, 5xx failures), the body as read, the
 * parsed content, and the acknowledgement or error text of the server. The Gson response models
 * extend it, so none of its fields is exposed to Gson.
 */
public class EdenResponse {

    /**
     * Non-zero until a source (network, cache or raw) sets 0.
     */
    private int status = 512;
    /**
     * Set only by parseStringResponse and retrieveContentFromCache in this class.
     */
    private Response content;
    private StringBuffer stringResponse;
    /**
     * Empty, never null, because the setters map a null buffer to an empty string.
     */
    private String ackMessage = "";
    private String errorMessage = "";
    private String method;
    private String url;
    private long timestamp;
    private String lastModified;

    public EdenResponse() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Response getContent() {
        return content;
    }

    /**
     * Parses the body with the parser of the method; content becomes null when it doesn't parse.
     */
    public void parseStringResponse() {
        // A null body is passed on as null, not as the text "null".
        content = new GsonParser().parse(stringResponse == null ? null : stringResponse.toString(), method);
    }

    /**
     * After a failed call, fills content from the cached or bundled body loaded before the
     * request, else from the bundled raw copy of the method.
     */
    public void retrieveContentFromCache() {
        // Parses only when there is no content yet, so a model already parsed is kept.
        if (content == null) {
            parseStringResponse();
        }
        // Without a method name there is no raw copy to look up, and content stays null.
        if (content == null && method != null) {
            content = NetworkConnection.getRawResources(method, new Properties(), null).getContent();
        }
    }

    public String getAckMessage() {
        return ackMessage;
    }

    public void setAckMessage(StringBuffer ackMessage) {
        // For example, a null buffer gives "", and a buffer holding "OK" gives "OK".
        this.ackMessage = ackMessage == null ? "" : ackMessage.toString();
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(StringBuffer errorMessage) {
        this.errorMessage = errorMessage == null ? "" : errorMessage.toString();
    }

    public StringBuffer getStringResponse() {
        return stringResponse;
    }

    public void setStringResponse(StringBuffer stringResponse) {
        // The buffer is stored as given, not copied, so later appends change what parsing sees.
        this.stringResponse = stringResponse;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }
}
