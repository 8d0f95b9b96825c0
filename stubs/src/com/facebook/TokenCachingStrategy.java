// Stand-in for the Facebook Android SDK 3.x TokenCachingStrategy (sign-in service): only named as a parameter type;
// the Session stand-in keeps its token in the app's preferences itself.
package com.facebook;

/**
 * Declares none of the SDK's load, save and clear methods.
 */
public abstract class TokenCachingStrategy {
}
