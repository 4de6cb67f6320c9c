package com.elvoria.platform.topon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.api.NativeAd;

/**
 * Builds the view of a TopOn native ad at the agent's pixel size and fills it with the ad's title,
 * text and image. Layout type 0 is the default style (image above title and text), 1 the banner
 * style (image at the start, title and text beside it).
 */
public class JCToponNativeRender implements ATNativeAdRenderer {

    public static final int LAYOUT_DEFAULT = 0;
    public static final int LAYOUT_BANNER = 1;

    private Activity mActivity;
    private int mWidth;
    private int mHeight;
    private int mLayoutType;

    private LinearLayout mRootView;
    private ImageView mImageView;
    private TextView mTitleView;
    private TextView mDescView;

    public JCToponNativeRender(Activity activity, int width, int height, int layoutType) {
        mActivity = activity;
        mWidth = width;
        mHeight = height;
        mLayoutType = layoutType;
    }

    @Override
    public View createView(Context context) {
        Context ctx = mActivity != null ? mActivity : context;
        boolean banner = mLayoutType == LAYOUT_BANNER;

        mRootView = new LinearLayout(ctx);
        mRootView.setOrientation(banner ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        mRootView.setBackgroundColor(Color.WHITE);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(mWidth, mHeight));

        mImageView = new ImageView(ctx);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        LinearLayout textBox = new LinearLayout(ctx);
        textBox.setOrientation(LinearLayout.VERTICAL);
        textBox.setGravity(Gravity.CENTER_VERTICAL);

        mTitleView = new TextView(ctx);
        mTitleView.setTextColor(Color.BLACK);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);

        mDescView = new TextView(ctx);
        mDescView.setTextColor(Color.DKGRAY);
        mDescView.setMaxLines(banner ? 1 : 2);
        mDescView.setEllipsize(TextUtils.TruncateAt.END);

        textBox.addView(mTitleView);
        textBox.addView(mDescView);

        if (banner) {
            // Square image of the banner's height, the text takes the rest of the width.
            mRootView.addView(mImageView, new LinearLayout.LayoutParams(mHeight, mHeight));
            mRootView.addView(textBox, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        } else {
            // The image takes what the text leaves of the height.
            mRootView.addView(mImageView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            mRootView.addView(textBox, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return mRootView;
    }

    @Override
    public void renderAdView(View view, NativeAd ad) {
        mTitleView.setText(ad.getTitle());
        mDescView.setText(ad.getDescriptionText());
        mImageView.setImageBitmap(ad.getMainImage());
    }

    /**
     * Releases the view and the image it holds.
     */
    public void destroy() {
        if (mImageView != null) {
            mImageView.setImageDrawable(null);
        }
        if (mRootView != null && mRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        mRootView = null;
        mImageView = null;
        mTitleView = null;
        mDescView = null;
        mActivity = null;
    }
}
