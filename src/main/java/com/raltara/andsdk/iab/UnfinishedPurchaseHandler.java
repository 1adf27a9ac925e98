/*
 * Reconciles purchases that the server reports as unfinished. onUnfinishedPurchasesFetched
 * consumes each receipt already in the store's finishedIds and sends the rest for verification
 * with an UnfinishedVerifyCallback. Entries that stay open go into a shared list, which is
 * reported once a shared counter falls to zero. handleReceipt registers a receipt as a new server
 * order for the logged-in role taken from LoginInfo. Once the order exists, verifyReceipt sends it
 * to Google Play verification with a ReceiptVerifyCallback.
 */
package com.raltara.andsdk.iab;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.raltara.andsdk.config.AppConfig;
import com.raltara.andsdk.internal.AppContext;
import com.raltara.andsdk.network.HttpRequestManager;
import com.raltara.andsdk.network.IabMapCallback;
import com.raltara.andsdk.network.base.ApiRequest;
import com.raltara.andsdk.track.TrackManager;
import com.raltara.andsdk.utils.CommonUtils;
import com.raltara.andsdk.utils.CredentialsCallback;
import com.raltara.andsdk.utils.LoginInfo;
import com.raltara.andsdk.utils.ResultCallback;
import com.raltara.googleiab.GooglePayManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 未完成订单查询回调
 */
public final class UnfinishedPurchaseHandler
{
    public final IapManager store;
    public final ResultCallback resultCallback;
    /**
     * When true, handleReceipt skips order creation and only tracks.
     */
    public final boolean registrationReward;

    public UnfinishedPurchaseHandler(
            final IapManager store,
            final ResultCallback callback,
            final boolean registrationReward)
    {
        this.store = store;
        this.resultCallback = callback;
        this.registrationReward = registrationReward;
    }

    /**
     * 调用后端接口所返回的未完成的订单查询信息
     *
     * @param dataList       : 未完成的订单列表
     * @param errorMsg       : 错误信息
     */
    public final void onUnfinishedPurchasesFetched(
            final boolean success,
            final ArrayList dataList,
            final String errorMsg)
    {
        if (success)
        {
            // On success dataList is read straight away, so it must not be null.
            CommonUtils.logFormat("Got %d unfinished purchases", dataList.size());
            // 用 count 跟踪剩余事务
            final AtomicInteger remainingCount = new AtomicInteger(0);
            // This list and the counter are shared by the lambdas and UnfinishedVerifyCallback
            // objects created below, which add the entries that remain unfinished.
            final ArrayList purchases = new ArrayList<>();
            for (Object data : dataList)
            {
                final Map purchaseDataMap = (Map) data;
                CommonUtils.logFormat("Processing unfinished purchase: %s", purchaseDataMap);

                // The counter is raised before each item is dispatched. With three entries it
                // reaches 3, and the callback fires when the last completion brings it back to 0.
                remainingCount.incrementAndGet();
                final String tradeId = (String) purchaseDataMap.get("tradeId");
                final String productId = (String) purchaseDataMap.get("productId");
                final String transactionId = (String) purchaseDataMap.get("transactionId");
                final String receipt = (String) purchaseDataMap.get("receipt");
                final String purchaseData = (String) purchaseDataMap.get("purchaseData");
                final String purchaseId = (String) purchaseDataMap.get("purchaseId");

                CommonUtils.logFormat("Verify transaction: %s", purchaseDataMap);
                // Receipts already in finishedIds skip server verification and go straight to
                // consumption.
                if (this.store.finishedIds.contains(receipt))
                {
                    CommonUtils.logFormat("Transaction already finished: %s", receipt);
                    final ResultCallback callback = this.resultCallback;
                    // With a null trade id, ConsumeCallback leaves cached orders alone and only
                    // drops the receipt from finishedIds on success.
                    this.store.consumePurchase(receipt, null, (consumed) -> {
                        if ((Boolean) consumed) {
                            CommonUtils.logFormat("Consumed purchase already");
                        } else {
                            // Only entries whose consumption failed are reported back as still
                            // pending.
                            purchases.add(purchaseDataMap);
                        }
                        remainingCount.decrementAndGet();
                        if (remainingCount.get() == 0 && callback != null) {
                            callback.accept(purchases);
                        }
                    });
                }
                else
                {
                    // UnfinishedVerifyCallback receives the same counter and list, so it takes
                    // part in the same countdown.
                    this.store.verifyOrder(productId, tradeId, receipt, transactionId, purchaseId, purchaseData,
                            new UnfinishedVerifyCallback(this, productId, purchases, purchaseDataMap, remainingCount));
                }
            }
            // 没有待处理的事务时立即回调
            if (remainingCount.get() == 0)
            {
                // This path is reached with a zero count when dataList is empty, so the caller
                // still gets an empty list rather than no call at all.
                if (resultCallback != null)
                {
                    resultCallback.accept(purchases);
                }
            }
        }
        else
        {
            CommonUtils.logFormat("Failed to fetch unfinished purchases: %s", errorMsg);

            if (resultCallback != null)
            {
                // A null, rather than an empty list, tells the caller that the fetch itself
                // failed.
                resultCallback.accept(null);
            }
        }
    }

