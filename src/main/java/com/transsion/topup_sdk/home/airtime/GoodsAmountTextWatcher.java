/*
 * While the bound custom item is selected, each text change stores the typed number in
 * fragment.customAmount, or 0 for empty or placeholder text, without clamping, and then calls
 * selectAmount so the sell price and the confirm button follow the typing. For example, with a
 * minimum of 50, typing "2" then "20" keeps the button disabled, and "200" enables it once the
 * phone is valid.
 */
package com.transsion.topup_sdk.home.airtime;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.alipaypal.cash.moneyapps.pay.recharge.electricitybill.bank.card.MyMTN.Myairtel.earnonline.Toloka.MobileRechare.Opera.opay.myid.MTN.wallet.R;
import com.transsion.topup_sdk.Common.model.bean.response.OperatorsRsp;

class GoodsAmountTextWatcher implements TextWatcher {
   final OperatorsRsp.GoodsBean bean;
   final GoodsAmountAdapter adapter;

   GoodsAmountTextWatcher(GoodsAmountAdapter adapter, OperatorsRsp.GoodsBean bean) {
      this.adapter = adapter;
      this.bean = bean;
   }

   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   public void onTextChanged(CharSequence s, int start, int before, int count) {
      if (this.bean.getSelect()) {
         if (!TextUtils.isEmpty(s.toString()) && !s.toString().equals(this.adapter.fragment.getString(R.string.topup_sdk_Customize))) {
            this.adapter.fragment.customAmount = GoodsAmountAdapter.parseAmount(s.toString());
         } else {
            this.adapter.fragment.customAmount = 0;
         }

         this.adapter.fragment.selectAmount(adapter.fragment.amountGoods.size() - 1, this.bean);
      }

   }

   public void afterTextChanged(Editable s) {
   }
}
