/*
 * Shows the imprint page. It has HTML "about" and license texts with tappable links and buttons
 * for the website, privacy notice, feedback and, in the paid build only, the terms of use.
 * Feedback builds a send intent holding device and app version details and lets the user pick an
 * app through a chooser. The context field is set in onAttach and again in onCreate, and
 * sendFeedback uses it to read the package version.
 */
package de.belbenex.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;

import com.jaredrummler.android.device.DeviceName;

import de.belbenex.astro.R;
import de.belbenex.constants.Constants;
import de.belbenex.utils.Functions;

public class FragImprint extends Fragment implements View.OnClickListener {
    /**
     * Written into the saved state under the key "FNAMETAG".
     */
    static private final String TAG = "FragImprint";

    /**
     * Holds the hosting context for the package-manager lookup in sendFeedback.
     */
    private Context context;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onAttach has already set this field; here it is replaced by the hosting activity.
        context = getActivity();

        requireActivity().setTitle(R.string.title_imprint);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("FNAMETAG", TAG);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View l;
        TextView v;

        l = inflater.inflate(R.layout.frag_imprint, container, false);

        l.findViewById(R.id.openWebsite).setOnClickListener(this);
        l.findViewById(R.id.sendFeedback).setOnClickListener(this);
        l.findViewById(R.id.openPrivacy).setOnClickListener(this);
        // The terms-of-use button gets a listener only in the paid build, so in other builds
        // tapping it never reaches onClick.
        if (Constants.VERSION == Constants.TYPE.PAID) l.findViewById(R.id.openTermsOfUse).setOnClickListener(this);

        v = l.findViewById(R.id.info_about);
        // Legacy HTML mode renders the markup, and LinkMovementMethod makes the embedded links
        // clickable; the license text below is set up the same way.
        v.setText(HtmlCompat.fromHtml(getString(R.string.info_about), HtmlCompat.FROM_HTML_MODE_LEGACY));
        v.setMovementMethod(LinkMovementMethod.getInstance());

        v = l.findViewById(R.id.info_licenses);
        v.setText(HtmlCompat.fromHtml(getString(R.string.info_licences), HtmlCompat.FROM_HTML_MODE_LEGACY));
        v.setMovementMethod(LinkMovementMethod.getInstance());



        return l;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.openWebsite) {
            Functions.openWebsite(getContext());
        } else if (view.getId() == R.id.sendFeedback) {
            sendFeedback();
        } else if (view.getId() == R.id.openPrivacy) {
            Functions.openPrivacy(getContext());
        } else if (view.getId() == R.id.openTermsOfUse) {
            Functions.openTermsOfUse(requireContext());
        }
    }

    public void sendFeedback()
    {
        String appVersion;

        // The body lists the Android release with its API level and the device name, e.g. a
        // release of 13 and API 33 give the line "Android Version: 13(API 33)".
        String systemInfo = "Geräte-Infos:" + "\n";
        systemInfo += "Android Version: ";
        systemInfo += Build.VERSION.RELEASE + "(API " + Build.VERSION.SDK_INT + ")" + "\n";
        systemInfo += "Gerät: ";
        systemInfo += DeviceName.getDeviceName();

        try {
            // The version name is read from this app's own package; if the lookup fails, the
            // subject simply ends without a version.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appVersion = "";
        }

        // One of three subject prefixes is chosen by build type, FREE, GALIASTRO or any other, and
        // the Android release and app version are appended to it.
        String subject =
                Constants.VERSION == Constants.TYPE.FREE ? "Feedback AstroWorx LITE Android " :
                Constants.VERSION == Constants.TYPE.GALIASTRO ? "Feedback Galiastro-App Android " :

                "Feedback AstroWorx Android ";

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/email");

        // The recipient comes from the email string resource, passed as an array as EXTRA_EMAIL
        // requires.
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email)});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject + Build.VERSION.RELEASE + appVersion);
        sendIntent.putExtra(Intent.EXTRA_TEXT, systemInfo);
        // A chooser is shown so the user can pick the mail app.
        startActivity(Intent.createChooser(sendIntent, getString(R.string.title_feedback)));
    }

}
