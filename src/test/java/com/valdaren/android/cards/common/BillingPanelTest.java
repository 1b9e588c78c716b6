/*
 * Robolectric tests that drive MainActivity's billing-test panel by clicking its buttons and list
 * rows, then read the outcome from BillingHelper, BillingActivity_ and the shadow activity. JUnit
 * builds a new instance per test, so the constructor gives every test a freshly launched activity
 * and its sku_list view. click waits for the button's background work and then drains the UI
 * thread, so list contents are settled when asserted. Products and purchases are seeded into
 * BillingHelper under STORE_PACKAGE, the package the panel queries.
 */
package com.valdaren.android.cards.common;

import static com.valdaren.android.cards.common.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.ListView;

import com.buongiorno.wrapper.billing.BillingActivity_;
import com.buongiorno.wrapper.billing.BillingHelper;
import com.buongiorno.wrapper.billing.SkuDetail;
import com.valdaren.android.cards.rummy.full.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The billing-test panel's buttons and list against the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingPanelTest {
    /**
     * Key under which the panel reads products and purchases from BillingHelper; seeding any other
     * package would leave the list empty.
     */
    private static final String STORE_PACKAGE = "com.buongiorno.android.billingtest.trivialdrivesample.huawei";
    private final MainActivity activity;
    private final ListView list;

    public BillingPanelTest() throws Exception {
        activity = TestHost.launch().get();
        list = activity.findViewById(R.id.sku_list);
    }

    /** Clicks a button as its user does, then waits for its background work and the list refresh. */
    private void click(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        // AsyncTask.execute uses the default serial executor, so this countdown runs only after
        // background work the click queued there; the 5-second wait fails the test instead of
        // hanging.
        CountDownLatch latch = new CountDownLatch(1);
        AsyncTask.execute(latch::countDown);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        // Delivers the results that the background work posted back to the UI thread, such as the
        // list refresh.
        idle();
    }

    private void pick(int position) {
        // Robolectric does not lay out the ListView, so populateItems creates its rows; without it
        // getChildAt returns null.
        shadowOf(list).populateItems();
        // The position doubles as the row id.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void signInHandsAuthContextToStore() throws Exception {
        click(R.id.sign_in);
        // Sign-in must hand the activity's authContext to BillingHelper.doAuthActions, which keeps
        // it in signedIn.
        assertSame(activity.authContext, BillingHelper.signedIn);
    }

    @Test
    public void productsListPickAndBuyUnpaid() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        click(R.id.buy);
        // Buying with nothing selected starts no purchase screen.
        assertNull(shadow.getNextStartedActivityForResult());

        BillingHelper.addSkuDetail(STORE_PACKAGE, new SkuDetail("gas", "inapp", "Gas"));
        BillingHelper.addSkuDetail(STORE_PACKAGE, new SkuDetail("premium", "subs", "Premium"));
        click(R.id.products);
        // Rows keep insertion order, so row 1 is the second product added, "premium".
        assertEquals(2, list.getCount());
        assertEquals("Premium", list.getItemAtPosition(1).toString());

        pick(1);
        assertEquals("premium", activity.selectedSkuDetail.productId);
        click(R.id.buy);
        // Buying with a selection passes the store value 3 and the selected product's id and type
        // to setInfo, then starts BillingActivity_ for a result with request code 0.
        assertEquals(3, BillingHelper.store);
        assertEquals("premium", BillingHelper.productId);
        assertEquals("subs", BillingHelper.type);
        ShadowActivity.IntentForResult buy = shadow.getNextStartedActivityForResult();
        assertEquals(0, buy.requestCode);
        assertEquals(BillingActivity_.class.getName(), buy.intent.getComponent().getClassName());

        // The purchase screen, built with the same intent, cancels and finishes at once;
        // receiveResult then delivers that cancel to the panel.
        Activity store = Robolectric.buildActivity(BillingActivity_.class, buy.intent).setup().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(store).getResultCode());
        assertTrue(store.isFinishing());
        shadow.receiveResult(buy.intent, Activity.RESULT_CANCELED, null);
        click(R.id.purchases);
        // Nothing was bought, so the purchases list stays empty after the cancelled purchase.
        assertEquals(0, list.getCount());
    }

    @Test
    public void purchasesListAndConsume() throws Exception {
        BillingHelper.addPurchase(STORE_PACKAGE, new SkuDetail("coins", "inapp", "Coins"));
        click(R.id.purchases);
        assertEquals(1, list.getCount());

        pick(0);
        // Consuming the picked row must remove it both from the panel's list and from
        // BillingHelper's purchases for the package.
        click(R.id.consume);
        assertEquals(0, list.getCount());
        assertEquals(0, BillingHelper.getPurchases(STORE_PACKAGE).size());
    }

    @Test
    public void manageSubscriptionsOpensStoreScreen() throws Exception {
        click(R.id.manage_subs);
        Intent subs = shadowOf(activity).getNextStartedActivity();
        // Manage subscriptions opens a VIEW intent aimed at the Play Store package, with
        // "subscriptions" somewhere in its URI.
        assertEquals(Intent.ACTION_VIEW, subs.getAction());
        assertEquals("com.android.vending", subs.getPackage());
        assertTrue(subs.getDataString().contains("subscriptions"));
    }
}
