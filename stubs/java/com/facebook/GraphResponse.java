/*
 * Stand-in for the Facebook SDK's GraphResponse: the answer a Graph request's callback receives;
 * there is no Graph server behind the stand-in, so it carries nothing.
 */
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
