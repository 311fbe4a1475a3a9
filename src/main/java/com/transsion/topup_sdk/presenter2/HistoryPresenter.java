/*
 * Backs the order history screen. It pages through the account's orders and turns one page of
 * records into a flat list of header and item entries for display. It can also restart payment for
 * a chosen record through two chained requests: loadPlatforms, then requestPreOrder, which starts
 * only in the first request's success callback and uses the first platform's code. The requests
 * read accountId, appSource and currentCountry from the static fields of AppPreferences.
 */
package com.transsion.topup_sdk.presenter2;

import android.widget.Toast;

import com.alipaypal.cash.moneyapps.pay.recharge.electricitybill.bank.card.MyMTN.Myairtel.earnonline.Toloka.MobileRechare.Opera.opay.myid.MTN.wallet.R;
import com.transsion.topup_sdk.Common.model.bean.entity.HistoryEntity;
import com.transsion.topup_sdk.Common.model.bean.response.BaseRsp;
import com.transsion.topup_sdk.Common.model.bean.response.OrderRsp;
import com.transsion.topup_sdk.Common.model.bean.response.PlatformRsp;
import com.transsion.topup_sdk.Common.model.bean.response.PreOrderRsp;
import com.transsion.topup_sdk.Mine.mvp.ui.activity.HistoryActivity;
import com.transsion.topup_sdk.base.BasePresenter;
import com.transsion.topup_sdk.network.ApiService;
import com.transsion.topup_sdk.storage.AppPreferences;
import com.transsion.topup_sdk.net.ApiCallback;
import com.transsion.topup_sdk.net.ApiClient;
import com.transsion.topup_sdk.net.JsonRequestBody;
import com.transsion.topup_sdk.util.VersionUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class HistoryPresenter extends BasePresenter<HistoryActivity> {
    /**
     * Fetches one page of ten orders; pageNum is sent unchanged as currentPage, so callers must
     * use the same page numbering as the server.
     */
    public void loadOrderPage(int pageNum) {
        Map<String, Object> params = new HashMap<>();
        params.put("requestTime", System.currentTimeMillis());
        params.put("accountId", AppPreferences.accountId);
        params.put("pageSize", 10);
        params.put("currentPage", pageNum);

        ApiClient.createService(ApiService.class).fetchOrders(JsonRequestBody.toRequestBody(params)).enqueue(new ApiCallback<OrderRsp>(view) {
            @Override
            public void onSuccess(OrderRsp data) {
                if (view == null) return;
                if (data != null) {
                    view.showOrders(data);
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Groups records by the text of their orderTime and then flattens the groups. Each group
     * yields a header entry built from its first record, followed by an item entry for every
     * record, that first one included. For example, r1 and r2 at time A and r3 at time B give
     * header(r1), r1, r2, header(r3), r3, with groups ordered by the comparator below. An empty
     * list gives an empty result, and a null list throws NullPointerException in the for-each
     * loop.
     */
    public List<HistoryEntity> groupOrdersByTime(List<OrderRsp.RecordsBean> records) {
        List<HistoryEntity> entityList = new ArrayList<>();
        TreeMap<String, List<OrderRsp.RecordsBean>> dateMaps = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // Swapping the arguments reverses the order of VersionUtils.compareVersion; keys
                // it rates equal fall into one group, because TreeMap matches keys by the
                // comparator, not by equals.
                return VersionUtils.compareVersion(o2, o1);
            }
        });
        for (OrderRsp.RecordsBean record : records) {
            // Appending an empty string to getOrderTime builds the string key, so records whose
            // times print the same text share a group.
            if (dateMaps.containsKey(record.getOrderTime() + "")) {
                dateMaps.get(record.getOrderTime() + "").add(record);
            } else {
                // Each group keeps records in input order, so its header is built from the first
                // record seen for that time.
                List<OrderRsp.RecordsBean> list = new ArrayList<>();
                list.add(record);
                dateMaps.put(record.getOrderTime() + "", list);
            }
        }
        Set<String> dates = dateMaps.keySet();
        for (String time : dates) {
            List<OrderRsp.RecordsBean> orderList = dateMaps.get(time);
            entityList.add(new HistoryEntity(true, orderList.get(0)));
            for (int i = 0; i < orderList.size(); i++) {
                entityList.add(new HistoryEntity(orderList.get(i)));
            }
        }
        return entityList;
    }

    /**
     * The platform reply goes on to requestPreOrder even when it is null or empty, in which case
     * payProviderCode is left out; only onSuccess is overridden, so failures use ApiCallback's own
     * handling.
     */
    public void loadPlatforms(OrderRsp.RecordsBean bean) {
        Map<String, Object> params = new HashMap<>();
        params.put("requestTime", System.currentTimeMillis());
        params.put("countryCode", AppPreferences.currentCountry.getCountryCode());
        params.put("channelCode", AppPreferences.appSource);
        ApiClient.createService(ApiService.class).fetchPlatforms(JsonRequestBody.toRequestBody(params)).enqueue(new ApiCallback<PlatformRsp[]>(view) {
            @Override
            public void onSuccess(PlatformRsp[] data) {
                if (view == null) return;
                requestPreOrder(bean, data);
            }
        });
    }

    /**
     * Requests pre-order data for the record's existing order id; with platforms [P1, P2] only
     * P1's code is sent.
     */
    private void requestPreOrder(OrderRsp.RecordsBean bean, PlatformRsp[] data) {
        Map<String, Object> params = new HashMap<>();
        params.put("requestTime", System.currentTimeMillis());
        params.put("orderId", bean.getOrderId());
        params.put("cpBackUrl", "http://www.hao123.com/");
        if (data != null && data.length > 0) {
            params.put("payProviderCode", data[0].getCode());
        }
        ApiClient.createService(ApiService.class).fetchPreOrder(JsonRequestBody.toRequestBody(params)).enqueue(new ApiCallback<PreOrderRsp>(view) {
            @Override
            public void onSuccess(PreOrderRsp data) {
                if (view == null) return;
                if (data != null) {
                    view.onPreOrderSuccess(data, bean.getOrderId());
                }
            }

            @Override
            public void onError() {
            }

            @Override
            public void onBizError(int code, BaseRsp<PreOrderRsp> data) {
                super.onBizError(code, data);
                if (view == null) return;
                // Codes 1427 and 1428 share one message and 1429 and 1430 share another; any other
                // business code shows nothing beyond what super.onBizError does.
                if (code == 1427 || code == 1428) {
                    Toast.makeText(view, view.getString(R.string.topup_sdk_You_have_reached_quantity_limit_1), Toast.LENGTH_SHORT).show();
                } else if (code == 1429 || code == 1430) {
                    Toast.makeText(view, view.getString(R.string.topup_sdk_You_have_reached_quantity_limit_12), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
