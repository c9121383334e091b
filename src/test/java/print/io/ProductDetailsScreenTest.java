/*
 * Robolectric tests of the product details screen, run through ScreenHost. ScreenHost supplies the
 * settings, the activity controller and a server whose catalog and received mails the tests change
 * and read. Each test opens the screen for a product id and acts on its views or dialogs. After
 * each action it calls settle and then asserts the outcome.
 */
package print.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;
import static print.io.ScreenHost.settle;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import print.io.piopublic.ProductType;
import print.io.piopublic.Screen;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailsScreenTest {

    private ScreenHost host;
    private ActivityProductDetailsV2 screen;

    @Before
    public void setUp() throws Exception {
        host = new ScreenHost();
    }

    @After
    public void tearDown() {
        host.server.stop();
    }

    /**
     * The unchecked cast lets each call site pick its view type; a wrong type fails with
     * ClassCastException at the caller.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        return (T) screen.findViewById(id);
    }

    private String text(int id) {
        return this.<TextView>view(id).getText().toString();
    }

    private boolean shown(int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private ViewPager pager() {
        return view(R.id.viewpager_product_images);
    }

    /**
     * settle follows the page change, as after every action here, before the new page's details
     * are read.
     */
    private void swipe(int page) {
        pager().setCurrentItem(page);
        settle();
    }

    private static String dialogMessage() {
        return shadowOf(getLatestAlertDialog()).getMessage().toString();
    }

    private void createIt(int productId) {
        screen = host.open(productId);
        screen.onClickCreateIt(null);
        settle();
    }

    private static void answer(int button) {
        getLatestAlertDialog().getButton(button).performClick();
        settle();
    }

    /**
     * Takes the next activity started for a result and checks it. The request code must be 49153,
     * as in PIOActivity.launchActivity, and the target class, product id and SKU must match; a
     * missing SKU compares as null. The intent is returned so a test can read more extras or feed
     * back a result.
     */
    private Intent flow(Class<?> type, int productId, String sku) {
        IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(49153, started.requestCode);
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(productId, started.intent.getIntExtra("PRODUCT_ID", 0));
        assertEquals(sku, started.intent.getStringExtra("PRODUCT_VARIANT_SKU"));
        return started.intent;
    }

    /**
     * A null id opens the first product. The third details row has an empty key text. The country
     * row's arrow is the right-hand compound drawable, index 2.
     */
    @Test
    public void opensWithTheFirstProductAndShowsItsDetails() {
        screen = host.open(null);
        assertEquals("Prints", text(R.id.textview_product_name));
        assertEquals(8, pager().getAdapter().getCount());
        ViewGroup description = view(R.id.layout_content_items);
        assertEquals("Glossy photos.\n", ((TextView) description.getChildAt(0)).getText().toString());
        assertEquals("Printed in a day.", ((TextView) description.getChildAt(1)).getText().toString());
        ViewGroup details = view(R.id.layout_list_items);
        assertEquals(3, details.getChildCount());
        assertEquals("", ((TextView) details.getChildAt(2).findViewById(R.id.textview_details_key)).getText());
        assertEquals("6 business days to arrive", text(R.id.textview_shipping_info_arrival_text_fill));
        assertEquals("$3.99", text(R.id.textview_shipping_info_price_text_fill));
        assertEquals("Shipping to UNITED STATES", text(R.id.textview_country_drop_down));
        assertNotNull(this.<TextView>view(R.id.textview_country_drop_down).getCompoundDrawables()[2]);
    }

    /**
     * Three failure routes: an empty catalog shows the fetch-error dialog and keeps the screen
     * open; a stopped server finishes the screen; with no active network the dialog shows again.
     * reset clears the earlier dialog, so the last assertion can only pass on a dialog from the
     * third open.
     */
    @Test
    public void fetchErrorsShowTheDialogOrCloseTheScreen() {
        host.server.catalog.products.clear();
        assertFalse(host.open(1).isFinishing());
        assertEquals("The data could not be fetched.", dialogMessage());

        host.server.stop();
        assertTrue(host.open(1).isFinishing());

        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ShadowAlertDialog.reset();
        assertFalse(host.open(1).isFinishing());
        assertEquals("The data could not be fetched.", dialogMessage());
    }

    /**
     * Each page shows its product's price rule: a struck-out retail price, a per-item price, a
     * starting-at price, and on page 5 an empty price with its progress bar. With the shipping
     * estimates cleared, the shipping field reads Shipping price instead of an amount.
     */
    @Test
    public void swipeShowsThatPagesProductAndItsPriceRule() {
        host.server.catalog.variants.remove("6");
        host.server.catalog.shipping.clear();
        screen = host.open(2);
        TextView retail = view(R.id.textview_retail_price);
        assertEquals("$0.29", text(R.id.textview_price_starting_at));
        assertEquals("Retail $0.49", retail.getText().toString());
        assertTrue((retail.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("Shipping price", text(R.id.textview_shipping_info_price_text_fill));

        swipe(2);
        assertEquals("Magnets", text(R.id.textview_product_name));
        assertEquals("$4.99 each", text(R.id.textview_price_starting_at));
        assertFalse(retail.isShown());
        swipe(3);
        assertEquals("Starting at $9.99", text(R.id.textview_price_starting_at));
        swipe(5);
        assertEquals("", text(R.id.textview_price_starting_at));
        assertTrue(shown(R.id.progressbar_price));
    }

    /**
     * Settings are changed before open, giving: a banner for magnets, 7 pages instead of 8 once a
     * coming-soon product is hidden, no country row, a hidden price and the vendor logo from the
     * map. Swiping to page 3 removes the banner.
     */
    @Test
    public void settingsTakeEffect() {
        host.settings.productsWithSpecialOfferBanner = Arrays.asList(ProductType.MAGNETS);
        host.settings.hideComingSoonProducts = true;
        host.settings.screensWithCountrySelection = Arrays.asList();
        host.settings.priceTitleHidden = true;
        host.settings.vendorLogos.put(Screen.PRODUCT_DETAILS, R.drawable.icon_spinner_arrow_down);
        screen = host.open(3);
        assertTrue(shown(R.id.linearlayout_special_offer_banner_holder) && shown(R.id.separator_1));
        assertEquals(7, pager().getAdapter().getCount());
        assertFalse(shown(R.id.layout_country_drop_down) || shown(R.id.separator_2) || shown(R.id.linearlayout_price_holder));
        assertEquals("", text(R.id.textview_price_starting_at));
        assertNotNull(this.<ImageView>view(R.id.imageview_vendor_logo).getDrawable());
        // A fresh TextView has the default typeface, so a different one on the for-word label
        // shows a custom font was set.
        assertNotSame(new TextView(screen).getTypeface(), this.<TextView>view(R.id.textview_for_word).getTypeface());
        swipe(3);
        assertFalse(shown(R.id.linearlayout_special_offer_banner_holder));
    }

    /**
     * The overlay hides on its first touch and stays hidden when the screen is opened again, so
     * whether it was seen outlasts one screen instance.
     */
    @Test
    public void hintOverlayShowsOnTheFirstOpenOnly() {
        screen = host.open(1);
        assertTrue(shown(R.id.relativelayout_products_overlay));
        view(R.id.relativelayout_products_overlay)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(shown(R.id.relativelayout_products_overlay));
        screen = host.open(1);
        assertFalse(shown(R.id.relativelayout_products_overlay));
    }

    /**
     * Two scrolls down must log the Scroll Down event exactly once: the first and last index of
     * its text match only if it appears at most once, and contains rules out zero.
     */
    @Test
    public void scrollingReportsOneEventAndShowsTheCreateItBar() {
        screen = host.open(1);
        view(R.id.scroll_view_info).scrollTo(0, 400);
        view(R.id.scroll_view_info).scrollTo(0, 1000);
        String log = ShadowLog.getLogsForTag("AnalyticsTracker").toString();
        assertEquals(log.indexOf("Scroll Down / 0"), log.lastIndexOf("Scroll Down / 0"));
        assertTrue(log.contains("Scroll Down / 0"));
        assertTrue(shown(R.id.linearlayout_button_create_it_holder));
    }

    /**
     * The activity is built by hand to step through the lifecycle. A pause right after start
     * leaves the name empty, a resume then shows Prints, and stop clears the first page's image.
     */
    @Test
    public void pauseCancelsResumeFetchesAgainStopReleasesImages() {
        host.controller = Robolectric.buildActivity(ActivityProductDetailsV2.class, ScreenHost.intent(1));
        screen = host.controller.create().start().postCreate(null).resume().get();
        ScreenHost.awaitBackground(15000);
        host.controller.pause();
        settle();
        assertEquals("", text(R.id.textview_product_name));

        host.controller.resume().visible();
        settle();
        assertEquals("Prints", text(R.id.textview_product_name));
        ImageView page = (ImageView) pager().getChildAt(0);
        assertNotNull(page.getDrawable());
        // The same ImageView is checked after stop, so its drawable was cleared in place rather
        // than the page being replaced.
        host.controller.pause().stop();
        assertNull(page.getDrawable());
    }

    /**
     * Create It on page 3 shows a progress dialog until the variants arrive, then starts
     * PIOActivity for product 4 with SKU PST-A2; with variants cleared, a second tap still closes
     * its dialog. A result under another request code leaves the screen open, while the flow's own
     * result finishes it with RESULT_OK.
     */
    @Test
    public void createItWaitsForVariantsOpensTheFlowAndTakesItsResult() {
        screen = host.open(1);
        pager().setCurrentItem(3);
        screen.onClickCreateIt(null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        settle();
        assertFalse(loading.isShowing());
        Intent flow = flow(PIOActivity.class, 4, "PST-A2");
        host.server.catalog.variants.clear();
        pager().setCurrentItem(0);
        screen.onClickCreateIt(null);
        loading = ShadowDialog.getLatestDialog();
        settle();
        assertFalse(loading.isShowing());

        screen.onActivityResult(1, Activity.RESULT_OK, null);
        assertFalse(screen.isFinishing());
        shadowOf(screen).receiveResult(flow, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /**
     * Photo products ask for confirmation first. OK on prints starts the flow, and Cancel on
     * magnets starts nothing. With photo sources disabled, square prints go straight to the flow
     * without a dialog.
     */
    @Test
    public void createItConfirmsThePhotoCountOfPhotoProducts() {
        createIt(1);
        assertEquals("Prints: choose up to 100 photos.", dialogMessage());
        answer(Dialog.BUTTON_POSITIVE);
        flow(PIOActivity.class, 1, "PRT-4X6");

        createIt(3);
        assertEquals("Each magnet shows one photo.", shadowOf(getLatestAlertDialog()).getTitle());
        answer(Dialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(screen).getNextStartedActivityForResult());

        host.settings.photosourcesDisabled = true;
        createIt(2);
        flow(PIOActivity.class, 2, "SQ-4");
    }

    /**
     * coastersType 4 is passed on as the extra, while 2 brings up the choice dialog, where the
     * first item gives type 1, CoastersPicker.TYPES[0]. Product 6 goes to ActivityCustomSteps with
     * no SKU, and id 9 shows a toast. With product 1's variants removed, the options error shows.
     */
    @Test
    public void createItRoutesCoastersCustomStepsAndTheRest() {
        host.settings.coastersType = 4;
        createIt(5);
        assertEquals(4, flow(PIOActivity.class, 5, "CST").getIntExtra("PRODUCT_COASTERS_TYPE", 0));
        host.settings.coastersType = 2;
        createIt(5);
        shadowOf(getLatestAlertDialog()).clickOnItem(0);
        settle();
        assertEquals(1, flow(PIOActivity.class, 5, "CST").getIntExtra("PRODUCT_COASTERS_TYPE", 0));

        createIt(6);
        flow(ActivityCustomSteps.class, 6, null);
        createIt(9);
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        assertEquals("This product is not supported.", ShadowToast.getTextOfLatestToast());
        host.server.catalog.variants.remove("1");
        createIt(1);
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        assertEquals("The product options could not be fetched.", dialogMessage());
    }

    /**
     * A coming-soon product opens the mail form under the screen's class name as fragment tag. An
     * invalid address only shows a toast; a valid one posts the mail and product id to the server
     * and removes the form.
     */
    @Test
    public void createItOnAComingSoonProductTakesAMail() {
        createIt(7);
        String tag = ActivityProductDetailsV2.class.getName();
        ViewGroup form = (ViewGroup) ((ViewGroup) screen.getSupportFragmentManager().findFragmentByTag(tag).getView())
                .getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("not a mail");
        form.getChildAt(1).performClick();
        assertEquals("That email address is not valid.", ShadowToast.getTextOfLatestToast());
        ((EditText) form.getChildAt(0)).setText("me@example.com");
        form.getChildAt(1).performClick();
        settle();
        assertEquals("{\"mail\":\"me@example.com\",\"productId\":7}", host.server.mails.get(0).toString());
        assertNull(screen.getSupportFragmentManager().findFragmentByTag(tag));
    }

    /**
     * The cart intent carries the screen's class name as REFERRAL and CLEAR_TOP with SINGLE_TOP,
     * so an existing cart instance is brought forward. Back finishes the screen with the
     * slide-in-left animation.
     */
    @Test
    public void cartAndBack() {
        screen = host.open(1);
        screen.onClickShoppingCart(null);
        Intent cart = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityShoppingCart.class.getName(), cart.getComponent().getClassName());
        assertEquals(ActivityProductDetailsV2.class.getName(), cart.getStringExtra("REFERRAL"));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, cart.getFlags());
        screen.onClickBack(null);
        assertTrue(screen.isFinishing());
        assertEquals(R.anim.slide_in_left, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
    }

    /**
     * Picking Germany in the real country list stores its code, and the pause and resume that
     * follow let the screen pick up the new country and show its estimate.
     */
    @Test
    public void pickedCountryShowsItsRowAndEstimate() {
        screen = host.open(1);
        view(R.id.layout_country_drop_down).performClick();
        ActivityCountries countries = Robolectric.buildActivity(ActivityCountries.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // getPosition finds Germany among the sorted names, so the tap hits its row whatever its
        // index.
        shadowOf(countries.getListView()).performItemClick(((ArrayAdapter) countries.getListAdapter()).getPosition("Germany"));
        assertTrue(countries.isFinishing());
        host.controller.pause().resume();
        settle();
        assertEquals("Shipping to GERMANY", text(R.id.textview_country_drop_down));
        assertEquals("9 business days to arrive", text(R.id.textview_shipping_info_arrival_text_fill));
        assertEquals("\u20ac11.50", text(R.id.textview_shipping_info_price_text_fill));
    }

    /**
     * A new intent for product 4 switches the open screen to Posters on page 3 without creating
     * another activity.
     */
    @Test
    public void newIntentShowsItsProduct() {
        screen = host.open(1);
        // As Android does for a singleTop activity on top: pause, the new intent, resume.
        host.controller.pause().newIntent(ScreenHost.intent(4)).resume();
        settle();
        assertEquals("Posters", text(R.id.textview_product_name));
        assertEquals(3, pager().getCurrentItem());
    }
}
