// Stand-in for the Facebook SDK's LoginResult (a sign-in service): never produced, as no Facebook login succeeds here.
package com.facebook.login;

public class LoginResult {
}
