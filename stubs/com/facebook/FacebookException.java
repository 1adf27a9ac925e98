package com.facebook;

/** Stand-in for the Facebook SDK's error (see LoginManager). */
public class FacebookException extends RuntimeException {
}
