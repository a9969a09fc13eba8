/*
 * Rescales an inflated layout to match the height it actually received. It is posted to the root
 * view, so run executes after layout, when getHeight returns a real value. It then walks the view
 * tree recursively and multiplies fixed sizes, margins, padding, text sizes and the seek bar thumb
 * by one factor.
 */
package com.eltavel.shutterbot;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

public class LayoutScaler implements Runnable {
    final ShutterFragment fragment;
    private View view;

    LayoutScaler(ShutterFragment frag, View aView) {
        fragment = frag;
        view = aView;
    }

    public void scaleView(View v, float scale) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative flag values, not sizes, so they are left
        // unchanged; multiplying them would turn them into bogus dimensions.
        if (params.width != ViewGroup.LayoutParams.MATCH_PARENT && params.width != ViewGroup.LayoutParams.WRAP_CONTENT)
            params.width *= scale;
        if (params.height != ViewGroup.LayoutParams.MATCH_PARENT && params.height != ViewGroup.LayoutParams.WRAP_CONTENT)
            params.height *= scale;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams)params).leftMargin *= scale;
            ((ViewGroup.MarginLayoutParams)params).rightMargin *= scale;
            ((ViewGroup.MarginLayoutParams)params).topMargin *= scale;
            ((ViewGroup.MarginLayoutParams)params).bottomMargin *= scale;
        }
        v.setLayoutParams(params);
        v.setPadding((int)(v.getPaddingLeft() * scale), (int)(v.getPaddingTop() * scale),
                (int)(v.getPaddingRight() * scale), (int)(v.getPaddingBottom() * scale));

        if (v instanceof TextView) {
            TextView tv = (TextView)v;
            // getTextSize returns pixels, so the new size is set in pixel units to avoid a second
            // density conversion.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * scale);
        }
        if (v instanceof SeekBar) {
            SeekBar sb = (SeekBar)v;
            //scale the image and thumb
            Resources res = fragment.getResources();
            Bitmap origImage = ((BitmapDrawable)res.getDrawable(R.drawable.slider)).getBitmap();
            Bitmap newImage = Bitmap.createScaledBitmap(origImage, (int)(origImage.getWidth() * scale), (int)(origImage.getHeight() * scale), true);
            BitmapDrawable image = new BitmapDrawable(res, newImage);
            //order is important
            int offset = sb.getThumbOffset();
            sb.setThumb(image);
            sb.setThumbOffset((int)(offset * scale));
        }
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)v;
            for (int i = 0; i < vg.getChildCount(); i++)
                scaleView(vg.getChildAt(i), scale);
        }
    }

    @Override
    public void run() {
        float designHeight = 1701;
        float actHeight = view.getHeight();
        // Heights from 1550 to 1701 pixels are kept as designed. Outside that band the factor is
        // actual height over design height; for example 1200 / 1701 ≈ 0.705 shrinks everything.
        if (actHeight > designHeight || actHeight < 1550)
            scaleView(view, actHeight/designHeight);
    }
}
