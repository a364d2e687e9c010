/*
 * Checked IOException for an HTTP exchange treated as unsuccessful, keeping the request and
 * response for whoever catches it; its message is the response status line, a colon, then the
 * request's string form.
 */
package com.dordabex.commons.exception;

import java.io.IOException;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpRequestBase;

public class HttpUnSuccessfulException extends IOException {
    private static final long serialVersionUID = 1L;
    private HttpRequestBase req;
    private CloseableHttpResponse response;


    public HttpUnSuccessfulException(HttpRequestBase req, CloseableHttpResponse response) {
        super(response.getStatusLine() + ":" + req.toString());
        this.req = req;
        this.response = response;
    }

    public HttpRequestBase getReq() {
        return req;
    }

    public CloseableHttpResponse getResponse() {
        return response;
    }
}
