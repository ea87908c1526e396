/*
 * Shared values for a 407 answer from the proxy: its HTTP/1.1 status line and a zero
 * Content-Length.
 */
package com.orange.authentication.proxy.stream;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicStatusLine;

/**
 * Fixed parts of the proxy's answers.
 */
class Constants {

    static final StatusLine PROXY_AUTHENTICATION_REQUIRED_STATUS_LINE = new BasicStatusLine(HttpVersion.HTTP_1_1, HttpStatus.SC_PROXY_AUTHENTICATION_REQUIRED, "Proxy Authentication Required");

    /**
     * A zero length tells the client the answer has no body to read.
     */
    static final Header EMPTY_CONTENT_LENGTH_HEADER = new BasicHeader("Content-Length", "0");
}
