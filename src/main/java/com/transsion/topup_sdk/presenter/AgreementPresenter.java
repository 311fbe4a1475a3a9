/*
 * Presenter for AgreementActivity that adds nothing to BasePresenter beyond an empty public
 * constructor.
 */
package com.transsion.topup_sdk.presenter;

import com.transsion.topup_sdk.MAIN.mvp.ui.activity.AgreementActivity;
import com.transsion.topup_sdk.base.BasePresenter;

public class AgreementPresenter extends BasePresenter<AgreementActivity> {

    public AgreementPresenter() {
    }

}
