/*
 * Shows one product's details and lets the user start creating it. On resume it fetches the
 * product list in a batch, picks the product named by the intent's PRODUCT_ID extra or else the
 * first one, and builds a swipeable image pager over the whole list. Each time a product becomes
 * current, showProduct clears the views, fills in title, price and description, and starts a
 * second batch for that product's variants and shipping estimate. The variants response counts
 * down a latch; the create-it button waits on that latch for up to ten seconds, then
 * launchCustomizer chooses a product flow or activity from the product id.
 */
package print.io;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import print.io.beans.Product;
import print.io.beans.ProductInfo;
import print.io.beans.productvariants.ProductVariant;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;
import print.io.beans.response.ShipPriceEstimateResponse;
import print.io.network.RestClient;
import print.io.piopublic.ProductType;
import print.io.piopublic.Screen;
import print.io.view.CustomScrollView;

import unnamed.StringUtils;
import unnamed.PhotoWarningDialog;
import unnamed.Holder;
import unnamed.BatchTask;
import unnamed.ProductImageAdapter;
import unnamed.DialogUtils;
import unnamed.Logger;
import unnamed.MailDialog;
import unnamed.ApiCallback;
import unnamed.AnalyticsTracker;
import unnamed.CoastersPicker;
import unnamed.ImageHelper;
import unnamed.AnalyticsEvent;
import unnamed.Api;
import unnamed.Utils;

/**
 * Relies on inherited helpers that are not defined here, such as getSettings, getSelectedCountry,
 * showLoading, hideLoading, isNetworkAvailable and layoutInflater.
 */
public class ActivityProductDetailsV2 extends ActivitySideMenu {

    private static final Logger logger = new Logger(ActivityProductDetailsV2.class);

    /**
     * Batch for the product list. A new one is created on each load, and any earlier one is
     * cancelled first; onPause also cancels it.
     */
    private BatchTask productsTask;
    /**
     * Pages over the whole products list, so a page position equals an index into products.
     */
    private ViewPager imagePager;
    private TextView productNameText;
    private ProductImageAdapter imageAdapter;
    private TextView priceText, retailPriceText;
    private View priceProgressBar;
    private TextView countryText;
    private LinearLayout countryDropDownLayout;
    private View shippingInfoView;
    private CustomScrollView scrollView;
    private LinearLayout createItHolder;
    private View specialOfferBanner;

    /**
     * Batch for the current product's variants and shipping price. It is replaced on every
     * showProduct call that does not return early.
     */
    private BatchTask variantsTask;
    /**
     * Product list after coming-soon filtering. It is both the pager's data and the lookup list
     * for the intent's product id.
     */
    private List<Product> products;
    /**
     * Product currently shown. It stays null until the first products batch succeeds, which is why
     * onClickCreateIt checks it.
     */
    private Product product;
    private List<ProductVariant> productVariants;
    private ImageHelper imageHelper;
    /**
     * Once true, loadProducts reshows the current product instead of refetching. invalidateData
     * and onNewIntent set it back to false.
     */
    private boolean productsLoaded;
    /**
     * Set only when a non-empty variants list has arrived. showProduct uses it to skip reloading
     * the product already on screen.
     */
    private boolean variantsLoaded;
    /**
     * Delayed task that may reveal the price progress bar. It is stopped on every price refresh,
     * on every view reset and in onDestroy.
     */
    private Thread priceThread;
    /**
     * One-count latch, created fresh in each showProduct and counted down when the variants
     * response arrives.
     */
    private CountDownLatch variantsLatch;
    /**
     * True while a background wait on variantsLatch is running, so repeated create-it taps do not
     * start a second wait.
     */
    private boolean waitingForVariants;

