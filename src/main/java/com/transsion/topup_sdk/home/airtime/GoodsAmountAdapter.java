/*
 * Binds the amount grid items for AirtimeFragment, reading and writing the fragment's
 * package-visible fields. For "m_topup", the last item becomes a free amount entry when the
 * selected operator allows customizing; other items switch colors, text sizes, badge and check
 * icon according to their activity id and select flag. The custom field's Enter, click, focus and
 * text listeners write fragment.customAmount, clamp it to the operator's range on commit, select
 * the last item and rebind the whole grid.
 */
package com.transsion.topup_sdk.home.airtime;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alipaypal.cash.moneyapps.pay.recharge.electricitybill.bank.card.MyMTN.Myairtel.earnonline.Toloka.MobileRechare.Opera.opay.myid.MTN.wallet.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.transsion.topup_sdk.Common.model.bean.response.OperatorsRsp;
import com.transsion.topup_sdk.Common.utils.utilcode.util.KeyboardHider;
import com.transsion.topup_sdk.Common.widget.autotextview.AutoTextView;
import com.transsion.topup_sdk.util.FocusUtils;

import java.util.List;

class GoodsAmountAdapter extends BaseQuickAdapter<OperatorsRsp.GoodsBean, BaseViewHolder> {
   /**
    * Source of every piece of shared state this adapter reads: bizType, amountGoods,
    * selectedOperator, customAmount and markAnimationEnabled.
    */
   final AirtimeFragment fragment;

   GoodsAmountAdapter(AirtimeFragment fragment, int layoutResId, List<OperatorsRsp.GoodsBean> data) {
      super(layoutResId, data);
      this.fragment = fragment;
   }

   /** The typed amount; text too long for an int, or no number, counts as above any maximum. */
   static int parseAmount(String text) {
      try {
         return Integer.parseInt(text);
      } catch (NumberFormatException e) {
         // A leading minus parses normally, so "-5" returns -5 and is later raised to the minimum;
         // "abc" returns Integer.MAX_VALUE and is later lowered to the maximum.
         return Integer.MAX_VALUE;
      }
   }

