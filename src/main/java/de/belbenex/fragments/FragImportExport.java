/*
 * Offers chart import and export. A QR-code import asks for the camera permission first, and the
 * AAF import button only explains the format in a dialog. An export of all charts into one AAF
 * file is shared if any charts were found, and the sync button opens a chart comparison screen.
 * Every button goes through one onClick that dispatches on the view id. The permission launcher is
 * a field so it is registered while the fragment is being constructed, before any click can launch
 * it.
 */
package de.belbenex.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.exportimport.aaf.AAF_Export;
import de.belbenex.exportimport.qrcode.ImportQRCode;
import de.belbenex.utils.ChooseIntent;
import de.belbenex.utils.CompareCharts;

public class FragImportExport extends Fragment implements View.OnClickListener {

    /**
     * Written into the saved state under the key "FNAMETAG".
     */
    static private final String TAG = "FragImportExport";

    /**
     * Registered at construction time because activity-result launchers must be registered before
     * the fragment reaches the started state; launching it from onClick then only shows the system
     * permission prompt.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    // Permission is granted: open the QR-code import
                    startActivity(new Intent(getContext(), ImportQRCode.class));
                } else {
                    // Tell the user that the feature needs the camera permission
                    Toast.makeText(getContext(), R.string.permissionCamera, Toast.LENGTH_SHORT).show();
                }
            });


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only delegates; the launcher is already registered by the field initializer.
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("FNAMETAG", TAG);
        super.onSaveInstanceState(outState);
    }


    /**
     * Displays Buttons and sets up the onClickListener for QR-code import, AAF import/export and sync
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        requireActivity().setTitle(R.string.title_import_export);

        View view = inflater.inflate(R.layout.frag_import_export, container, false);

        // All four buttons share this fragment as listener, so onClick tells them apart by view
        // id.
        view.findViewById(R.id.import_qrcode).setOnClickListener(this);
        view.findViewById(R.id.import_aaf).setOnClickListener(this);
        view.findViewById(R.id.export_all_charts_as_aaf).setOnClickListener(this);
        view.findViewById(R.id.sync_aaf_firebase).setOnClickListener(this);

        return view;
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.import_qrcode) {
            // With the permission already granted the scanner opens directly; otherwise the
            // launcher's callback opens it or shows a toast once the user answers.
            if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

                requestPermissionLauncher.launch(Manifest.permission.CAMERA);

            } else {
                startActivity(new Intent(getContext(), ImportQRCode.class));
            }

        } else if (v.getId() == R.id.import_aaf) {
            // This button imports nothing itself; it shows a notice dialog explaining the AAF
            // format, themed like the app's other dialogs.
            Dialog dlg = new Dialog(requireContext(), Core.DIALOG_THEME);
            dlg.setContentView(R.layout.dialog_notice);
            ((TextView) dlg.findViewById(R.id.toolbarTitle)).setText(getString(R.string.pref_explanation_about_aaf));
            ((TextView) dlg.findViewById(R.id.description)).setText(HtmlCompat.fromHtml(getString(R.string.pref_desc_about_aaf), 0));
            dlg.show();
        } else if (v.getId() == R.id.export_all_charts_as_aaf) {
            AAF_Export aafExport = new AAF_Export(getContext());
            // The export runs with a completion callback, and isChartsFound decides afterwards
            // whether a file can be shared or a no-charts toast is shown.
            aafExport.exportAllChartsAsOneAafFile(() -> {
                if (aafExport.isChartsFound()) {
                    ChooseIntent intent = new ChooseIntent(getContext(), aafExport.getAafFile(), Intent.ACTION_SEND, "application/plain");
                    intent.share(requireContext().getString(R.string.share_via));
                } else {
                    Toast.makeText(getContext(), R.string.no_charts_to_export, Toast.LENGTH_SHORT).show();
                }
            });
        } else if (v.getId() == R.id.sync_aaf_firebase) {
            // Sync is handled entirely by the comparison activity.
            startActivity(new Intent(getContext(), CompareCharts.class));
        }
    }
}