    /**
     * The adapter receives every product, so setCurrentItem can use the list index of the selected
     * product. Swiping to a page makes that page's product current through showProduct.
     */
    private void setupImagePager(Product selected) {
        imageAdapter = new ProductImageAdapter(this, products, imageHelper, getSettings().getScreenProductImageUrl());
        imagePager.setAdapter(imageAdapter);
        imagePager.setCurrentItem(products.indexOf(selected));
        imagePager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                AnalyticsTracker.trackEvent(ActivityProductDetailsV2.this,
                        new AnalyticsEvent("Product Details V2", "Product Details - Swipe Image",
                                "Product Details - Swipe Image", 0L));

                logger.info("Product preview display changing for " + Utils.typeOf(products.get(position).getId()) + ".");
                // showProduct returns early when this product's variants are already loaded, so
                // swiping back and forth does not refetch.
                showProduct(products.get(position));
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Shipping texts are filled only when the estimate response arrives; until then they keep the
     * labels set by resetViews.
     */
    private void showShippingEstimate(ShipPriceEstimateResponse estimate) {
        // set arrival text
        ((TextView) shippingInfoView.findViewById(R.id.textview_shipping_info_arrival_text_fill))
                .setText(estimate.getEstShipDays() + " " +
                        getResources().getString(R.string.shipping_info_arrival_text));

        // set price text
        if (estimate.getMinPrice() != null) {
            ((TextView) shippingInfoView.findViewById(R.id.textview_shipping_info_price_text_fill))
                    .setText(estimate.getMinPrice().getFormattedPrice());
        }
    }

    private void showProduct(Product currentProduct) {

        // Skips the reload only when this exact product's variants are already in. If its earlier
        // fetch failed, came back empty, or is still pending, everything reloads.
        if (variantsLoaded && product != null && product.getId() == currentProduct.getId()) {
            return;
        }

        product = currentProduct;
        variantsLoaded = false;
        // Cancels the batch started for the previously shown product before a new batch is created
        // below.
        if (variantsTask != null) {
            variantsTask.cancel();
        }

        // Clearing the variants and creating a new, unreleased latch makes create-it wait for this
        // product's variants instead of using the previous product's.
        productVariants = null;
        variantsLatch = new CountDownLatch(1);

        // Reset views
        resetViews();

        // Update banner
        boolean showBanner = Utils.containsId(getSettings().getProductsWithSpecialOfferBanner(), Utils.typeOf(currentProduct.getId()));
        Utils.setViewsVisible(showBanner, specialOfferBanner);

        // Update product title
        productNameText.setText(currentProduct.getName());

        // Update price
        updatePrice();

        // Show product description
        showDescription();

        // Fetch product variants and shipping estimate
        Utils.runAsync(new Runnable() {

            @Override
            public void run() {
                variantsTask = new BatchTask(ActivityProductDetailsV2.this, false) {

                    @Override
                    public void onSuccess() {
                        // An empty variants list shows the fetch error and leaves variantsLoaded
                        // false, so showing this product again will refetch.
                        if (Utils.isEmpty(productVariants)) {
                            DialogUtils.showFetchError(ActivityProductDetailsV2.this);
                            logger.warn("Something was not fetched by batch API call.");
                        } else {
                            logger.info("Data fetched successfully.");
                            variantsLoaded = true;
                        }
                    }

                    @Override
                    public void onFailure() {
                        // A failed batch closes the whole screen, not just the variants area.
                        finish();
                    }
                };

                // Both requests below use this id and are registered on variantsTask before it is
                // started.
                final int productId = product.getId();
                Api.fetchVariants(productId, variantsTask, ActivityProductDetailsV2.this, new ApiCallback<ProductVariantsResponse>(false) {

                    @Override
                    public void onResponse(ProductVariantsResponse response) {
                        // The response overwrites productVariants without checking which product
                        // is current now.
                        productVariants = response.getProductVariants();
                        updatePrice();

                        // The count-down comes after the price update and releases any wait in
                        // continueAfterVariants. If this response never arrives, the latch stays
                        // at one and that wait runs the full ten seconds.
                        variantsLatch.countDown();
                    }
                });

                Api.fetchShipPrice(productId, variantsTask, ActivityProductDetailsV2.this, new ApiCallback<ShipPriceEstimateResponse>(false) {

                    @Override
                    public void onResponse(ShipPriceEstimateResponse response) {
                        showShippingEstimate(response);
                    }
                });
                variantsTask.start();
            }
        });

        // Notify analytics
        AnalyticsTracker.track(this, String.format("Product Details V2 - %s", currentProduct.getName()));
    }

    /**
     * Called from onResume. The full fetch runs only until a products batch has succeeded; after
     * that, a resume just reshows the current product.
     */
    private void loadProducts() {
        if (!productsLoaded) {
            Utils.runAsync(new Runnable() {

                @Override
                public void run() {
                    showLoading();

                    if (productsTask != null) {
                        productsTask.cancel();
                    }

                    // Without a network the error is shown and productsLoaded stays false, so the
                    // next resume tries again.
                    if (!isNetworkAvailable()) {
                        hideLoading();
                        DialogUtils.showFetchError(ActivityProductDetailsV2.this);
                        return;
                    }

                    productsTask = new BatchTask(ActivityProductDetailsV2.this) {

                        @Override
                        public void onSuccess() {
                            // An empty list after filtering counts as a fetch error; products stay
                            // unloaded and no pager is built.
                            if (Utils.isEmpty(products)) {
                                DialogUtils.showFetchError(ActivityProductDetailsV2.this);
                                logger.warn("Something was not fetched by batch API call.");
                                return;
                            }

                            logger.info("Data fetched successfully.");
                            productsLoaded = true;
                            // The country line can only be filled once data has loaded, so it is
                            // refreshed here as well as in onCreate.
                            showCountry();

                            // Select the product from the intent, or the first one
                            Product selected = Product.findById(products, getIntent().getIntExtra("PRODUCT_ID", -1));
                            // Falls back to the first product when findById returns null, for
                            // example when the intent carries no PRODUCT_ID and the default of -1
                            // is used.
                            if (selected == null) {
                                selected = products.get(0);
                            }

                            setupImagePager(selected);
                            logger.info("Product preview displayed for " + Utils.typeOf(selected.getId()) + ".");
                            showProduct(selected);
                        }

                        @Override
                        public void onFailure() {
                            finish();
                        }
                    };

                    Api.fetchProducts(productsTask, ActivityProductDetailsV2.this, new ApiCallback<ProductsResponse>() {

                        @Override
                        public void onResponse(ProductsResponse response) {
                            // When the setting hides coming-soon products, they are removed here,
                            // before onSuccess checks whether the list is empty.
                            products = Utils.filterProducts(response.getProducts(),
                                    getSettings().isHideComingSoonProducts());
                        }
                    });
                    productsTask.start();
                    // Loading is hidden as soon as the batch is started, not when it completes.
                    hideLoading();
                }
            });
        } else {
            // product is non-null here, because productsLoaded is set just before the first
            // showProduct call.
            showProduct(product);
        }
    }

    /**
     * Used by onCreate, invalidateData and showProduct. Emptying both details containers matters
     * because showDescription only appends rows; without it, a new product's rows would pile onto
     * the old ones.
     */
    private void resetViews() {
        // Reset title bar
        productNameText.setText("");

        // Reset prices
        priceThread = Utils.stopThread(priceThread);
        priceProgressBar.setVisibility(View.GONE);
        Utils.setTextAll("", priceText, retailPriceText);

        // Empty details views
        ((LinearLayout) findViewById(R.id.container_product_details)).removeAllViews();
        ((LinearLayout) findViewById(R.id.item_details).findViewById(R.id.layout_list_items)).removeAllViews();

        // Reset shipping info
        ((TextView) shippingInfoView.findViewById(R.id.textview_shipping_info_arrival_text_fill))
                .setText(getString(R.string.shipping_info_arrival_text));

        ((TextView) shippingInfoView.findViewById(R.id.textview_shipping_info_price_text_fill))
                .setText(R.string.shipping_info_price_text);
    }

    /**
     * The label comes from product id and variants, but the amount always comes from
     * product.getPriceInfo(). Example: variants priced 10 and 12 give starting_at_, two variants
     * both at 10 give price_, and a fixed-price product gets price_each even before its variants
     * arrive.
     */
    private void updatePrice() {

        // With the price title hidden this returns early, so the retail price below is never
        // touched either.
        if (getSettings().isPriceTitleHidden()) {
            return;
        }

        // Update price
        priceThread = Utils.stopThread(priceThread);
        // -1 means no label is known yet, which happens when the product has no fixed price and
        // its variants have not arrived.
        int priceTitleId = -1;
        if (Utils.hasFixedPrice(product.getId())) {
            priceTitleId = R.string.price_each;
        }
        else if (Utils.isNotEmpty(productVariants)) {
            if (ProductVariant.haveSamePrice(productVariants)) {
                priceTitleId = R.string.price_;
            }
            else {
                priceTitleId = R.string.starting_at_;
            }
        }
        // PRINTS products get their own label, which overrides even the fixed-price label.
        if (Utils.typeOf(product.getId()) == ProductType.PRINTS) {
            priceTitleId = R.string.product_details_v2_prints_price;
        }

        if (priceTitleId != -1) {
            priceProgressBar.setVisibility(View.GONE);
            priceText.setText(getString(priceTitleId, product.getPriceInfo().getFormattedPrice()));
        }
        else {

            // Show the price progress bar if the price text is still empty shortly after
            priceThread = Utils.runAsync(new Runnable() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(100);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (StringUtils.isEmpty(priceText.getText().toString())) {
                                    priceProgressBar.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                    catch (InterruptedException e) {
                    }
                }
            });
        }

        // The retail price is drawn struck through next to the price, and hidden when the product
        // has none.
        if (product.getRetailPrice() == null) {
            retailPriceText.setVisibility(View.GONE);
        } else {
            retailPriceText.setText(getString(R.string.retail_price, product.getRetailPrice().getFormattedPrice()));
            retailPriceText.setPaintFlags(retailPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            retailPriceText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the description from the product's info entries. Each "Text" entry adds one paragraph
     * made from its first content string, and each "List" entry adds one key/content row per
     * content string.
     */
    private void showDescription() {
        final LinearLayout detailsLayout = (LinearLayout) findViewById(R.id.container_product_details);
        final LinearLayout listLayout = (LinearLayout) findViewById(R.id.item_details).findViewById(R.id.layout_list_items);

        View descriptionLayout = layoutInflater.inflate(R.layout.item_product_details_description, detailsLayout, false);
        LinearLayout descriptionLayoutContent = (LinearLayout) descriptionLayout.findViewById(R.id.layout_content_items);

        TextView descriptionTitle = (TextView) descriptionLayout.findViewById(R.id.textview_content_name);
        descriptionTitle.setTextColor(getResources().getColor(R.color.product_details_header_1));
        descriptionTitle.setText(getString(R.string.description));

        // The count lets the loop find the last text entry, which gets no trailing newline. With
        // three text entries, the first two end in "\n" and the third does not.
        int textCount = ProductInfo.countWhereContentType(product.getInfo(), "Text");
        int counter = 0;

        for (ProductInfo productInfo : product.getInfo()) {

            if ("Text".equalsIgnoreCase(productInfo.getContentType())) {

                String content;
                View introductionLayout = layoutInflater.inflate(R.layout.item_product_details_introduction, descriptionLayoutContent, false);

                if (textCount - 1 == counter) {
                    content = productInfo.getContent()[0];
                }
                else {
                    content = productInfo.getContent()[0] + "\n";
                }

                ((TextView) introductionLayout.findViewById(R.id.textview_introduction)).setText(content);
                descriptionLayoutContent.addView(introductionLayout);
                counter += 1;
            }
        }

        detailsLayout.addView(descriptionLayout);

        for (ProductInfo listInfo : product.getInfo()) {

            if ("List".equalsIgnoreCase(listInfo.getContentType())) {
                for (String content : listInfo.getContent()) {

                    View detailsItemLayout = layoutInflater.inflate(R.layout.item_product_details_text, listLayout, false);
                    // Without a key, the row keeps whatever key text its layout defines.
                    if (listInfo.getKey() != null) {
                        ((TextView) detailsItemLayout.findViewById(R.id.textview_details_key)).setText(listInfo.getKey());
                    }
                    ((TextView) detailsItemLayout.findViewById(R.id.textview_details_content)).setText(content);
                    listLayout.addView(detailsItemLayout);
                }
            }
        }
    }

    /**
     * Does nothing when no country is selected. Otherwise it shows the label and the uppercased
     * country name, with a drop-down arrow only when the country may be changed; a drawable id of
     * 0 leaves no arrow.
     */
    private void showCountry() {

        if (getSelectedCountry() != null) {
            countryText.setText(getResources().getString(R.string.shipping_to_drop_down) + " "
                    + getSelectedCountry().getName().toUpperCase(Locale.getDefault()));

            int drawableId = 0;
            if (getSettings().isChangeableCountry()) {
                drawableId = R.drawable.icon_spinner_arrow_down;
            }

            countryText.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
        }
    }

    /**
     * Runs launchCustomizer at once when the current product's variants have arrived. Otherwise it
     * shows loading and waits for them on another thread.
     */
    private void continueAfterVariants() {

        if (waitingForVariants) {
            return;
        }

        // A non-zero count means the variants response for the current product has not been
        // handled yet.
        if (variantsLatch.getCount() != 0) {
            waitingForVariants = true;

            showLoading();

            Utils.runAsync(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The result of await is ignored, so timing out and being released lead to
                        // the same path. launchCustomizer then finds out whether variants actually
                        // came.
                        variantsLatch.await(10, TimeUnit.SECONDS);
                    }
                    catch (InterruptedException e) {
                        logger.info("Waiting for product variants timeouted.");
                    }

                    // The flag is cleared before the launch is posted, so taps after this point
                    // can start a new wait.
                    waitingForVariants = false;

                    // Got the variants or not, stop loading; launchCustomizer shows the error if none came
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            hideLoading();
                            launchCustomizer();
                        }
                    });
                }
            });
        } else {
            launchCustomizer();
        }
    }

    /**
     * Needs at least one variant, because photo products take their SKU and max image count from
     * the first variant. Photo products go into the product flow, possibly after a confirmation or
     * coaster-type dialog; custom-step products open ActivityCustomSteps; any other product shows
     * a not-supported toast.
     */
    private void launchCustomizer() {
        if (Utils.isEmpty(productVariants)) {
            DialogUtils.showError(this, getString(R.string.error_fetching_product_variants));
            return;
        }

        // The holder gives the dialog listeners below access to the intent built in this method.
        final Holder<Intent> holder = new Holder<Intent>();
        final int productId = product.getId();

        // Check if it's a photo product
        if (Utils.isPhotoProduct(productId)) {
            holder.value = new Intent();
            holder.value.putExtra("PRODUCT_ID", productId);
            holder.value.putExtra("PRODUCT_VARIANT_SKU", productVariants.get(0).getSku());

            if (productId == Constants.ProductIds.directCheckout) {
                PIOActivity.launchProductFlow(this, holder.value);
            } else if (productId == Constants.ProductIds.photoProduct
                    || productId == Constants.ProductIds.photoProductAlt
                    || productId == Constants.ProductIds.magnetProduct) {
                // The photo-count warning is skipped entirely when photo sources are disabled in
                // settings.
                boolean showPhotoWarning = !getSettings().isPhotosourcesDisabled();

                if (showPhotoWarning) {
                    String title = null;
                    String message = null;

                    // Photo products get a message with the product name and the first variant's
                    // maximum image count. Magnets get only a title, with a null message.
                    if (productId == Constants.ProductIds.photoProduct
                            || productId == Constants.ProductIds.photoProductAlt) {
                        message = getString(R.string.number_photo_info, product.getName(),
                                productVariants.get(0).getMaxImages());
                        title = getString(R.string.number_photo_info_pt2);
                    } else if (productId == Constants.ProductIds.magnetProduct) {
                        title = getString(R.string.number_photo_magnets);
                    }

                    DialogUtils.showConfirm(this, title, message, new PhotoWarningDialog.Listener() {

                        @Override
                        public void onResult(boolean accept) {
                            // If the user declines, nothing launches and the user stays on this
                            // screen.
                            if (accept) {
                                PIOActivity.launchProductFlow(ActivityProductDetailsV2.this, holder.value);
                            }
                        }
                    });
                } else {
                    PIOActivity.launchProductFlow(this, holder.value);
                }
            } else if (Utils.isCoasterProduct(productId)) {

                int coastersType = getSettings().getCoastersType();
                // Coaster types 1 and 4 from settings go straight into the intent. Any other value
                // lets the user pick a type in a dialog, and the chosen type is put into the
                // intent.
                if (coastersType != 1 && coastersType != 4) {
                    DialogUtils.showCoastersChoice(this, new CoastersPicker.Listener() {

                        @Override
                        public void onSelected(int type) {
                            holder.value.putExtra("PRODUCT_COASTERS_TYPE", type);
                            PIOActivity.launchProductFlow(ActivityProductDetailsV2.this, holder.value);
                        }
                    });
                } else {
                    holder.value.putExtra("PRODUCT_COASTERS_TYPE", coastersType);
                    PIOActivity.launchProductFlow(this, holder.value);
                }
            } else {
                PIOActivity.launchProductFlow(this, holder.value);
            }
            // Photo products stop here and never reach the custom-steps check below.
            return;
        }

        if (Utils.isCustomSteps(productId)) {
            holder.value = new Intent(this, ActivityCustomSteps.class);
        }

        // holder.value is still null here unless the product uses custom steps.
        if (holder.value != null) {
            holder.value.putExtra("PRODUCT_ID", productId);
            PIOActivity.launchActivity(this, holder.value);
        } else {
            Toast.makeText(getApplicationContext(), R.string.product_not_supported, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clearing both flags makes the next loadProducts refetch everything and keeps showProduct
     * from skipping the reload.
     */
    @Override
    protected void invalidateData() {
        super.invalidateData();

        productsLoaded = false;
        variantsLoaded = false;
        resetViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When the flow started for this request code finishes with OK, this screen passes OK to
        // its own caller and closes.
        if (requestCode == 49153 && resultCode == RESULT_OK) {
            // Pass the result to parent activity (if exists)
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Slides to the right, the reverse of the transition used when opening the cart.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void onClickBack(View v) {
        onBackPressed();
    }

    /**
     * Does nothing until a product is loaded. A coming-soon product opens a mail dialog instead of
     * the create flow.
     */
    public void onClickCreateIt(View v) {
        if (product != null) {
            if (product.isComingSoon()) {

                final MailDialog dialog = new MailDialog();
                dialog.setListener(new MailDialog.Listener() {

                    @Override
                    public void onSubmit(String mail) {
                        // An invalid address shows a toast and keeps the dialog open. A valid one
                        // sends the product-ready request asynchronously and closes the dialog.
                        if (Utils.isValidEmail(mail)) {
                            Utils.runAsync(RestClient.productReadyMail(mail, product));
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.not_valid_mail, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });

                dialog.show(getSupportFragmentManager(), ActivityProductDetailsV2.class.getName());

            } else {
                continueAfterVariants();
            }
        }
    }

    @Override
    public void onClickShoppingCart(View v) {
        Intent intent = new Intent(this, ActivityShoppingCart.class);
        // These flags reuse an existing cart activity that is already lower in the back stack,
        // instead of stacking a new one. REFERRAL tells the cart which screen opened it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("REFERRAL", ActivityProductDetailsV2.class.getName());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details_v2);

        // Calculate product images and overlay height
        int imageOverlayWidth = Utils.screenWidth(this);
        // The image area is 4/7 of the screen width; a width of 1080 gives (int) 617.14 = 617.
        int imageOverlayHeight = (int) (imageOverlayWidth * (4.0f / 7.0f));

        // Setup image view pager layout params
        imagePager = (ViewPager) findViewById(R.id.viewpager_product_images);
        imagePager.setLayoutParams(new LayoutParams(imageOverlayWidth, imageOverlayHeight));

        // Initialize overlay alert layout
        if (!Utils.prefs(this).getBoolean("PRODUCTS_HINT_OVERLAY_SHOWN", false)) {
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.relativelayout_products_overlay);
            layout.setVisibility(View.VISIBLE);
            layout.setLayoutParams(new LayoutParams(imageOverlayWidth, imageOverlayHeight));
            layout.setOnTouchListener(new OnTouchListener() {

                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    // Set overlay shown
                    Utils.prefs(ActivityProductDetailsV2.this).edit()
                            .putBoolean("PRODUCTS_HINT_OVERLAY_SHOWN", true).commit();

                    // Remove overlay
                    View view = findViewById(R.id.relativelayout_products_overlay);
                    view.setVisibility(View.GONE);
                    view.setOnTouchListener(null);

                    // Returning false leaves the touch event unconsumed by this listener.
                    return false;
                }
            });
        }

        // Init layout references
        specialOfferBanner = findViewById(R.id.linearlayout_special_offer_banner_holder);
        createItHolder = (LinearLayout) findViewById(R.id.linearlayout_button_create_it_holder);
        priceText = (TextView) findViewById(R.id.textview_price_starting_at);
        retailPriceText = (TextView) findViewById(R.id.textview_retail_price);
        priceProgressBar = findViewById(R.id.progressbar_price);
        scrollView = (CustomScrollView) findViewById(R.id.scroll_view_info);
        countryDropDownLayout = (LinearLayout) findViewById(R.id.layout_country_drop_down);
        countryText = (TextView) findViewById(R.id.textview_country_drop_down);
        productNameText = (TextView) findViewById(R.id.textview_product_name);
        shippingInfoView = findViewById(R.id.item_shipping_info);

        // Image helper for the product image adapter
        imageHelper = new ImageHelper(this);

        // Setup scroll view
        scrollView.setScrollViewChangedListener(new CustomScrollView.ScrollListener() {

            // Per-listener flag, so the scroll event is reported once each time the activity is
            // created.
            boolean reported;
            Rect visibleRect = new Rect();

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {

                if (!reported) {
                    reported = true;
                    AnalyticsTracker.trackEvent(ActivityProductDetailsV2.this,
                            new AnalyticsEvent("Product Details V2", "Product Details - Scroll Down",
                                    "Product Details - Scroll Down", 0L));
                }

                scrollView.getHitRect(visibleRect);
                // getLocalVisibleRect returns false once the pager has scrolled fully out of view,
                // and only then is the create-it holder shown.
                boolean pagerHidden = !imagePager.getLocalVisibleRect(visibleRect);
                Utils.setViewsVisible(pagerHidden, createItHolder);
            }
        });

        // Determine price and country visibility
        boolean showPrice = !getSettings().isPriceTitleHidden();

        // The country line appears only when settings list the product-details screen among the
        // screens with country selection.
        boolean showCountry = Utils.containsId(getSettings().getScreensWithCountrySelection(), Screen.PRODUCT_DETAILS);

        if (showCountry) {
            showCountry();
            countryDropDownLayout.setVisibility(View.VISIBLE);
        } else {
            countryDropDownLayout.setVisibility(View.GONE);
        }

        countryDropDownLayout.setClickable(getSettings().isChangeableCountry());

        // Show price view
        Utils.setViewsVisible(showPrice, findViewById(R.id.linearlayout_price_holder));

        // Hide/Show separators
        if (showPrice && showCountry) {
            findViewById(R.id.separator_1).setVisibility(View.VISIBLE);
            findViewById(R.id.separator_2).setVisibility(View.VISIBLE);
        } else if (showPrice ^ showCountry) {
            findViewById(R.id.separator_1).setVisibility(View.GONE);
            findViewById(R.id.separator_2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.separator_1).setVisibility(View.VISIBLE);
            findViewById(R.id.separator_2).setVisibility(View.GONE);
        }

        Integer vendorLogoId = getSettings().getVendorLogoOnScreen(Screen.PRODUCT_DETAILS);
        if (vendorLogoId != null) {
            ((ImageView) findViewById(R.id.imageview_vendor_logo)).setImageResource(vendorLogoId);
        }

        Utils.setFont((TextView) findViewById(R.id.textview_for_word), R.raw.monotype_corsiva, "MonotypeCorsiva.ttf");

        // Reset views
        resetViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops a pending progress-bar task so it cannot post to a destroyed activity.
        Utils.stopThread(priceThread);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The next onResume will refetch products and choose the selected product again.
        productsLoaded = false;
        variantsLoaded = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Both batches are cancelled while paused. On resume, loadProducts either refetches the
        // list or reshows the current product, which refetches its variants if they had not
        // finished loading.
        if (productsTask != null) {
            productsTask.cancel();
        }

        if (variantsTask != null) {
            variantsTask.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        loadProducts();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The adapter's image resources are released on stop; a new adapter is created only when
        // setupImagePager runs again.
        if (imageAdapter != null) {
            imageAdapter.release();
        }
    }
}
