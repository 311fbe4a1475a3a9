/*
 * Load-more footer for SmartRefreshLayout that reuses the classic footer's arrow and progress
 * views but keeps its title text hidden. onStateChanged replaces the parent's state handling: in
 * each normal state it sets the matching text and arrow visibility but leaves the title GONE. Once
 * the parent's no-more-data flag is set, a pull-up reveals the title instead.
 */
package com.transsion.topup_sdk.Common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.transsion.topup_sdk.Common.utils.utilcode.util.SizeUtils;

public class CustomClassicsFooter extends ClassicsFooter implements RefreshFooter {


    public CustomClassicsFooter(Context context) {
        super(context);
    }

    /**
     * Only this constructor, the one used when inflating from XML, changes the parent layout; the
     * single-argument one keeps the parent's look.
     */
    public CustomClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The title starts hidden, and the progress view gets a right margin of -10dp converted to
        // pixels, which pulls it toward the right edge where the hidden title would sit.
        mTitleText.setVisibility(GONE);
        ((RelativeLayout.LayoutParams)mProgressView.getLayoutParams()).rightMargin = SizeUtils.dp2px(-10);
    }

    public void showTitle(boolean isShow){

    }

    /**
     * Does not call super, so the parent's own text and visibility switching never runs.
     */
    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // With no more data, only PullUpToLoad makes the title visible; every other state leaves
        // the views as they are.
        if (mNoMoreData) {
            if (newState == RefreshState.PullUpToLoad){
                mTitleText.setVisibility(VISIBLE);
            }
        } else {
            switch (newState) {
                case None:
                    mArrowView.setVisibility(GONE);
                    mTitleText.setVisibility(GONE);
                    // The text is still set while the title stays hidden, so the footer shows no
                    // text in any normal state.
                    mTitleText.setText(REFRESH_FOOTER_PULLING);
                    mTitleText.setVisibility(GONE);
                    break;
                case PullUpToLoad:
                    mTitleText.setText(REFRESH_FOOTER_PULLING);
                    mTitleText.setVisibility(GONE);
                    break;
                // With no break, Loading falls into LoadReleased, so both states hide the arrow
                // and set the loading text.
                case Loading:
                    mTitleText.setVisibility(GONE);
                case LoadReleased:
                    mArrowView.setVisibility(GONE);
                    mTitleText.setText(REFRESH_FOOTER_LOADING);
                    mTitleText.setVisibility(GONE);
                    break;
                case ReleaseToLoad:
                    mTitleText.setText(REFRESH_FOOTER_RELEASE);
                    mTitleText.setVisibility(GONE);
                    break;
                case Refreshing:
                    mTitleText.setText(REFRESH_FOOTER_REFRESHING);
                    mArrowView.setVisibility(GONE);
                    mTitleText.setVisibility(GONE);
                    break;
                default:break;
            }
        }
    }
}
