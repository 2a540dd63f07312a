/*
 * Shows the privacy text on its own screen: a string resource is parsed as HTML and shown in a
 * text view with tappable links. The language configuration from LanguageHelper is applied again
 * whenever the device configuration changes.
 */
package de.belbenex.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import de.belbenex.astro.R;
import de.belbenex.utils.LanguageHelper;

public class ActivityPrivacy extends AppCompatActivity
{
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // The theme comes from the "theme" extra when present. Without that extra the white theme
        // is used, whatever Core.APP_THEME currently holds.
        setTheme(getIntent().hasExtra( "theme") ? getIntent().getIntExtra( "theme", Core.APP_THEME) : R.style.Theme_Aw_white);
        setContentView( R.layout.activity_privacy );
        ((TextView)findViewById( R.id.toolbarTitle )).setText( R.string.privacy_title );
        TextView txtPrivacy = findViewById( R.id.txtPrivacy );
        txtPrivacy.setText( HtmlCompat.fromHtml( getString( R.string.privacy ), HtmlCompat.FROM_HTML_MODE_LEGACY ) );
        // Without LinkMovementMethod the links produced by fromHtml would be drawn but would not
        // respond to taps.
        txtPrivacy.setMovementMethod( LinkMovementMethod.getInstance() );
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig )
    {
        super.onConfigurationChanged( newConfig );
        LanguageHelper languageHelper = new LanguageHelper();
        Configuration config2 = languageHelper.setLanguage( getApplicationContext());
        getResources().updateConfiguration(config2, null);
    }
}
