/*
 * On the UI thread, refills the goods lists for the operator position the task carries.
 */
package com.transsion.topup_sdk.home.airtime;

class GoodsSelectUiTask implements Runnable {
   final GoodsSelectTask task;

   GoodsSelectUiTask(GoodsSelectTask task) {
      this.task = task;
   }

   public void run() {
      this.task.fragment.showGoodsForOperator(this.task.position);
   }
}
