// Stand-in for linkedin-j's LinkedInOAuthService (LinkedIn sign-in is not rebuilt): tokens are made locally from what the caller passes.
package com.google.code.linkedinapi.client.oauth;

public class LinkedInOAuthService {
	private final String consumerKey;

	public LinkedInOAuthService(String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
	}

	public LinkedInRequestToken getOAuthRequestToken(String callbackUrl) {
		return new LinkedInRequestToken(consumerKey, callbackUrl);
	}

	public LinkedInAccessToken getOAuthAccessToken(LinkedInRequestToken requestToken, String verifier) {
		return new LinkedInAccessToken(verifier);
	}
}
