// Stand-in for linkedin-j's LinkedInRequestToken (LinkedIn sign-in is not rebuilt).
package com.google.code.linkedinapi.client.oauth;

public class LinkedInRequestToken {
	public final String token;
	public final String callbackUrl;

	public LinkedInRequestToken(String token, String callbackUrl) {
		this.token = token;
		this.callbackUrl = callbackUrl;
	}
}
