/*
 * On a tap of the custom amount field, focuses it, opens the keyboard and records its bean through
 * selectAmount at the last position. It then marks only the last item selected, turns off the
 * badge animation and rebinds the grid through the fragment's shared state.
 */
package com.transsion.topup_sdk.home.airtime;

import android.view.View;
import android.widget.EditText;

import com.transsion.topup_sdk.Common.model.bean.response.OperatorsRsp;
import com.transsion.topup_sdk.util.FocusUtils;

class GoodsAmountClickListener implements View.OnClickListener {
   final EditText amountInput;
   final OperatorsRsp.GoodsBean bean;
   final GoodsAmountAdapter adapter;

   GoodsAmountClickListener(EditText input, OperatorsRsp.GoodsBean bean, GoodsAmountAdapter adapter) {
      this.adapter = adapter;
      this.amountInput = input;
      this.bean = bean;
   }

   public void onClick(View v) {
      this.amountInput.setFocusableInTouchMode(true);
      this.amountInput.requestFocusFromTouch();
      this.amountInput.requestFocus();
      FocusUtils.showKeyboard(this.amountInput);
      // Runs before the select flags change, so a custom amount that is already typed becomes the
      // sell price right away.
      this.adapter.fragment.selectAmount(adapter.fragment.amountGoods.size() - 1, this.bean);

      for(int i = 0; i < adapter.fragment.amountGoods.size(); ++i) {
         adapter.fragment.amountGoods.get(i).setSelect(false);
      }

      adapter.fragment.amountGoods.get(adapter.fragment.amountGoods.size() - 1).setSelect(true);
      adapter.fragment.markAnimationEnabled = false;
      adapter.fragment.amountAdapter.notifyDataSetChanged();
   }
}
