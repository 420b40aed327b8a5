// Stand-in for the Facebook SDK's GraphResponse (a sign-in service): the Graph API cannot be reached here.
package com.facebook;

public class GraphResponse {
}
