// Stand-in for Firebase Auth's FirebaseAuth: e-mail/password accounts kept on this machine in
// <dir>/accounts.properties (dir: system property firebase.auth.dir, default
// <java.io.tmpdir>/firebase-auth; read on every call, so a test starts without accounts by pointing
// it at a new folder). Passwords are stored as salted SHA-256 hashes. The session (current user)
// lives in memory. sendEmailVerification "mails" a one-time code to <dir>/outbox/<email>.txt, and
// applyActionCode(code) marks that account verified.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;
import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    /**
     * No FirebaseApp is needed here, whereas Firebase's getInstance throws IllegalStateException
     * when the default app has not been initialized.
     */
    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /**
     * Neither argument is checked here, whereas Firebase throws IllegalArgumentException for an
     * empty e-mail or password and fails the Task with ERROR_INVALID_EMAIL for a malformed address
     * or ERROR_WEAK_PASSWORD for a password under six characters.
     */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        Properties p = load();
        if (uidOf(p, email) != null)
            return fail("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.");
        String uid = UUID.randomUUID().toString().replace("-", "");
        String salt = UUID.randomUUID().toString();
        p.setProperty(uid + ".email", email);
        p.setProperty(uid + ".salt", salt);
        p.setProperty(uid + ".hash", hash(salt, password));
        p.setProperty(uid + ".verified", "false");
        save(p);
        FirebaseUser user = currentUser = new FirebaseUser(uid);
        return Tasks.forResult(() -> user);
    }

    /**
     * Empty arguments are not rejected here, whereas Firebase throws IllegalArgumentException for
     * them.
     */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        Properties p = load();
        String uid = uidOf(p, email);
        if (uid == null)
            return fail("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.");
        if (!matches(p, uid, password))
            return fail("ERROR_WRONG_PASSWORD", "The password is invalid.");
        FirebaseUser user = currentUser = new FirebaseUser(uid);
        return Tasks.forResult(() -> user);
    }

    public Task<Void> applyActionCode(String code) {
        Properties p = load();
        for (String key : p.stringPropertyNames()) {
            if (key.endsWith(".code") && p.getProperty(key).equals(code)) {
                p.remove(key);
                p.setProperty(key.substring(0, key.length() - 5) + ".verified", "true");
                save(p);
                return Tasks.forResult(null);
            }
        }
        return fail("ERROR_INVALID_ACTION_CODE", "The action code is invalid or has already been used.");
    }

    static <T> Task<T> fail(String code, String message) {
        return Tasks.forException(new FirebaseAuthException(code, message));
    }

    static File dir() {
        return new File(System.getProperty("firebase.auth.dir",
                new File(System.getProperty("java.io.tmpdir"), "firebase-auth").getPath()));
    }

    static Properties load() {
        Properties p = new Properties();
        File f = new File(dir(), "accounts.properties");
        if (f.exists()) {
            try (InputStream in = new FileInputStream(f)) {
                p.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return p;
    }

    static void save(Properties p) {
        dir().mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir(), "accounts.properties"))) {
            p.store(out, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static boolean matches(Properties p, String uid, String password) {
        return hash(p.getProperty(uid + ".salt"), password).equals(p.getProperty(uid + ".hash"));
    }

    private static String uidOf(Properties p, String email) {
        for (String key : p.stringPropertyNames())
            if (key.endsWith(".email") && p.getProperty(key).equalsIgnoreCase(email))
                return key.substring(0, key.length() - 6);
        return null;
    }

    private static String hash(String salt, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
            return new BigInteger(1, digest).toString(16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
