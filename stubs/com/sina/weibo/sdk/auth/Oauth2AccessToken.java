// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.Oauth2AccessToken: the app only declares a
// field of this type, so it is an empty class.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
}