    /**
     * 处理未完成的购买回执
     *
     * @param purchaseDataMap 服务端返回的购买相关信息
     */
    public final void handleReceipt(Map purchaseDataMap)
    {
        // The receipt may be null. trackPreActivation receives it as it is in both branches, while
        // the order stores "" in its place.
        final String receipt = (String) purchaseDataMap.get("receipt");
        // 已设角色且非注册赠送时，为该回执创建订单
        if (!TextUtils.isEmpty(LoginInfo.roleId) && !this.registrationReward)
        {
            // Each login field is copied with null turned into "", but purchaseData may stay null.
            // storeType and storeKitType are fixed at "1".
            final PurchaseOrder order = new PurchaseOrder();
            final String productId = (String) purchaseDataMap.get("productId");
            order.productId = productId == null ? "" : productId;
            order.storeType = "1";
            order.storeKitType = "1";
            order.serverId = LoginInfo.serverId == null ? "" : LoginInfo.serverId;
            order.serverName = LoginInfo.serverName == null ? "" : LoginInfo.serverName;
            order.roleId = LoginInfo.roleId == null ? "" : LoginInfo.roleId;
            order.roleName = LoginInfo.roleName == null ? "" : LoginInfo.roleName;
            final String userId = LoginInfo.getUserId();
            order.accountId = userId == null ? "" : userId;
            final String transactionId = (String) purchaseDataMap.get("transactionId");
            final String purchaseData = (String) purchaseDataMap.get("purchaseData");
            order.transactionId = transactionId == null ? "" : transactionId;
            order.receipt = receipt != null ? receipt : "";
            order.purchaseData = purchaseData;

            // Tracking runs before the order request, so it happens even if order creation fails.
            TrackManager.getInstance().trackPreActivation(AppContext.getContext(), receipt);

            // This runs only after CreateOrderCallback has set order.amountUsd from the response,
            // and the same order object then goes on to verification.
            final CredentialsCallback onCreated =
                    (tradeNo, uuid) -> this.verifyReceipt(order, receipt, tradeNo, uuid);
            // A failed order creation is only logged; the receipt is neither retried nor reported
            // to resultCallback.
            final ResultCallback onFailed = (reason) -> CommonUtils.logFormat("Create order failed:%s", reason);
            final Context context = AppContext.getContext();
            final CreateOrderCallback callback = new CreateOrderCallback(order, onCreated, onFailed);
            // The request parameters are a new HashMap filled from order.toMap(), so fields set on
            // the order later are not in this map.
            final HashMap params = new HashMap<>(order.toMap());
            final ApiRequest request = ApiRequest.create("/yooland/id",
                    AppConfig.getInstance().serverPath, params, context);
            HttpRequestManager.getInstance().requestJsonObject(request, new IabMapCallback(callback));
        }
        else
        {
            // Without a role, or for a registration reward, no order is created and only
            // tracking runs.
            TrackManager.getInstance().trackPreActivation(AppContext.getContext(), receipt);
            Log.d("RaltaraSDK", "receive registration reward");
        }
    }

    /**
     * The server's uuid becomes both uuid and transactionId, replacing the transactionId
     * read from the receipt data.
     */
    public final void verifyReceipt(
            PurchaseOrder order,
            String receipt,
            String tradeNo,
            String uuid)
    {
        // Null credentials become "": tradeNo null with uuid "u1" gives tradeId "", uuid "u1" and
        // transactionId "u1".
        order.tradeId = tradeNo == null ? "" : tradeNo;
        order.uuid = uuid != null ? uuid : "";
        order.transactionId = uuid == null ? "" : uuid;

        ((GooglePayManager) this.store.payChannel).verifyPurchase(AppContext.getContext(), order, "0", new ReceiptVerifyCallback(this, receipt));
    }
}
