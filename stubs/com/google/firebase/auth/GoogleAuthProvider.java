// Stand-in for Firebase Auth's GoogleAuthProvider: no Google account exists here, so its
// credential never authenticates anyone.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(null, null);
    }
}
