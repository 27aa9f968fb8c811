// Stand-in for the Facebook SDK (login/share/Graph part): com.facebook.GraphResponse.
package com.facebook;

/**
 * The answer of a GraphRequest; the app reads only the JSON object handed next to it.
 */
public class GraphResponse {

    GraphResponse() {
    }
}
