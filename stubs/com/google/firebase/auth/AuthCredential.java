// Stand-in for Firebase Auth's AuthCredential: e-mail and password, or neither for a Google
// credential (no Google account exists here).
package com.google.firebase.auth;

public class AuthCredential {

    final String email, password;

    AuthCredential(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
