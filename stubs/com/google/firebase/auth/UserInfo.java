// Stand-in for Firebase Auth's UserInfo (an entry of FirebaseUser.getProviderData()).
package com.google.firebase.auth;

public interface UserInfo {
    String getProviderId();
}
