// Stand-in for linkedin-j's LinkedInAccessToken (LinkedIn sign-in is not rebuilt).
package com.google.code.linkedinapi.client.oauth;

public class LinkedInAccessToken {
	public final String token;

	public LinkedInAccessToken(String token) {
		this.token = token;
	}
}
