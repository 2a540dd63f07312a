/*
 * Robolectric tests for drawer destinations beyond the settings list. They cover the German-only
 * shop with its buy screen, purchased list and login switch. They also cover the guide's topic
 * list and symbol table, the imprint's outgoing intents and what the English FREE drawer leaves
 * out. Helpers build a signed-in Core, tap views the way a user reaches them, open drawer entries
 * by their shown title and read the user's product collection. Shop tests run shop and then
 * buyNatalChart, and each of those helpers waits for product info text before returning.
 */
package de.belbenex;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.Toolbar;
import androidx.core.text.HtmlCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.jaredrummler.android.device.DeviceName;
import com.google.firebase.firestore.QuerySnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.billing.ActivityBuyProduct;
import de.belbenex.constants.Constants;
import de.belbenex.settings.SettingsModelBase;
import de.belbenex.settings.UserSettings;
import de.belbenex.updates.NewsViewPager;

import static de.belbenex.TestApp.find;
import static de.belbenex.TestApp.idle;
import static de.belbenex.TestApp.pull;
import static de.belbenex.TestApp.text;
import static de.belbenex.TestApp.touch;
import static de.belbenex.TestApp.userDocument;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopGuideTest {

    /** As TestApp.signedInCore, with German chosen on first run (the shop's drawer group is German only). */
    static Core germanCore() throws Exception {
        // The first Start shows the language dialog before any user exists; German is picked
        // there.
        TestApp.freshServers();
        Robolectric.buildActivity(Start.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_german).performClick();
        idle(0);
        TestApp.verifiedUser("user@mail.example", "secret1");
        // A second Start, with the verified user in place, is expected to start Core; the lambda
        // stores that intent through the array because it cannot assign a local.
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        Intent[] next = new Intent[1];
        assertTrue(TestApp.settle(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null));
        // Core is built from that exact intent so its extras reach the activity.
        Core core = Robolectric.buildActivity(Core.class, next[0]).setup().get();
        TestApp.settle(() -> TestApp.visibleFragment(core) != null);
        return core;
    }

    /** Taps the shown view: its nearest clickable ancestor, or the list row holding it. */
    static void tap(View v) {
        // Climbs until a view listens for clicks or sits directly in a RecyclerView; such a row
        // may react to touch only, so it gets a touch instead of performClick.
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof RecyclerView))
            v = (View) v.getParent();
        if (v.hasOnClickListeners()) {
            v.performClick();
        } else {
            touch(v, 50);
        }
        idle(0);
    }

    /** Opens the drawer and taps the entry as it is shown there. */
    static void drawer(Core core, int id) {
        NavigationView nav = core.findViewById(R.id.nav_view);
        ((DrawerLayout) core.findViewById(R.id.drawer_layout)).openDrawer(nav, false);
        idle(0);
        CharSequence title = nav.getMenu().findItem(id).getTitle();
        // The entry is matched by its shown title, because the menu item id is not on the drawer's
        // views.
        TextView entry = find(nav, t -> t.getText().toString().equals(title.toString()));
        assertNotNull("drawer shows " + title, entry);
        tap(entry);
        // The settle result is not asserted; callers' own checks fail if the fragment never shows.
        TestApp.settle(() -> TestApp.visibleFragment(core) != null && TestApp.visibleFragment(core).getView() != null);
    }

    static Core shop() throws Exception {
        Core core = germanCore();
        drawer(core, R.id.nav_buy_chart);
        tap(core.findViewById(R.id.button_shop));
        // Product info is filled once the product details load, so empty text means not loaded
        // yet.
        assertTrue(TestApp.settle(() -> !text(core, R.id.product_info).isEmpty()));
        return core;
    }

    static ActivityBuyProduct buyNatalChart(Core core) {
        tap(core.findViewById(R.id.btn_natal_chart));
        Intent intent = shadowOf(core).getNextStartedActivity();
        assertEquals(ActivityBuyProduct.class.getName(), intent.getComponent().getClassName());
        // The shop passes the product kind in the "producttype" extra, here the natal-chart in-app
        // product.
        assertEquals(Constants.AW_INAPP_NATALCHART, intent.getStringExtra("producttype"));
        ActivityBuyProduct buy = Robolectric.buildActivity(ActivityBuyProduct.class, intent).setup().get();
        assertTrue(TestApp.settle(() -> !text(buy, R.id.product_info).isEmpty()));
        return buy;
    }

    static QuerySnapshot products() {
        QuerySnapshot[] s = new QuerySnapshot[1];
        // The success listener fills the holder; if no success arrives, s[0] stays null and null
        // is returned.
        userDocument().collection("product").get().addOnSuccessListener(r -> s[0] = r);
        TestApp.settle(() -> s[0] != null);
        return s[0];
    }

    @Test
    public void buyNatalChartShowsProductAndNoPurchaseCompletes() throws Exception {
        Core core = shop();
        assertFalse(text(core, R.id.product_title).isEmpty());
        String price = text(core, R.id.product_info);
        TestApp.saveAda();

        ActivityBuyProduct buy = buyNatalChart(core);
        assertTrue(TestApp.shown(buy, R.id.button_buy_product));
        assertFalse(TestApp.shown(buy, R.id.button_login));
        // The buy button's text ends with the price shown in the shop.
        assertTrue(text(buy, R.id.button_buy_product).endsWith(price));
        tap(buy.findViewById(R.id.button_buy_product));
        // Buying with no chart selected only shows this toast.
        assertEquals(buy.getString(R.string.select_chart_first), ShadowToast.getTextOfLatestToast());

        tap(buy.findViewById(R.id.txtPick));
        Dialog picker = ShadowDialog.getLatestDialog();
        TextView[] ada = new TextView[1];
        // The picker loads charts asynchronously, so the test waits for the saved chart's row.
        assertTrue(TestApp.settle(() -> (ada[0] = find(picker.getWindow().getDecorView(), t -> t.getText().toString().contains("Lovelace"))) != null));
        tap(ada[0]);
        assertTrue(text(buy, R.id.name).contains("Lovelace"));
        tap(buy.findViewById(R.id.button_buy_product));
        // The single toast is the earlier select-chart one, so the real buy attempt added none.
        assertEquals("billing flow ran without a toast", 1, ShadowToast.shownToastCount());
        assertTrue(TestApp.shown(buy, R.id.button_buy_product));
        assertFalse(TestApp.shown(buy, R.id.button_download_product));
        // No purchase completed, so the user's product collection stays empty.
        assertTrue(products().isEmpty());
    }

    @Test
    public void purchasedChartsPullLogoutAndLoginViews() throws Exception {
        Core core = shop();
        tap(core.findViewById(R.id.button_purchased_products));
        assertTrue(TestApp.settle(() -> TestApp.shown(core, R.id.no_purchases)));
        assertFalse(TestApp.shown(core, R.id.purchasedProducts));

        // A product document as a completed purchase would store it: state, date, offset and birth
        // date in milliseconds, the person and place with coordinates, the house-system code and
        // four option masks.
        Map<String, Object> p = new HashMap<>();
        p.put("purchase_state", 1L);
        p.put("purchase_date", 1700000000000L);
        p.put("product_type", Constants.AW_INAPP_NATALCHART);
        p.put("firstname", "Ada");
        p.put("lastname", "Lovelace");
        p.put("chart_gender", AW.CHARTTYPE.genderFemale.getAafAbbrev());
        p.put("city", "Munich");
        p.put("region", "Bavaria");
        p.put("country", "DE");
        p.put("lat", 48.1374);
        p.put("lng", 11.5755);
        p.put("offset", 7200000L);
        p.put("timeunknown", false);
        p.put("birthdate", 645445800000L);
        p.put("housesystem", "P");
        p.put("planets_radix", 1L);
        p.put("planets_aspectarian", 1L);
        p.put("aspects_radix", 1L);
        p.put("aspects_aspectarian", 1L);
        userDocument().collection("product").document("token1").set(p);
        // The pull triggers a reload; the filled list replaces the empty view once the new
        // document is read, and the spinner must have stopped.
        pull(core.findViewById(R.id.swipeRefreshPurchased));
        assertTrue("pull reloads the list", TestApp.settle(() -> TestApp.shown(core, R.id.purchasedProducts)));
        assertFalse(((SwipeRefreshLayout) core.findViewById(R.id.swipeRefreshPurchased)).isRefreshing());
        assertNotNull(find(core.findViewById(R.id.purchasedProducts), t -> t.getText().toString().equals("Ada Lovelace")));
        assertNotNull("birth time as in Munich", find(core.findViewById(R.id.purchasedProducts), t -> t.getText().toString().contains("12:30")));

        tap(core.findViewById(R.id.button_logout));
        // Logging out clears the Firebase user and swaps the purchased view for the login view.
        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(TestApp.shown(core, R.id.loginView));
        assertFalse(TestApp.shown(core, R.id.purchasedView));
        tap(core.findViewById(R.id.button_shop));
        ActivityBuyProduct buy = buyNatalChart(core);
        assertTrue(TestApp.shown(buy, R.id.button_login));
        assertFalse(TestApp.shown(buy, R.id.button_buy_product));
        tap(buy.findViewById(R.id.button_login));
        // The login button flips the ViewSwitcher to its second child, the login form.
        assertEquals(1, ((ViewSwitcher) buy.findViewById(R.id.viewSwitcher)).getDisplayedChild());
        assertTrue(TestApp.shown(buy, R.id.loginEmail));
        ((TextView) buy.findViewById(R.id.loginEmail)).setText("user@mail.example");
        ((TextView) buy.findViewById(R.id.loginPassword)).setText("secret1");
        tap(buy.findViewById(R.id.loginSignIn));
        assertTrue("signed in, the product shows its buy button", TestApp.settle(() -> TestApp.shown(buy, R.id.button_buy_product)));
        assertFalse(TestApp.shown(buy, R.id.button_login));
        // After sign-in the button again ends with the shop's price.
        assertTrue(text(buy, R.id.button_buy_product).endsWith(text(core, R.id.product_info)));
    }

    /** The user's chosen symbol font (as the settings dialog stores it), then the guide from the drawer. */
    static Core guide() throws Exception {
        Core core = TestApp.signedInCore();
        SettingsModelBase settings = UserSettings.getInstance().getSettings();
        // The font is stored by its file name without directory or extension.
        settings.setSymbolFont(AW.FONT.IxAstroGanza.getFilenameNoDirExt());
        UserSettings.getInstance().updateSettings(settings);
        drawer(core, R.id.nav_guide);
        return core;
    }

    static String html(Core core, int id) {
        // Legacy HTML mode turns the string resource into the plain text the guide shows, so the
        // comparison ignores markup.
        return HtmlCompat.fromHtml(core.getString(id), HtmlCompat.FROM_HTML_MODE_LEGACY).toString();
    }

    /** Scrolls the topic list until the title shows. */
    static TextView topic(RecyclerView list, String title) {
        TextView found = null;
        // A RecyclerView only attaches rows near the scroll position, so each position is scrolled
        // to and searched until the title shows; null if no row has it.
        for (int i = 0; i < list.getAdapter().getItemCount() && found == null; i++) {
            list.scrollToPosition(i);
            idle(0);
            found = find(list, t -> t.getText().toString().equals(title));
        }
        return found;
    }

    static void assertSymbolTable(View root) {
        TextView aries = find(root, t -> t.getId() == R.id.sign_zodiac);
        assertNotNull(aries);
        // The first sign's cell shows that sign's glyph character.
        assertEquals(String.format("%c", (char) AW.SIGNS.values()[0].getSignChar()), aries.getText().toString());
        // assertSame requires the very Typeface object the cell uses, created from the chosen
        // font's asset.
        assertSame(Typeface.createFromAsset(root.getContext().getAssets(), AW.FONT.IxAstroGanza.getFilename()), aries.getTypeface());
    }

    @Test
    public void guideShowsTopicTextsAndSymbolTable() throws Exception {
        Core core = guide();
        assertNull("no print entry", ((Toolbar) core.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_print));
        RecyclerView list = core.findViewById(R.id.recyclerView);
        tap(topic(list, core.getString(R.string.title_create_charts)));
        Dialog text = ShadowDialog.getLatestDialog();
        assertEquals(core.getString(R.string.title_create_charts), ((TextView) text.findViewById(R.id.toolbarTitle)).getText().toString());
        assertNotNull(find(text.findViewById(R.id.textLayout), t -> t.getText().toString().equals(html(core, R.string.info_create_charts))));
        text.dismiss();
        tap(topic(list, core.getString(R.string.title_zodiac)));
        assertSymbolTable(ShadowDialog.getLatestDialog().findViewById(R.id.textLayout));
    }

    @Test
    @Config(qualifiers = "land")
    public void guideInLandscapeShowsTopicBesideListInChosenFont() throws Exception {
        Core core = guide();
        // In landscape the text pane is part of the activity and shows the create-charts topic
        // before any tap.
        View textLayout = core.findViewById(R.id.textLayout);
        assertNotNull(find(textLayout, t -> t.getText().toString().equals(html(core, R.string.info_create_charts))));
        tap(topic(core.findViewById(R.id.recyclerView), core.getString(R.string.title_zodiac)));
        // The table fills in after the tap, so the test waits for the first sign cell.
        TestApp.settle(() -> find(textLayout, t -> t.getId() == R.id.sign_zodiac) != null);
        assertSymbolTable(textLayout);
    }

    static Intent tapFor(Core core, int id) {
        tap(core.findViewById(id));
        // Returns and consumes the next started intent, null when the tap started nothing.
        return shadowOf(core).getNextStartedActivity();
    }

    @Test
    public void imprintSendsWebsiteFeedbackAndPrivacyIntents() throws Exception {
        Core core = TestApp.signedInCore();
        drawer(core, R.id.nav_imprint);
        assertTrue(text(core, R.id.info_about).length() > 0);
        Intent web = tapFor(core, R.id.openWebsite);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://vendor-one.example/", web.getDataString());
        Intent privacy = tapFor(core, R.id.openPrivacy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://vendor-one.example/datenschutz/#mobile-app", privacy.getDataString());
        Intent chooser = tapFor(core, R.id.sendFeedback);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{core.getString(R.string.email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The mail body ends with the device name.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(DeviceName.getDeviceName()));
        // performClick returns false when no click listener is set, so the terms view does nothing
        // here.
        assertFalse("terms only in PAID", core.findViewById(R.id.openTermsOfUse).performClick());
        assertNull(shadowOf(core).getNextStartedActivity());
    }

    @Test
    public void freeEnglishCoreHasNoShopAndNoDebugButtons() throws Exception {
        Core core = TestApp.signedInCore();
        NavigationView nav = core.findViewById(R.id.nav_view);
        assertEquals("en", UserSettings.getInstance().getSettings().getLanguage());
        // The shop's menu item is hidden for English.
        assertFalse(nav.getMenu().findItem(R.id.nav_buy_chart).isVisible());
        ((DrawerLayout) core.findViewById(R.id.drawer_layout)).openDrawer(nav, false);
        idle(0);
        assertNotNull(find(nav, t -> t.getText().toString().equals(core.getString(R.string.title_guide))));
        assertNull(find(nav, t -> t.getText().toString().equals(core.getString(R.string.buy_products))));
        assertFalse(Constants.DEBUG);
        assertFalse(TestApp.shown(core, R.id.debugButtons));
        // The news pager is only registered; nothing in the program starts it.
        assertNotNull(core.getPackageManager().getActivityInfo(new ComponentName(core, NewsViewPager.class), 0));
    }
}