   protected void bindAmount(@NonNull BaseViewHolder vh, OperatorsRsp.GoodsBean b) {
      // Keeps this holder from being recycled for another position, so the custom EditText and the
      // listeners added to it stay with this item.
      vh.setIsRecyclable(false);
      RelativeLayout rl_discounts_select = vh.getView(R.id.rl_discounts_select);
      RelativeLayout rl_discounts_unselect = vh.getView(R.id.rl_discounts_unselect);
      ImageView iv_select = vh.getView(R.id.iv_select);
      AutoTextView tv_rice = vh.getView(R.id.tv_rice);
      TextView tv_rice_pay = vh.getView(R.id.tv_rice_pay);
      RelativeLayout rl_mark = vh.getView(R.id.rl_mark);
      RelativeLayout rl_normal = vh.getView(R.id.rl_normal);
      RelativeLayout rl_custom = vh.getView(R.id.rl_custom);
      EditText et_rice = vh.getView(R.id.et_rice);
      // The last airtime item becomes a free amount entry when the operator allows it
      boolean canCustom = this.fragment.bizType.equals("m_topup") && vh.getAdapterPosition() == this.fragment.amountGoods.size() - 1 && this.fragment.selectedOperator.isCanCustomize();
      if (canCustom) {
         // Writes activity id 0 into the bean itself, so the custom slot never shows a discount
         // badge or the HTML price.
         b.setActivityId(0L);
      }

      // Picks one of four looks: discounted and selected, plain and selected, plain and
      // unselected, or discounted and unselected. Discounted items show the sell-price line and
      // the badge, and selected items show the check icon in purple tones. Airtime uses 15 and 16
      // for discounted items and 21 otherwise; data keeps 21 and 12 throughout.
      if (b.getActivityId() == 0L || b.getSelect()) {
         if (b.getActivityId() != 0L && b.getSelect()) {
            tv_rice_pay.setVisibility(View.VISIBLE);
            rl_discounts_select.setVisibility(View.GONE);
            iv_select.setVisibility(View.VISIBLE);
            rl_discounts_unselect.setVisibility(View.GONE);
            tv_rice.setTextColor(Color.parseColor("#4838E8"));
            tv_rice_pay.setTextColor(Color.parseColor("#9086ED"));
            rl_mark.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(this.fragment.bizType) && this.fragment.bizType.equals("m_topup")) {
               tv_rice.setTextSize(15.0F);
               tv_rice.setMaxTextSize(15.0F);
               tv_rice.setTextColor(Color.parseColor("#8E83FF"));
               tv_rice_pay.setTextSize(16.0F);
               tv_rice_pay.setTextColor(Color.parseColor("#4838E8"));
            } else if (this.fragment.bizType.equals("data_topup")) {
               tv_rice.setTextSize(21.0F);
               tv_rice.setMaxTextSize(21.0F);
               tv_rice.setTextColor(Color.parseColor("#ff333333"));
               tv_rice_pay.setTextSize(12.0F);
               tv_rice_pay.setTextColor(Color.parseColor("#ff999999"));
            }
         } else if (b.getActivityId() == 0L && b.getSelect()) {
            tv_rice_pay.setVisibility(View.GONE);
            rl_discounts_select.setVisibility(View.GONE);
            iv_select.setVisibility(View.VISIBLE);
            rl_discounts_unselect.setVisibility(View.GONE);
            tv_rice.setTextColor(Color.parseColor("#4838E8"));
            tv_rice_pay.setTextColor(Color.parseColor("#9086ED"));
            rl_mark.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(this.fragment.bizType) && this.fragment.bizType.equals("m_topup")) {
               tv_rice.setTextSize(21.0F);
               tv_rice.setMaxTextSize(21.0F);
               tv_rice.setTextColor(Color.parseColor("#4838E8"));
            } else if (this.fragment.bizType.equals("data_topup")) {
               tv_rice.setTextSize(21.0F);
               tv_rice.setMaxTextSize(21.0F);
               tv_rice.setTextColor(Color.parseColor("#4838E8"));
               tv_rice_pay.setTextSize(12.0F);
               tv_rice_pay.setTextColor(Color.parseColor("#9086ED"));
            }
         } else if (b.getActivityId() == 0L && !b.getSelect()) {
            tv_rice_pay.setVisibility(View.GONE);
            rl_discounts_select.setVisibility(View.GONE);
            iv_select.setVisibility(View.GONE);
            rl_discounts_unselect.setVisibility(View.GONE);
            tv_rice.setTextColor(Color.parseColor("#ff333333"));
            tv_rice_pay.setTextColor(Color.parseColor("#ff999999"));
            rl_mark.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(this.fragment.bizType) && this.fragment.bizType.equals("m_topup")) {
               tv_rice.setTextSize(21.0F);
               tv_rice.setMaxTextSize(21.0F);
               tv_rice.setTextColor(Color.parseColor("#ff333333"));
            } else if (this.fragment.bizType.equals("data_topup")) {
               tv_rice.setTextSize(21.0F);
               tv_rice.setMaxTextSize(21.0F);
               tv_rice.setTextColor(Color.parseColor("#ff333333"));
               tv_rice_pay.setTextSize(12.0F);
               tv_rice_pay.setTextColor(Color.parseColor("#ff999999"));
            }
         }
      } else {
         tv_rice_pay.setVisibility(View.VISIBLE);
         rl_discounts_select.setVisibility(View.GONE);
         iv_select.setVisibility(View.GONE);
         rl_discounts_unselect.setVisibility(View.GONE);
         tv_rice.setTextColor(Color.parseColor("#ff333333"));
         tv_rice_pay.setTextColor(Color.parseColor("#ff999999"));
         rl_mark.setVisibility(View.VISIBLE);
         if (!TextUtils.isEmpty(this.fragment.bizType) && this.fragment.bizType.equals("m_topup")) {
            tv_rice.setTextSize(15.0F);
            tv_rice.setMaxTextSize(15.0F);
            tv_rice.setTextColor(Color.parseColor("#ff333333"));
            tv_rice_pay.setTextSize(16.0F);
            tv_rice_pay.setTextColor(Color.parseColor("#999999"));
         } else if (this.fragment.bizType.equals("data_topup")) {
            tv_rice.setTextSize(21.0F);
            tv_rice.setMaxTextSize(21.0F);
            tv_rice.setTextColor(Color.parseColor("#ff333333"));
            tv_rice_pay.setTextSize(12.0F);
            tv_rice_pay.setTextColor(Color.parseColor("#ff999999"));
         }
      }

      // Airtime price text: NGN prices drop the fraction with floor, so 99.9 shows as 99; other
      // currencies show the raw price. Items with a non-zero activity id, selected or not, switch
      // to the HTML string resource with symbol and price, while plain items keep the simple text.
      if (!TextUtils.isEmpty(this.fragment.bizType) && this.fragment.bizType.equals("m_topup")) {
         if (!b.getCurrency().equals("NGN")) {
            vh.setText(R.id.tv_rice, b.getCurrencySymbol() + b.getPrice() + "");
            if (b.getActivityId() == 0L || b.getSelect()) {
               if (b.getActivityId() != 0L && b.getSelect()) {
                  vh.setText(R.id.tv_rice, Html.fromHtml(this.fragment.getContext().getString(R.string.topup_sdk_goods_price, b.getCurrencySymbol(), b.getPrice() + "")));
               }
            } else {
               vh.setText(R.id.tv_rice, Html.fromHtml(this.fragment.getContext().getString(R.string.topup_sdk_goods_price, b.getCurrencySymbol(), b.getPrice() + "")));
            }
         } else {
            vh.setText(R.id.tv_rice, b.getCurrencySymbol() + (int)Math.floor(b.getPrice()) + "");
            if (b.getActivityId() == 0L || b.getSelect()) {
               if (b.getActivityId() != 0L && b.getSelect()) {
                  vh.setText(R.id.tv_rice, Html.fromHtml(this.fragment.getContext().getString(R.string.topup_sdk_goods_price, b.getCurrencySymbol(), (int)Math.floor(b.getPrice()) + "")));
               }
            } else {
               vh.setText(R.id.tv_rice, Html.fromHtml(this.fragment.getContext().getString(R.string.topup_sdk_goods_price, b.getCurrencySymbol(), (int)Math.floor(b.getPrice()) + "")));
            }
         }

         // The sell-price line is the Price label, a space, the currency symbol and the sell
         // price.
         vh.setText(R.id.tv_rice_pay, this.fragment.getString(R.string.topup_sdk_Price) + " " + b.getCurrencySymbol() + "" + b.getSellPrice() + "");
      } else if (this.fragment.bizType.equals("data_topup")) {
         // Data items show the name on the main line, then the symbol, the sell price, a line
         // break and the unit.
         tv_rice_pay.setVisibility(View.VISIBLE);
         vh.setText(R.id.tv_rice, b.getName() + "");
         vh.setText(R.id.tv_rice_pay, b.getCurrencySymbol() + b.getSellPrice() + " \n" + b.getUnit() + "");
      }

      vh.setText(R.id.tv_mark, b.getDiscountInfo() + "");
      // The custom slot's range text, for example "50～5000" for a minimum of 50 and a maximum of
      // 5000.
      vh.setText(R.id.tv_rice_pay_custom, this.fragment.selectedOperator.getMinAmount() + "～" + this.fragment.selectedOperator.getMaxAmount());
      // The badge zoom runs only until the user first works with the custom slot, so later
      // rebinds do not replay it.
      if (this.fragment.markAnimationEnabled && rl_mark.getVisibility() == View.VISIBLE) {
         rl_mark.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.topup_sdk_anim_mark_zoom));
      }

      // Only the custom slot gets the edit field and its listeners; every other item shows the
      // normal layout.
      if (canCustom) {
         rl_custom.setVisibility(View.VISIBLE);
         rl_normal.setVisibility(View.GONE);
         // The stored amount is shown when it is non-zero; otherwise the placeholder is shown.
         if (this.fragment.customAmount != 0) {
            et_rice.setText(this.fragment.customAmount + "");
         } else {
            et_rice.setText(this.fragment.getString(R.string.topup_sdk_Customize));
         }

         // A selected custom slot with no stored amount clears the placeholder, then takes focus
         // and opens the keyboard.
         if (b.getSelect()) {
            if (this.fragment.customAmount == 0) {
               et_rice.setText("");
            }

            et_rice.setFocusableInTouchMode(true);
            et_rice.requestFocusFromTouch();
            et_rice.requestFocus();
            FocusUtils.showKeyboard(et_rice);
         }

         // Enter key commits the typed amount, clamped to the operator's range
         et_rice.setOnKeyListener((v, keyCode, event) -> {
            // Handles Enter on key-up only. Example clamp with min 50 and max 5000: 20 becomes 50,
            // and 9000 or a number too long for an int becomes 5000. Empty or placeholder text
            // resets the amount to 0.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
               if (!TextUtils.isEmpty(et_rice.getText().toString()) && !et_rice.getText().toString().equals(this.fragment.getString(R.string.topup_sdk_Customize))) {
                  this.fragment.customAmount = parseAmount(et_rice.getText().toString());
                  if (this.fragment.customAmount < this.fragment.selectedOperator.getMinAmount()) {
                     this.fragment.customAmount = this.fragment.selectedOperator.getMinAmount();
                     et_rice.setText(this.fragment.customAmount + "");
                  } else if (this.fragment.customAmount > this.fragment.selectedOperator.getMaxAmount()) {
                     this.fragment.customAmount = this.fragment.selectedOperator.getMaxAmount();
                     et_rice.setText(this.fragment.customAmount + "");
                  }

               } else {
                  this.fragment.customAmount = 0;
                  et_rice.setText(this.fragment.getString(R.string.topup_sdk_Customize));
               }

               // clearFocus also fires the focus listener below, which parses the already clamped
               // text and gets the same value.
               et_rice.clearFocus();
               KeyboardHider.hideKeyboard((Activity)this.fragment.getContext());

               for(int i = 0; i < this.fragment.amountGoods.size(); ++i) {
                  this.fragment.amountGoods.get(i).setSelect(false);
               }

               // The last item is the custom slot by the canCustom rule, so committing selects it
               // and unselects all others.
               this.fragment.amountGoods.get(this.fragment.amountGoods.size() - 1).setSelect(true);
               this.fragment.markAnimationEnabled = false;
               // A full rebind redraws every item's select state, with the badge animation now
               // off.
               this.fragment.amountAdapter.notifyDataSetChanged();
               return true;
            } else {
               return false;
            }
         });
         et_rice.setOnClickListener(new GoodsAmountClickListener(et_rice, b, this));
         // Losing focus commits like Enter: clamp to the range, or reset to 0 and the placeholder.
         // Gaining focus with empty or placeholder text resets the amount to 0 and clears the
         // field. Neither path changes the selection or rebinds the grid.
         et_rice.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
               if (!TextUtils.isEmpty(et_rice.getText().toString()) && !et_rice.getText().toString().equals(this.fragment.getString(R.string.topup_sdk_Customize))) {
                  this.fragment.customAmount = parseAmount(et_rice.getText().toString());
                  if (this.fragment.customAmount < this.fragment.selectedOperator.getMinAmount()) {
                     this.fragment.customAmount = this.fragment.selectedOperator.getMinAmount();
                     et_rice.setText(this.fragment.customAmount + "");
                  } else if (this.fragment.customAmount > this.fragment.selectedOperator.getMaxAmount()) {
                     this.fragment.customAmount = this.fragment.selectedOperator.getMaxAmount();
                     et_rice.setText(this.fragment.customAmount + "");
                  }
               } else {
                  this.fragment.customAmount = 0;
                  et_rice.setText(R.string.topup_sdk_Customize);
               }
            } else if (TextUtils.isEmpty(et_rice.getText().toString()) || et_rice.getText().toString().equals(this.fragment.getString(R.string.topup_sdk_Customize))) {
               this.fragment.customAmount = 0;
               et_rice.setText("");
            }

         });
         // Updates the amount while typing, without clamping; GoodsAmountTextWatcher acts only
         // while this bean is selected.
         et_rice.addTextChangedListener(new GoodsAmountTextWatcher(this, b));
      } else {
         rl_normal.setVisibility(View.VISIBLE);
         rl_custom.setVisibility(View.GONE);
      }

   }

   @Override
   protected void convert(@NonNull BaseViewHolder holder, OperatorsRsp.GoodsBean item) {
      this.bindAmount(holder, item);
   }
}
