// Stand-in for Firebase Auth's FirebaseUser: a handle on one account of FirebaseAuth's store,
// whose e-mail and verified state are read from the store on each call.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return FirebaseAuth.load().getProperty(uid + ".email");
    }

    /**
     * The value turns true as soon as applyActionCode marks the account, whereas Firebase's user
     * keeps its cached value until reload() is called.
     */
    public boolean isEmailVerified() {
        return Boolean.parseBoolean(FirebaseAuth.load().getProperty(uid + ".verified"));
    }

    public List<? extends UserInfo> getProviderData() {
        return Collections.<UserInfo>singletonList(() -> EmailAuthProvider.PROVIDER_ID);
    }

    /** Writes a one-time code to <dir>/outbox/<email>.txt; FirebaseAuth.applyActionCode takes it. */
    public Task<Void> sendEmailVerification() {
        Properties p = FirebaseAuth.load();
        String code = UUID.randomUUID().toString();
        p.setProperty(uid + ".code", code);
        FirebaseAuth.save(p);
        File mail = new File(FirebaseAuth.dir(), "outbox/" + p.getProperty(uid + ".email") + ".txt");
        mail.getParentFile().mkdirs();
        try {
            Files.write(mail.toPath(), code.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        Properties p = FirebaseAuth.load();
        if (credential.password == null)
            return FirebaseAuth.fail("ERROR_INVALID_CREDENTIAL", "No Google account is available here.");
        if (!credential.email.equalsIgnoreCase(p.getProperty(uid + ".email")))
            return FirebaseAuth.fail("ERROR_USER_MISMATCH", "The credential does not belong to this user.");
        if (!FirebaseAuth.matches(p, uid, credential.password))
            return FirebaseAuth.fail("ERROR_WRONG_PASSWORD", "The password is invalid.");
        return Tasks.forResult(null);
    }

    /**
     * The account is deleted without checking when the user last signed in, whereas Firebase fails
     * with ERROR_REQUIRES_RECENT_LOGIN when that sign-in is not recent.
     */
    public Task<Void> delete() {
        Properties p = FirebaseAuth.load();
        p.keySet().removeIf(key -> ((String) key).startsWith(uid + "."));
        FirebaseAuth.save(p);
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (auth.getCurrentUser() != null && uid.equals(auth.getCurrentUser().getUid()))
            auth.signOut();
        return Tasks.forResult(null);
    }
}
