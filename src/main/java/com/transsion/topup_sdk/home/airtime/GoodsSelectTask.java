/*
 * Runs on a worker thread and passes the goods refresh for one operator position back to the
 * activity's UI thread.
 */
package com.transsion.topup_sdk.home.airtime;

import android.app.Activity;

class GoodsSelectTask implements Runnable {
   final int position;
   final AirtimeFragment fragment;

   GoodsSelectTask(AirtimeFragment fragment, int position) {
      this.fragment = fragment;
      this.position = position;
   }

   public void run() {
      ((Activity)this.fragment.getContext()).runOnUiThread(new GoodsSelectUiTask(this));
   }
}
